/*
 * Carries three lists of platform records (refunds, complaints and shops) from the opening packet
 * into a slot-less menu for the screen to read. The plain constructor leaves all three lists
 * empty, while the buffer constructor fills them by decoding three count-prefixed sections. Each
 * nested entry type has a matching write and read pair, so the sender must write the counts and
 * entries in exactly the order the buffer constructor reads them.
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

public class PlatformCenterMenu extends AbstractContainerMenu {
    /**
     * The getters hand out these live lists, so any change a caller makes is seen by every other
     * reader of this menu.
     */
    private List<RefundEntry> refunds = new ArrayList<>();
    private List<ComplaintEntry> complaints = new ArrayList<>();
    private List<ShopEntry> shops = new ArrayList<>();

    public PlatformCenterMenu(int windowId, Inventory inv) {
        super(ModMenuTypes.PLATFORM_CENTER_MENU.get(), windowId);
    }

    /**
     * Expects an int count followed by that many entries, three times over: refunds, then
     * complaints, then shops. For example, counts 2, 0, 1 mean two refund entries, no complaint
     * entries, then one shop entry, and a count of zero still needs its int written.
     */
    public PlatformCenterMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        this(windowId, inv);
        int n = buf.readInt();
        for (int i = 0; i < n; i++) refunds.add(RefundEntry.read(buf));
        int m = buf.readInt();
        for (int i = 0; i < m; i++) complaints.add(ComplaintEntry.read(buf));
        int k = buf.readInt();
        for (int i = 0; i < k; i++) shops.add(ShopEntry.read(buf));
    }

    public List<RefundEntry> getRefunds() { return refunds; }
    public List<ComplaintEntry> getComplaints() { return complaints; }
    public List<ShopEntry> getShops() { return shops; }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /**
     * One refund row, where the prices and fees are plain ints and status and refundStatus are
     * kept as raw strings.
     */
    public static class RefundEntry {
        public final UUID orderId;
        public final int orderNumber;
        public final String shopName;
        public final String customerName;
        public final int totalPrice;
        public final int packingFee;
        public final int deliveryFee;
        public final String status;
        public final String refundStatus;
        public final String refundReason;
        public final boolean escalated;

        public RefundEntry(UUID orderId, int orderNumber, String shopName, String customerName,
                          int totalPrice, int packingFee, int deliveryFee,
                          String status, String refundStatus, String refundReason, boolean escalated) {
            this.orderId = orderId; this.shopName = shopName; this.orderNumber = orderNumber;
            this.customerName = customerName; this.totalPrice = totalPrice;
            this.packingFee = packingFee; this.deliveryFee = deliveryFee;
            this.status = status; this.refundStatus = refundStatus;
            this.refundReason = refundReason; this.escalated = escalated;
        }

        /**
         * Writes eleven fields in constructor order, and a null refundReason is written as an
         * empty string, so read hands back "" rather than null for it.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUUID(orderId); buf.writeInt(orderNumber); buf.writeUtf(shopName);
            buf.writeUtf(customerName); buf.writeInt(totalPrice); buf.writeInt(packingFee);
            buf.writeInt(deliveryFee); buf.writeUtf(status); buf.writeUtf(refundStatus);
            buf.writeUtf(refundReason != null ? refundReason : ""); buf.writeBoolean(escalated);
        }

        /**
         * Java evaluates the arguments left to right, so each read call lines up with the matching
         * write call in write.
         */
        public static RefundEntry read(FriendlyByteBuf buf) {
            return new RefundEntry(buf.readUUID(), buf.readInt(), buf.readUtf(), buf.readUtf(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readBoolean());
        }
    }

    /**
     * One complaint row, with targetType carried as a bare int and not checked here.
     */
    public static class ComplaintEntry {
        public final UUID id;
        public final String customerName;
        public final int targetType;
        public final String targetName;
        public final int orderNumber;
        public final String reason;
        public final String status;
        public final String appeal;
        public final String resolution;
        public final String resolutionNote;

        public ComplaintEntry(UUID id, String customerName, int targetType, String targetName,
                              int orderNumber, String reason, String status, String appeal,
                              String resolution, String resolutionNote) {
            this.id = id; this.customerName = customerName; this.targetType = targetType;
            this.targetName = targetName; this.orderNumber = orderNumber; this.reason = reason;
            this.status = status; this.appeal = appeal;
            this.resolution = resolution; this.resolutionNote = resolutionNote;
        }

        /**
         * reason, appeal, resolution and resolutionNote are written as empty strings when null, so
         * on the receiving side an unset appeal or resolution shows up as "" rather than null.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUUID(id); buf.writeUtf(customerName); buf.writeInt(targetType);
            buf.writeUtf(targetName); buf.writeInt(orderNumber);
            buf.writeUtf(reason != null ? reason : ""); buf.writeUtf(status);
            buf.writeUtf(appeal != null ? appeal : ""); buf.writeUtf(resolution != null ? resolution : "");
            buf.writeUtf(resolutionNote != null ? resolutionNote : "");
        }

        /**
         * Reads the ten fields in the exact order that write emits them.
         */
        public static ComplaintEntry read(FriendlyByteBuf buf) {
            return new ComplaintEntry(buf.readUUID(), buf.readUtf(), buf.readInt(),
                    buf.readUtf(), buf.readInt(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf(), buf.readUtf());
        }
    }

    /**
     * One shop row holding its fee settings, plus a float rating alongside ratingCount.
     */
    public static class ShopEntry {
        public final UUID ownerUUID;
        public final String shopName;
        public final boolean open;
        public final int discount;
        public final int deliveryFee;
        public final int minDeliveryFee;
        public final int minOrderPrice;
        public final int packingFee;
        public final float rating;
        public final int ratingCount;

        public ShopEntry(UUID ownerUUID, String shopName, boolean open, int discount,
                        int deliveryFee, int minDeliveryFee, int minOrderPrice, int packingFee,
                        float rating, int ratingCount) {
            this.ownerUUID = ownerUUID; this.shopName = shopName; this.open = open;
            this.discount = discount; this.deliveryFee = deliveryFee;
            this.minDeliveryFee = minDeliveryFee; this.minOrderPrice = minOrderPrice;
            this.packingFee = packingFee; this.rating = rating; this.ratingCount = ratingCount;
        }

        /**
         * Every field here is a primitive except ownerUUID and shopName, and the float rating goes
         * out through writeFloat, so it must be read with readFloat in the same position.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUUID(ownerUUID); buf.writeUtf(shopName); buf.writeBoolean(open);
            buf.writeInt(discount); buf.writeInt(deliveryFee); buf.writeInt(minDeliveryFee);
            buf.writeInt(minOrderPrice); buf.writeInt(packingFee);
            buf.writeFloat(rating); buf.writeInt(ratingCount);
        }

        public static ShopEntry read(FriendlyByteBuf buf) {
            return new ShopEntry(buf.readUUID(), buf.readUtf(), buf.readBoolean(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.readFloat(), buf.readInt());
        }
    }
}
