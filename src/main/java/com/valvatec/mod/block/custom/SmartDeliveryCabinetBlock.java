/*
 * Block for the smart delivery cabinet, pairing a SmartDeliveryCabinetBlockEntity with three
 * hooks. A server-side use opens the entity as a menu and appends a CabinetSnapshot, built for the
 * opening player, to the extra data. Placement by a server player sends that player a minimap
 * waypoint packet with the position, cabinet id and dimension. Replacing the block with a
 * different block makes the entity drop its stored items.
 */
package com.valvatec.mod.block.custom;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;
import com.valvatec.mod.menu.CabinetSnapshot;
import com.valvatec.mod.network.MinimapWaypointS2CPacket;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * 智能外卖柜方块：右键打开柜体界面（附带柜体快照），放置时在小地图标记位置
 */
public class SmartDeliveryCabinetBlock extends Block implements EntityBlock {

    public SmartDeliveryCabinetBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SmartDeliveryCabinetBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SmartDeliveryCabinetBlockEntity be) {
            // 先由方块实体写入坐标，再写入柜体快照
            serverPlayer.openMenu(be, buf -> CabinetSnapshot.build(be, serverPlayer).write(buf));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // 通知放置者在小地图上添加外卖柜路标
        if (placer instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SmartDeliveryCabinetBlockEntity be) {
            // Only the placer is sent the waypoint. The dimension goes as its resource location
            // string, for example minecraft:overworld.
            PacketDistributor.sendToPlayer(serverPlayer, new MinimapWaypointS2CPacket(
                    pos, be.getCabinetId(), level.dimension().location().toString()));
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // 外卖柜被拆除时掉落柜内所有物品
        if (state.getBlock() != newState.getBlock()
                && level.getBlockEntity(pos) instanceof SmartDeliveryCabinetBlockEntity be) {
            // Unlike the delivery box, the dropping is left to the entity's own drops method,
            // called before super removes the entity.
            be.drops();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
