/*
 * A block backed by DeliveryBoxBlockEntity. A server-side use opens the entity itself as the menu
 * provider. When the block is replaced by a different block, the entity's container contents are
 * dropped into the world before the normal removal runs.
 */
package com.valvatec.mod.block.custom;

import com.valvatec.mod.blockentity.DeliveryBoxBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 外卖箱方块：右键打开 9 格外卖箱，被破坏时掉落箱内物品
 */
public class DeliveryBoxBlock extends Block implements EntityBlock {

    public DeliveryBoxBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DeliveryBoxBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity be) {
            // The entity is its own MenuProvider, so both the title and the menu come from
            // DeliveryBoxBlockEntity.
            serverPlayer.openMenu(be);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // 方块被替换（而不只是状态变化）时掉落箱内物品
        if (state.getBlock() != newState.getBlock()
                && level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity be) {
            // This must come before super.onRemove, which removes the block entity when the block
            // changes; after that call getBlockEntity would find nothing to drop.
            Containers.dropContents(level, pos, be.getContainer());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
