/*
 * Holds the orders a player can review, decoded from the opening packet into a slot-less menu. The
 * buffer constructor reads an int count and then that many ReviewableOrderData entries, while the
 * plain constructor leaves the list empty. Each entry pairs fixed order details with rating and
 * review fields that stay mutable after decoding.
 */
package com.valvatec.mod.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ReviewMenu extends AbstractContainerMenu {
    /**
     * getReviewableOrders returns this list itself, not a copy.
     */
    private List<ReviewableOrderData> reviewableOrders = new ArrayList<>();

    public ReviewMenu(int windowId, Inventory inv) {
        super(ModMenuTypes.REVIEW_MENU.get(), windowId);
    }

    /**
     * A count of 0 yields an empty list, and the sender must write exactly as many entries as the
     * count it wrote.
     */
    public ReviewMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        this(windowId, inv);
        int n = buf.readInt();
        for (int i = 0; i < n; i++) {
            reviewableOrders.add(ReviewableOrderData.read(buf));
        }
    }

    public List<ReviewableOrderData> getReviewableOrders() {
        return reviewableOrders;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    public static class ReviewableOrderData {
        public final UUID orderId;
        public final int orderNumber;
        public final String shopName;
        public final String deliveryPersonName;
        public final String itemsDescription;
        public final int totalPrice;
        /**
         * These six fields are non-final, so whoever holds the entry can update ratings, reviewed
         * flags and review text in place without rebuilding it.
         */
        public int shopRating;
        public int deliveryRating;
        public boolean shopReviewed;
        public boolean deliveryReviewed;
        public String shopReview;
        public String deliveryReview;

        public ReviewableOrderData(UUID orderId, int orderNumber, String shopName,
                                    String deliveryPersonName, String itemsDescription, int totalPrice,
                                    int shopRating, int deliveryRating,
                                    boolean shopReviewed, boolean deliveryReviewed,
                                    String shopReview, String deliveryReview) {
            this.orderId = orderId;
            this.orderNumber = orderNumber;
            this.shopName = shopName;
            this.deliveryPersonName = deliveryPersonName;
            this.itemsDescription = itemsDescription;
            this.totalPrice = totalPrice;
            this.shopRating = shopRating;
            this.deliveryRating = deliveryRating;
            this.shopReviewed = shopReviewed;
            this.deliveryReviewed = deliveryReviewed;
            this.shopReview = shopReview;
            this.deliveryReview = deliveryReview;
        }

        /**
         * Writes twelve fields in the order read consumes them. deliveryPersonName, shopReview and
         * deliveryReview fall back to empty strings when null, so an order with no delivery person
         * arrives with deliveryPersonName equal to "".
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUUID(orderId);
            buf.writeInt(orderNumber);
            buf.writeUtf(shopName);
            buf.writeUtf(deliveryPersonName != null ? deliveryPersonName : "");
            buf.writeUtf(itemsDescription);
            buf.writeInt(totalPrice);
            buf.writeInt(shopRating);
            buf.writeInt(deliveryRating);
            buf.writeBoolean(shopReviewed);
            buf.writeBoolean(deliveryReviewed);
            buf.writeUtf(shopReview != null ? shopReview : "");
            buf.writeUtf(deliveryReview != null ? deliveryReview : "");
        }

        /**
         * Java evaluates the arguments left to right, so the twelve reads match write field for
         * field: a UUID, an int, three strings, three ints, two booleans and two strings.
         */
        public static ReviewableOrderData read(FriendlyByteBuf buf) {
            return new ReviewableOrderData(
                    buf.readUUID(),
                    buf.readInt(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readUtf(),
                    buf.readUtf()
            );
        }
    }
}
