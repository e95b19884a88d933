/*
 * Backs the phone screen with a menu that holds no item slots and reads the opening player's
 * delivery record by UUID. The balance is copied once when the menu is built and stays fixed until
 * updateBalance reads it again. The shop owner and delivery person checks read the record afresh
 * on every call.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.PlayerData;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class PhoneMenu extends AbstractContainerMenu {
    private final Player player;
    private int playerBalance;

    public PhoneMenu(int id, Inventory inventory) {
        super(ModMenuTypes.PHONE_MENU.get(), id);
        this.player = inventory.player;

        PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
        this.playerBalance = playerData.getBalance();
    }

    public Player getPlayer() {
        return player;
    }

    public int getPlayerBalance() {
        return playerBalance;
    }

    /**
     * Call this after anything changes the balance, since getPlayerBalance otherwise returns the
     * value cached at construction.
     */
    public void updateBalance() {
        PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
        this.playerBalance = playerData.getBalance();
    }

    public boolean isShopOwner() {
        PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
        return playerData.isShopOwner();
    }

    public boolean isDeliveryPerson() {
        PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
        return playerData.isDeliveryPerson();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
