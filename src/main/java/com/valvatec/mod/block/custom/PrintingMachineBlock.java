/*
 * Block for the printing machine. Its entity is ticked on the server, bound to the placing
 * player's shop, and opened as a menu on use. getTicker returns no ticker on the client, so order
 * checking runs server side. setPlacedBy binds once at placement, so a machine placed by something
 * other than a player gets no binding here.
 */
package com.valvatec.mod.block.custom;

import com.valvatec.mod.blockentity.PrintingMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * 打单机方块：放置时绑定放置者的店铺，服务端每 tick 检查新订单
 */
public class PrintingMachineBlock extends Block implements EntityBlock {

    public PrintingMachineBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PrintingMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means no client ticker is created at all.
        if (level.isClientSide) return null;
        // The lambda ignores the type argument and tests instanceof instead, so any other entity
        // type that reaches it is skipped.
        return (lvl, pos, st, be) -> {
            if (be instanceof PrintingMachineBlockEntity machine) {
                machine.tick();
            }
        };
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // 绑定到放置者的店铺
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof PrintingMachineBlockEntity be) {
            be.bindToShop(player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof PrintingMachineBlockEntity be) {
            // 方块实体的 writeClientSideData 会写入坐标
            serverPlayer.openMenu(be);
        }
        // Reports the use as handled on both sides, SUCCESS on the client and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
