/*
 * Drives the printing machine screen. The server-side menu wraps a block entity and forwards
 * order, printing and sound actions to it, while the client-side menu has no block entity and
 * reads orders from a client cache instead. Opening the server menu pushes the shop's orders to
 * the player. Methods that touch the block entity first check the logical side and whether the
 * block entity is null, and otherwise return an empty list or false.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.blockentity.PrintingMachineBlockEntity;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.network.NetworkUtils;
import com.valvatec.mod.network.SyncOrderListS2CPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class PrintingMachineMenu extends AbstractContainerMenu {
    private final PrintingMachineBlockEntity blockEntity;
    private final Player player;
    /**
     * Used only when there is no block entity, as in the menu built by the two-argument
     * constructor.
     */
    private boolean soundEnabled = true;

    public PrintingMachineMenu(int id, Inventory inventory, PrintingMachineBlockEntity blockEntity) {
        super(ModMenuTypes.PRINTING_MACHINE_MENU.get(), id);
        this.blockEntity = blockEntity;
        this.player = inventory.player;

        // The sync runs only on the server side and uses the shop owner UUID stored in the block
        // entity.
        if (!player.level().isClientSide) {
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkUtils.syncShopOrdersToPlayer(serverPlayer, blockEntity.getShopOwnerUUID());
            }
        }
    }

    public PrintingMachineMenu(int id, Inventory inventory) {
        super(ModMenuTypes.PRINTING_MACHINE_MENU.get(), id);
        this.blockEntity = null;
        this.player = inventory.player;
    }

    public PrintingMachineBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public Player getPlayer() {
        return player;
    }

    public List<OrderData> getShopOrders() {
        if (!player.level().isClientSide && blockEntity != null) {
            return blockEntity.getShopOrders();
        }
        return new ArrayList<>();
    }

    public List<SyncOrderListS2CPacket.OrderInfo> getClientShopOrders() {
        if (player.level().isClientSide) {
            return SyncOrderListS2CPacket.ClientOrderCache.getShopOrders();
        }
        return new ArrayList<>();
    }

    public boolean markOrderReady(UUID orderId) {
        if (!player.level().isClientSide && blockEntity != null) {
            return blockEntity.markOrderReady(orderId);
        }
        return false;
    }

    public boolean printOrderReceipt(UUID orderId) {
        if (!player.level().isClientSide && blockEntity != null) {
            return blockEntity.printOrderReceipt(orderId, player);
        }
        return false;
    }

    public void toggleSound() {
        if (blockEntity != null) {
            blockEntity.setSoundEnabled(!blockEntity.isSoundEnabled());
        } else {
            soundEnabled = !soundEnabled;
        }
    }

    /** 服务端：提示音开关按钮，id 为客户端选定的状态（1 开 / 0 关） */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Any id other than 1 turns the sound off, so 0 and 2 both disable it, and the click is
        // refused when there is no block entity.
        if (blockEntity == null) return false;
        blockEntity.setSoundEnabled(id == 1);
        return true;
    }

    public boolean isSoundEnabled() {
        if (blockEntity != null) {
            return blockEntity.isSoundEnabled();
        }
        return soundEnabled;
    }

    public String getShopName() {
        if (blockEntity != null && blockEntity.getShopName() != null) {
            return blockEntity.getShopName();
        }
        return "我的店铺";
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        if (blockEntity == null) return true;
        // Compares the squared distance from the block centre with 64, which is eight blocks: a
        // player 8 blocks away keeps the menu open, while one 9 blocks away gives 81 and fails the
        // check.
        return !blockEntity.isRemoved() && player.distanceToSqr(
                blockEntity.getBlockPos().getX() + 0.5,
                blockEntity.getBlockPos().getY() + 0.5,
                blockEntity.getBlockPos().getZ() + 0.5) <= 64.0;
    }
}
