/*
 * Holds a customer's own order summaries and complaint or appeal records for display on the
 * client. Both lists are filled only by the buffer constructor. Its layout is an int order count,
 * that many OrderEntry records, an int complaint count, then that many ComplaintEntry records. The
 * two-argument constructor leaves both lists empty. Each entry class pairs a write with a read
 * that must consume fields in exactly the order they were written, since the stream has no field
 * tags. Optional values are handled in two ways: some nullable strings are sent as "", and the
 * delivery person's UUID is sent behind a boolean presence flag. Neither slot movement nor
 * distance limits the menu, because it has no slots and always reports itself valid.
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

/**
 * 顾客订单中心 Menu —— 展示顾客自己的订单及投诉/申诉。
 *
 * 数据通过网络包从服务端同步到客户端。
 */
public class CustomerOrderCenterMenu extends AbstractContainerMenu {

    /** 订单摘要条目 */
    public static class OrderEntry {
        public final UUID orderId;
        public final int orderNumber;
        public final String shopName;
        public final int totalPrice;
        public final int packingFee;
        public final int deliveryFee;
        public final String status;
        public final String refundStatus;
        public final String refundReason;
        public final UUID shopUUID;
        public final UUID deliveryPersonUUID;   // 接单配送员 UUID（null=无）
        public final boolean escalated;

        public OrderEntry(UUID orderId, int orderNumber, String shopName,
                          int totalPrice, int packingFee, int deliveryFee,
                          String status, String refundStatus, String refundReason,
                          UUID shopUUID, UUID deliveryPersonUUID, boolean escalated) {
            this.orderId = orderId;
            this.orderNumber = orderNumber;
            this.shopName = shopName;
            this.totalPrice = totalPrice;
            this.packingFee = packingFee;
            this.deliveryFee = deliveryFee;
            this.status = status;
            this.refundStatus = refundStatus;
            this.refundReason = refundReason;
            this.shopUUID = shopUUID;
            this.deliveryPersonUUID = deliveryPersonUUID;
            this.escalated = escalated;
        }

        /** 序列化到网络缓冲区 */
        public void write(FriendlyByteBuf buf) {
            // Field order must mirror read below, since nothing in the stream marks where one
            // field ends and the next starts.
            buf.writeUUID(orderId);
            buf.writeInt(orderNumber);
            buf.writeUtf(shopName);
            buf.writeInt(totalPrice);
            buf.writeInt(packingFee);
            buf.writeInt(deliveryFee);
            buf.writeUtf(status);
            buf.writeUtf(refundStatus);
            // Only refundReason gets an empty fallback here, so on the receiving side it comes
            // back as "" rather than null.
            buf.writeUtf(refundReason != null ? refundReason : "");
            buf.writeUUID(shopUUID);
            // A presence flag comes first, and the UUID follows only when present. A null delivery
            // person therefore costs one false boolean and nothing more.
            buf.writeBoolean(deliveryPersonUUID != null);
            if (deliveryPersonUUID != null) buf.writeUUID(deliveryPersonUUID);
            buf.writeBoolean(escalated);
        }

        /** 从网络缓冲区反序列化 */
        public static OrderEntry read(FriendlyByteBuf buf) {
            UUID orderId = buf.readUUID();
            int orderNumber = buf.readInt();
            String shopName = buf.readUtf();
            int totalPrice = buf.readInt();
            int packingFee = buf.readInt();
            int deliveryFee = buf.readInt();
            String status = buf.readUtf();
            String refundStatus = buf.readUtf();
            String refundReason = buf.readUtf();
            UUID shopUUID = buf.readUUID();
            // The flag is read before the UUID, and the conditional reads a UUID only when the
            // flag is true, which keeps later reads aligned with the writer.
            UUID deliveryPersonUUID = buf.readBoolean() ? buf.readUUID() : null;
            boolean escalated = buf.readBoolean();
            return new OrderEntry(orderId, orderNumber, shopName, totalPrice, packingFee, deliveryFee,
                    status, refundStatus, refundReason, shopUUID, deliveryPersonUUID, escalated);
        }
    }

    /** 投诉/申诉条目 */
    public static class ComplaintEntry {
        public final UUID id;
        public final int targetType;
        public final String targetName;
        public final int orderNumber;
        public final String reason;
        public final String status;
        public final String appeal;

        public ComplaintEntry(UUID id, int targetType, String targetName, int orderNumber,
                              String reason, String status, String appeal) {
            this.id = id; this.targetType = targetType; this.targetName = targetName;
            this.orderNumber = orderNumber; this.reason = reason; this.status = status;
            this.appeal = appeal;
        }

        /**
         * reason and appeal are sent as "" when null, while the other strings are written as
         * given.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUUID(id);
            buf.writeInt(targetType);
            buf.writeUtf(targetName);
            buf.writeInt(orderNumber);
            buf.writeUtf(reason != null ? reason : "");
            buf.writeUtf(status);
            buf.writeUtf(appeal != null ? appeal : "");
        }

        public static ComplaintEntry read(FriendlyByteBuf buf) {
            // Arguments are evaluated left to right, so the reads follow the write order: id,
            // targetType, targetName, orderNumber, reason, status, appeal.
            return new ComplaintEntry(buf.readUUID(), buf.readInt(),
                    buf.readUtf(), buf.readInt(), buf.readUtf(), buf.readUtf(), buf.readUtf());
        }
    }

    /**
     * Both lists are created by field initializers and then only appended to. The getters return
     * the live lists themselves.
     */
    private List<OrderEntry> orders = new ArrayList<>();
    private List<ComplaintEntry> complaints = new ArrayList<>();

    /** 从网络包读取数据的构造 */
    public CustomerOrderCenterMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        // Delegating first runs super and the field initializers, so both lists exist before the
        // loops below add to them.
        this(windowId, inv);
        // 读取订单列表
        int orderCount = buf.readInt();
        // All orders must be consumed before the complaint count is read, because the layout is
        // purely positional.
        for (int i = 0; i < orderCount; i++) orders.add(OrderEntry.read(buf));
        // 读取投诉/申诉列表
        int complaintCount = buf.readInt();
        for (int i = 0; i < complaintCount; i++) complaints.add(ComplaintEntry.read(buf));
    }

    public CustomerOrderCenterMenu(int windowId, Inventory inv) {
        // No slots are added, so quickMoveStack has nothing to move and returns an empty stack.
        super(ModMenuTypes.CUSTOMER_ORDER_CENTER_MENU.get(), windowId);
    }

    public List<OrderEntry> getOrders() { return orders; }
    public List<ComplaintEntry> getComplaints() { return complaints; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return true; }
}
