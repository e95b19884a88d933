/*
 * A small world entity that holds one item stack. The server builds it at a position with the
 * stack, entity data syncs the stack to clients for rendering, and a right-click on the server
 * hands the stack to the player and removes the entity. The stack is also written to and read from
 * the entity's save tag under "Bag".
 */
package com.valvatec.mod.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 放置在地上的打包袋（潜行右键打包袋放置），右键捡回背包。
 */
public class PlacedPackingBag extends Entity {

    // 袋子物品需同步到客户端用于渲染
    private static final EntityDataAccessor<ItemStack> DATA_BAG =
            SynchedEntityData.defineId(PlacedPackingBag.class, EntityDataSerializers.ITEM_STACK);

    public PlacedPackingBag(EntityType<? extends PlacedPackingBag> type, Level level) {
        super(type, level);
    }

    /** 服务端放置：y 为脚底坐标（方块顶面） */
    public PlacedPackingBag(Level level, double x, double y, double z, ItemStack bag) {
        // Delegates to the type-based constructor first, which runs defineSynchedData, so DATA_BAG
        // is defined before it is set below.
        this(ModEntities.PLACED_PACKING_BAG.get(), level);
        setPos(x, y, z);
        this.entityData.set(DATA_BAG, bag);
    }

    public ItemStack getBag() {
        return this.entityData.get(DATA_BAG);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_BAG, ItemStack.EMPTY);
    }

    @Override
    public boolean isPickable() {
        // Lets the player's crosshair target the entity, which interact relies on.
        return true;
    }

    /**
     * 右键捡起：袋子放回背包（背包满则掉落），实体消失
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!level().isClientSide) {
            ItemStack bag = getBag();
            // If the inventory cannot take the stack, it is dropped at the player, so the bag goes
            // into the world instead of vanishing with the entity.
            if (!player.getInventory().add(bag)) {
                player.drop(bag, false);
            }
            discard();
        }
        // The client gets SUCCESS for the hand swing; the server gets CONSUME.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing "Bag" key yields an empty compound, which parses to ItemStack.EMPTY, and an
        // empty stack is saved in a form that reads back the same way.
        this.entityData.set(DATA_BAG, ItemStack.parseOptional(registryAccess(), tag.getCompound("Bag")));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("Bag", getBag().saveOptional(registryAccess()));
    }
}
