// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world.entity.item;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { this.item = stack; }

    @Override public Component getName() { return item.getHoverName(); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Only the item is kept; Minecraft also saves age, health and pickup delay, and discards an
     * entity whose item is empty.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        item = ItemStack.parseOptional(RegistryAccess.EMPTY, tag.getCompound("Item"));
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        if (!item.isEmpty()) tag.put("Item", item.save(RegistryAccess.EMPTY));
    }
}
