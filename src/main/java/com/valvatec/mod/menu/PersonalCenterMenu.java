/*
 * Gives a screen read-only access to one player's delivery profile. Each getter fetches that
 * player's PlayerData by UUID from DeliveryData at the moment it is called, so it returns whatever
 * was last stored there; on the client, that is what the sync packets wrote. The menu has no
 * slots, and stillValid always returns true.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.PlayerData;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * 个人中心 Menu
 * 每次读取都取最新的玩家数据（提现/充值/设置地址后由 SyncPlayerDataS2CPacket 刷新客户端数据）
 */
public class PersonalCenterMenu extends AbstractContainerMenu {
    private final Player player;

    public PersonalCenterMenu(int id, Inventory inventory) {
        super(ModMenuTypes.PERSONAL_CENTER_MENU.get(), id);
        this.player = inventory.player;
    }

    /** 当前玩家数据 */
    private PlayerData data() {
        // Looked up on each call instead of cached, so a record replaced in DeliveryData is still
        // read correctly.
        return DeliveryData.getOrCreatePlayer(player.getUUID());
    }

    public Player getPlayer() {
        return player;
    }

    public int getBalance() {
        return data().getBalance();
    }

    public boolean hasHomeAddress() {
        return data().hasHomeAddress();
    }

    public double getHomeX() {
        return data().getHomeX();
    }

    public double getHomeY() {
        return data().getHomeY();
    }

    public double getHomeZ() {
        return data().getHomeZ();
    }

    public int getTotalOrders() {
        return data().getTotalOrders();
    }

    public int getTotalDeliveries() {
        return data().getTotalDeliveries();
    }

    public float getDeliveryRating() {
        return data().getDeliveryRating();
    }

    public boolean isShopOwner() {
        return data().isShopOwner();
    }

    public boolean isDeliveryPerson() {
        return data().isDeliveryPerson();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Nothing has to stay in reach or in hand, so the menu is never closed for being out of
        // range.
        return true;
    }
}
