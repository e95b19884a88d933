// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

/** A flat world (solid below y=0) with blocks, block entities and entities; a client level shares the server's. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    /** What the server and the (synced) client both see. */
    protected static class WorldData {
        final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final List<Entity> entities = new ArrayList<>();
        long gameTime;

        public WorldData() {}
    }

    /** The saved world (the real game's region files): blocks with their block entities' tags, entities' data. */
    private record SavedBlock(BlockPos pos, BlockState state, CompoundTag blockEntity) {}
    private record SavedEntity(EntityType<?> type, CompoundTag data) {}
    private static final List<SavedBlock> SAVED_BLOCKS = new ArrayList<>();
    private static final List<SavedEntity> SAVED_ENTITIES = new ArrayList<>();

    public final boolean isClientSide;
    protected final WorldData data;

    protected Level(boolean isClientSide, WorldData data) {
        this.isClientSide = isClientSide;
        this.data = data;
    }

    protected static WorldData shared(Level level) { return level.data; }

    public boolean isClientSide() { return isClientSide; }

    public long getGameTime() { return data.gameTime; }

    public ResourceKey<Level> dimension() { return OVERWORLD; }

    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public int getMinBuildHeight() { return -64; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = data.blocks.get(pos);
        return s != null ? s : (pos.getY() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return data.blockEntities.get(pos); }

    /** Replaces the block: the old one's onRemove runs, its block entity goes, an entity block gets a new one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        data.blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity oldBe = data.blockEntities.remove(pos);
        if (oldBe != null) oldBe.setRemoved();
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                data.blockEntities.put(pos, be);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public boolean addFreshEntity(Entity entity) {
        data.entities.add(entity);
        return true;
    }

    /** Stand-in glue: called by Entity.discard. */
    public void removeEntity(Entity entity) { data.entities.remove(entity); }

    /** Stand-in glue for the console: every entity of the world. */
    public List<Entity> getEntities() { return new ArrayList<>(data.entities); }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Main.print(String.format("[sound] %s @ %.1f %.1f %.1f", sound.getLocation(), x, y, z));
    }

    /** Stand-in glue, on server stop: keeps each block, its block entity's saved tag and each entity's saved data. */
    public void saveWorld() {
        clearSavedWorld();
        data.blocks.forEach((pos, state) -> {
            BlockEntity be = data.blockEntities.get(pos);
            SAVED_BLOCKS.add(new SavedBlock(pos, state, be == null ? null : be.saveWithoutMetadata(registryAccess())));
        });
        for (Entity e : data.entities) {
            if (!(e instanceof Player)) SAVED_ENTITIES.add(new SavedEntity(e.getType(), e.saveWithoutId(new CompoundTag())));
        }
    }

    /** Stand-in glue, on server start: puts the saved blocks and entities back and loads their data. */
    protected void loadWorld() {
        for (SavedBlock b : SAVED_BLOCKS) {
            setBlock(b.pos(), b.state(), 3);
            BlockEntity be = getBlockEntity(b.pos());
            if (be != null && b.blockEntity() != null) be.loadWithComponents(b.blockEntity(), registryAccess());
        }
        for (SavedEntity s : SAVED_ENTITIES) {
            Entity e = s.type().create(this);
            e.load(s.data());
            addFreshEntity(e);
        }
    }

    /** A fresh world: nothing saved. */
    public static void clearSavedWorld() {
        SAVED_BLOCKS.clear();
        SAVED_ENTITIES.clear();
    }

    /** One game tick: the clock, the block-entity tickers, the entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        data.gameTime++;
        for (BlockEntity be : new ArrayList<>(data.blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (!be.isRemoved() && state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
        for (Entity e : new ArrayList<>(data.entities)) if (!e.isRemoved()) e.tick();
    }
}
