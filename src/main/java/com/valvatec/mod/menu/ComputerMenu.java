/*
 * Backs the shop GUI, which opens either from a computer block or with no block at all (mobile
 * mode). Both constructors load or create the player's shop data by UUID. On the server they also
 * push the shop's order list to the client. The block variant first claims an unowned computer for
 * whoever opens it. Server-side getters read DeliveryData directly, while the client getters read
 * caches filled by those sync packets. The mobile menu stays valid everywhere, and the block menu
 * only while the block exists and the player is within 8 blocks of its centre.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.blockentity.ComputerBlockEntity;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.network.NetworkUtils;
import com.valvatec.mod.network.SyncOrderListS2CPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/**
 * 电脑菜单（外卖软件 GUI）
 * 展示商店数据和订单列表
 */
public class ComputerMenu extends AbstractContainerMenu {

    /** 电脑方块实体（移动端接口时为 null） */
    private final ComputerBlockEntity blockEntity;
    /** 玩家引用 */
    private final Player player;
    /** 玩家背包容器 */
    private final IItemHandler playerInventory;
    /** 当前玩家的商店数据缓存 */
    private ShopData shopData;
    /** 是否为移动端接口（打开时不附带电脑方块） */
    private final boolean isMobile;

    /**
     * Block variant. blockEntity is dereferenced right away, so it must not be null here.
     */
    public ComputerMenu(int id, Inventory inventory, ComputerBlockEntity blockEntity) {
        super(ModMenuTypes.COMPUTER_MENU.get(), id);
        this.blockEntity = blockEntity;
        this.player = inventory.player;
        this.playerInventory = new InvWrapper(inventory);
        this.isMobile = false;

        // 确保电脑有归属信息
        if (blockEntity.getOwnerUUID() == null) {
            // An owner is only recorded when none exists, so a later player opening an owned
            // computer does not take it over.
            blockEntity.setOwnerUUID(player.getUUID());
            blockEntity.setOwnerName(player.getName().getString());
        }

        // 初始化或获取商店数据
        this.shopData = DeliveryData.getOrCreateShop(player.getUUID());

        // 服务端：同步商店订单列表到客户端
        if (!player.level().isClientSide && player instanceof ServerPlayer sp) {
            // The sync only runs on a logical server for a ServerPlayer, so a client-side menu
            // never sends anything.
            NetworkUtils.syncShopOrdersToPlayer(sp, player.getUUID());
        }
    }

    /**
     * 移动端接口构造函数（不需要电脑方块，blockEntity 为 null）
     */
    public ComputerMenu(int id, Inventory inventory) {
        // Mobile variant. It skips the ownership step because there is no block, and isMobile lets
        // stillValid avoid touching the null blockEntity.
        super(ModMenuTypes.COMPUTER_MENU.get(), id);
        this.blockEntity = null;
        this.player = inventory.player;
        this.playerInventory = new InvWrapper(inventory);
        this.isMobile = true;

        // 初始化或获取商店数据
        this.shopData = DeliveryData.getOrCreateShop(player.getUUID());

        // 服务端：同步商店订单列表到客户端
        if (!player.level().isClientSide && player instanceof ServerPlayer sp) {
            NetworkUtils.syncShopOrdersToPlayer(sp, player.getUUID());
        }
    }

    /**
     * 是否为移动端接口
     */
    public boolean isMobile() {
        return isMobile;
    }

    public ComputerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * 获取商店数据（服务端权威数据）
     */
    public ShopData getShopData() {
        return shopData;
    }

    /**
     * 刷新商店数据缓存
     */
    public void refreshShopData() {
        // Replaces the cached reference with a fresh lookup. It creates the shop again if it has
        // been removed.
        this.shopData = DeliveryData.getOrCreateShop(player.getUUID());
    }

    /**
     * 客户端专用：获取商店数据缓存（从网络同步接收）
     */
    public ShopData getClientShopData() {
        // On the client this uses getShop, which does not create anything, so it reflects only
        // what the client holds. On the server it returns the cached shopData.
        if (player.level().isClientSide) {
            return DeliveryData.getShop(player.getUUID());
        }
        return shopData;
    }

    /**
     * 获取该商店的所有订单（服务端）
     */
    public List<OrderData> getShopOrders() {
        return DeliveryData.getShopOrders(player.getUUID());
    }

    /**
     * 获取该商店的所有订单（客户端，从网络同步缓存）
     */
    public List<SyncOrderListS2CPacket.OrderInfo> getClientShopOrders() {
        if (player.level().isClientSide) {
            return SyncOrderListS2CPacket.ClientOrderCache.getShopOrders();
        }
        // On the server there is no client cache, so callers get null and must check the side
        // first.
        return null;
    }


    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Mobile menus return before the block checks, which would otherwise dereference a null
        // blockEntity.
        if (this.isMobile) return true;
        // 64.0 is a squared distance, so the reach is 8 blocks from the block centre (the +0.5
        // offsets). For example, offsets of 5, 3 and 5 give 25 + 9 + 25 = 59, which stays valid.
        return !this.blockEntity.isRemoved() &&
                player.distanceToSqr(this.blockEntity.getBlockPos().getX() + 0.5,
                        this.blockEntity.getBlockPos().getY() + 0.5,
                        this.blockEntity.getBlockPos().getZ() + 0.5) <= 64.0;
    }
}
