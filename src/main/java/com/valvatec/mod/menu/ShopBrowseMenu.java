/*
 * A container menu through which a player browses open shops, picks one, fills a cart and places a
 * paid delivery order. The shop list is read from DeliveryData when the menu is built and again on
 * refreshShops. Choosing a shop empties the cart, so a cart never carries over from one shop to
 * another. submitOrder checks stock and balance, debits the player, records the order, then lowers
 * shop stock and clears the cart.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.OrderItem;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ShopBrowseMenu extends AbstractContainerMenu {
    private final Player player;
    private List<ShopData> shops;
    private ShopData currentShop;
    /**
     * Cart entries are copies whose stock field holds the requested quantity, not the shop's
     * stock.
     */
    private List<ShopData.ShopItem> cart = new ArrayList<>();

    public ShopBrowseMenu(int id, Inventory inventory) {
        super(ModMenuTypes.SHOP_BROWSE_MENU.get(), id);
        this.player = inventory.player;
        this.shops = DeliveryData.getOpenShops();
    }

    public Player getPlayer() {
        return player;
    }

    public List<ShopData> getShops() {
        return shops;
    }

    public void refreshShops() {
        this.shops = DeliveryData.getOpenShops();
    }

    public ShopData getCurrentShop() {
        return currentShop;
    }

    public void setCurrentShop(ShopData shop) {
        this.currentShop = shop;
        this.cart.clear();
    }

    public List<ShopData.ShopItem> getCart() {
        return cart;
    }

    public void addToCart(ShopData.ShopItem item, int quantity) {
        // Entries merge by item name: adding 2 and then 3 of one item leaves a single entry of 5.
        // Quantity is not checked here but at submit time.
        for (ShopData.ShopItem cartItem : cart) {
            if (cartItem.getItemName().equals(item.getItemName())) {
                cartItem.setStock(cartItem.getStock() + quantity);
                return;
            }
        }
        // Copying the fields keeps later quantity changes from touching the shop's own item.
        ShopData.ShopItem newItem = new ShopData.ShopItem(item.getItemName(), item.getPrice(), quantity);
        newItem.setDescription(item.getDescription());
        newItem.setCategory(item.getCategory());
        cart.add(newItem);
    }

    public void removeFromCart(int index) {
        if (index >= 0 && index < cart.size()) {
            cart.remove(index);
        }
    }

    public int getCartTotal() {
        int total = 0;
        for (ShopData.ShopItem item : cart) {
            // The total is the sum of unit price times quantity: units of 5 × 3 plus 2 × 4 give
            // 23, with the shop discount applied when a shop is set.
            int price = currentShop != null ? currentShop.getDiscountedPrice(item.getPrice()) : item.getPrice();
            total += price * item.getStock();
        }
        return total;
    }

    public int getPlayerBalance() {
        return DeliveryData.getPlayerBalance(player.getUUID());
    }

    public boolean hasHomeAddress() {
        PlayerData data = DeliveryData.getPlayerData(player.getUUID());
        return data != null && data.hasHomeAddress();
    }

    public double getHomeX() {
        PlayerData data = DeliveryData.getPlayerData(player.getUUID());
        // Yields 0 when the player has no record.
        return data != null ? data.getHomeX() : 0;
    }

    public double getHomeZ() {
        PlayerData data = DeliveryData.getPlayerData(player.getUUID());
        return data != null ? data.getHomeZ() : 0;
    }

    public boolean submitOrder() {
        if (currentShop == null || cart.isEmpty()) return false;
        // 购物车中每件商品的数量不能超过店铺库存
        for (ShopData.ShopItem cartItem : cart) {
            // Each entry needs a shop item with the same name whose stock covers the quantity. One
            // miss rejects the whole order before any money moves.
            if (currentShop.getItems().stream().noneMatch(shopItem -> shopItem.getItemName().equals(cartItem.getItemName())
                    && shopItem.getStock() >= cartItem.getStock())) {
                return false;
            }
        }

        int total = getCartTotal();
        // Unlike the lookups above, this creates a record if none exists, so the balance check
        // always has data.
        PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
        if (playerData.getBalance() < total) {
            return false;
        }

        playerData.subtractBalance(total);
        playerData.incrementOrders();

        List<OrderItem> orderItems = new ArrayList<>();
        for (ShopData.ShopItem item : cart) {
            // Stores the discounted unit price, matching what the total charged.
            int price = currentShop.getDiscountedPrice(item.getPrice());
            orderItems.add(new OrderItem(item.getItemName(), item.getStock(), price));
        }

        // The drop-off point is the player's current position, not their home address.
        OrderData order = DeliveryData.createOrder(
                player.getUUID(),
                player.getName().getString(),
                currentShop.getOwnerUUID(),
                currentShop.getShopName(),
                orderItems,
                total,
                player.getX(),
                player.getY(),
                player.getZ()
        );
        order.setShopPosition(currentShop.getPosX(), currentShop.getPosY(), currentShop.getPosZ());

        // Only the first shop item with a matching name loses stock.
        for (ShopData.ShopItem cartItem : cart) {
            for (ShopData.ShopItem shopItem : currentShop.getItems()) {
                if (shopItem.getItemName().equals(cartItem.getItemName())) {
                    shopItem.decreaseStock(cartItem.getStock());
                    break;
                }
            }
        }
        // Counts distinct cart entries, not units: 5 of one item adds 1.
        currentShop.addSales(cart.size());

        cart.clear();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu never closes because of distance or state.
        return true;
    }
}
