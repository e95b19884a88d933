/*
 * Drives the delivery navigation screen for the delivery person's current order. The order is
 * looked up by player UUID at construction and again on refreshOrder, and a ServerPlayer also has
 * it synced to the client. Distances and the navigation target come from the order's coordinates
 * and the player's live position, with the target chosen by status: ACCEPTED points to the shop
 * and PICKED_UP points to the customer. confirmPickup and confirmDelivery must run in that order,
 * because each only proceeds from the status the previous step leaves.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.network.NetworkUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * 配送导航 GUI Menu
 * 显示当前配送任务和导航信息
 */
public class DeliveryNavMenu extends AbstractContainerMenu {

    /** 玩家引用 */
    private final Player player;
    /** 当前配送订单 */
    private OrderData currentOrder;

    public DeliveryNavMenu(int id, Inventory inventory) {
        super(ModMenuTypes.DELIVERY_NAV_MENU.get(), id);
        this.player = inventory.player;

        // 获取配送员当前接单
        this.currentOrder = DeliveryData.getDeliveryPersonCurrentOrder(player.getUUID());

        // 服务端：同步当前接单到客户端
        if (player instanceof ServerPlayer sp) {
            // The sync is gated only on the player being a ServerPlayer, which is the case only on
            // the server side.
            NetworkUtils.syncCurrentOrderToPlayer(sp);
        }
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * 获取当前配送订单
     */
    public OrderData getCurrentOrder() {
        return currentOrder;
    }

    /**
     * 刷新当前订单
     */
    public void refreshOrder() {
        this.currentOrder = DeliveryData.getDeliveryPersonCurrentOrder(player.getUUID());
    }

    /**
     * 获取距离店铺的距离
     */
    public double getDistanceToShop() {
        // With no order this returns 0, which looks the same as standing on the target.
        if (currentOrder == null) return 0;
        double dx = currentOrder.getShopX() - player.getX();
        double dy = currentOrder.getShopY() - player.getY();
        double dz = currentOrder.getShopZ() - player.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * 获取距离顾客的距离
     */
    public double getDistanceToCustomer() {
        if (currentOrder == null) return 0;
        double dx = currentOrder.getCustomerX() - player.getX();
        double dy = currentOrder.getCustomerY() - player.getY();
        double dz = currentOrder.getCustomerZ() - player.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * 确认取餐
     */
    public boolean confirmPickup() {
        // Only an ACCEPTED order can be picked up, so a second call returns false. The status is
        // changed on the OrderData instance this menu holds.
        if (currentOrder == null || currentOrder.getStatus() != OrderData.OrderStatus.ACCEPTED) {
            return false;
        }
        currentOrder.setStatus(OrderData.OrderStatus.PICKED_UP);
        return true;
    }

    /**
     * 确认送达
     */
    public boolean confirmDelivery() {
        // Delivery requires PICKED_UP, so pickup must be confirmed first. On success the order is
        // completed through DeliveryData and the player's delivery count goes up.
        if (currentOrder == null || currentOrder.getStatus() != OrderData.OrderStatus.PICKED_UP) {
            return false;
        }

        // 订单完成
        DeliveryData.completeOrder(currentOrder.getOrderId());

        // 更新配送员统计
        DeliveryData.getOrCreatePlayer(player.getUUID()).incrementDeliveries();

        return true;
    }

    /**
     * 获取目标位置（用于导航）
     */
    public double[] getTargetPosition() {
        // With no order, or any status other than ACCEPTED or PICKED_UP, the result is {0, 0, 0},
        // which cannot be told apart from a real target at the origin.
        if (currentOrder == null) return new double[] {0, 0, 0};
        if (currentOrder.getStatus() == OrderData.OrderStatus.ACCEPTED) {
            return new double[] {currentOrder.getShopX(), currentOrder.getShopY(), currentOrder.getShopZ()};
        } else if (currentOrder.getStatus() == OrderData.OrderStatus.PICKED_UP) {
            return new double[] {currentOrder.getCustomerX(), currentOrder.getCustomerY(), currentOrder.getCustomerZ()};
        }
        return new double[] {0, 0, 0};
    }

    /**
     * 获取目标描述
     */
    public String getTargetDescription() {
        if (currentOrder == null) return "无当前订单";
        switch (currentOrder.getStatus()) {
            case ACCEPTED:
                return "前往店铺取餐: " + currentOrder.getShopName();
            case PICKED_UP:
                return "前往顾客位置配送: " + currentOrder.getCustomerName();
            // Any other status is shown by its string form after the label.
            default:
                return "订单状态: " + currentOrder.getStatus();
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always valid, because the menu is tied to no block or position.
        return true;
    }

}
