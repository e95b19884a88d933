/*
 * A block that owns a ComputerBlockEntity and, on an empty-hand use on the server, opens a
 * ComputerMenu bound to that entity. The menu provider is built inline with a fixed title, and the
 * block position goes out as extra data so the client can find the same entity.
 */
package com.valvatec.mod.block.custom;

import com.valvatec.mod.blockentity.ComputerBlockEntity;
import com.valvatec.mod.menu.ComputerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 经营电脑方块：右键打开店铺管理界面
 */
public class ComputerBlock extends Block implements EntityBlock {

    public ComputerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed computer gets its own entity, which is where the owner fields live.
        return new ComputerBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // All three checks must hold: server side, a ServerPlayer (openMenu with extra data needs
        // one) and a computer entity still at pos. Otherwise nothing opens, but the same result is
        // still returned.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof ComputerBlockEntity be) {
            // 额外数据写入方块坐标，客户端据此找到电脑方块实体
            serverPlayer.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.literal("经营电脑");
                }

                @Override
                public AbstractContainerMenu createMenu(int id, Inventory inventory, Player p) {
                    return new ComputerMenu(id, inventory, be);
                }
            }, pos);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server, so the use counts as handled even when no menu opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
