/*
 * A menu without slots that only carries two lists to the client: pending refunds and complaints.
 * On the server it is built empty. On the client, the constructor reads from the extra buffer an
 * int count and that many RefundEntry records, then an int count and that many ComplaintEntry
 * records. The server-side writer must emit exactly this order and field layout, or every later
 * read is misaligned.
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
 * 纠纷处理中心 Menu（商家）—— 展示待处理的退款申请和针对自己的投诉。
 *
 * 数据由 MenuOpener 写入附加数据，客户端构造时读取。
 */
public class DisputeCenterMenu extends AbstractContainerMenu {

    /** 待处理退款条目 */
    public static class RefundEntry {
        public final UUID orderId;
        public final int orderNumber;
        public final String customerName;
        public final int totalPrice;
        public final int packingFee;
        public final int deliveryFee;
        public final String status;
        public final String refundReason;

        public RefundEntry(UUID orderId, int orderNumber, String customerName,
                           int totalPrice, int packingFee, int deliveryFee,
                           String status, String refundReason) {
            this.orderId = orderId; this.orderNumber = orderNumber; this.customerName = customerName;
            this.totalPrice = totalPrice; this.packingFee = packingFee; this.deliveryFee = deliveryFee;
            this.status = status; this.refundReason = refundReason;
        }

        /** 序列化到网络缓冲区 */
        public void write(FriendlyByteBuf buf) {
            // Field order must match the argument order used by read: UUID, order number, customer
            // name, three ints, then status and reason.
            buf.writeUUID(orderId); buf.writeInt(orderNumber);
            // Nulls are sent as empty strings, so the client never sees null in these fields.
            buf.writeUtf(customerName != null ? customerName : "");
            buf.writeInt(totalPrice); buf.writeInt(packingFee); buf.writeInt(deliveryFee);
            buf.writeUtf(status != null ? status : "");
            buf.writeUtf(refundReason != null ? refundReason : "");
        }

        /** 从网络缓冲区反序列化 */
        public static RefundEntry read(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, which keeps this read order aligned with
            // write.
            return new RefundEntry(buf.readUUID(), buf.readInt(), buf.readUtf(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf(), buf.readUtf());
        }
    }

    /** 针对本人的投诉条目（targetType：1=外卖员，0=商家） */
    public static class ComplaintEntry {
        public final UUID id;
        public final String customerName;
        public final int targetType;
        public final int orderNumber;
        public final String reason;
        public final String status;
        public final String appeal;

        public ComplaintEntry(UUID id, String customerName, int targetType, int orderNumber,
                              String reason, String status, String appeal) {
            this.id = id; this.customerName = customerName; this.targetType = targetType;
            this.orderNumber = orderNumber; this.reason = reason; this.status = status;
            this.appeal = appeal;
        }

        /**
         * Layout: UUID, customer name, targetType, order number, then reason, status and appeal as
         * strings, with nulls sent as empty.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUUID(id);
            buf.writeUtf(customerName != null ? customerName : "");
            buf.writeInt(targetType);
            buf.writeInt(orderNumber);
            buf.writeUtf(reason != null ? reason : "");
            buf.writeUtf(status != null ? status : "");
            buf.writeUtf(appeal != null ? appeal : "");
        }

        public static ComplaintEntry read(FriendlyByteBuf buf) {
            // Reads fields in the same left-to-right order that write uses.
            return new ComplaintEntry(buf.readUUID(), buf.readUtf(), buf.readInt(),
                    buf.readInt(), buf.readUtf(), buf.readUtf(), buf.readUtf());
        }
    }

    /**
     * Filled only by the client constructor; on the server both lists stay empty.
     */
    private final List<RefundEntry> pendingRefunds = new ArrayList<>();
    private final List<ComplaintEntry> complaintsAgainst = new ArrayList<>();

    /** 服务端构造（数据由 MenuOpener 写入附加数据） */
    public DisputeCenterMenu(int windowId, Inventory inv) {
        // Resolves the registered menu type, so ModMenuTypes must be registered before any
        // instance is built.
        super(ModMenuTypes.DISPUTE_CENTER_MENU.get(), windowId);
    }

    /** 客户端构造：读取退款列表与投诉列表 */
    public DisputeCenterMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        this(windowId, inv);
        // A count of zero or less leaves the list empty because the loop never runs.
        int n = buf.readInt();
        for (int i = 0; i < n; i++) pendingRefunds.add(RefundEntry.read(buf));
        int m = buf.readInt();
        for (int i = 0; i < m; i++) complaintsAgainst.add(ComplaintEntry.read(buf));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RefundEntry> getPendingRefunds() { return pendingRefunds; }
    public List<ComplaintEntry> getComplaintsAgainst() { return complaintsAgainst; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return true; }
}
