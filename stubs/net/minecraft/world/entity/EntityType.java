// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).build("item");
    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC).build("player");
    private final EntityFactory<T> factory;
    private final String fallbackId;

    private EntityType(EntityFactory<T> factory, String fallbackId) {
        this.factory = factory;
        this.fallbackId = fallbackId;
    }

    public T create(Level level) { return factory.create(this, level); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id != null ? id.toLanguageKey("entity") : "entity.minecraft." + fallbackId;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped here, unlike the real builder, which keeps it for the type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null); }

        /**
         * The size is ignored here; the real builder stores it as the type's dimensions.
         */
        public Builder<T> sized(float width, float height) { return this; }

        public EntityType<T> build(String id) { return new EntityType<>(factory, id); }
    }
}
