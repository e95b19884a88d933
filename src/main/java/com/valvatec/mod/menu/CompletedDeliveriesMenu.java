/*
 * Carries a read-only list of completed delivery snapshots from the server to a client GUI that
 * has no item slots. Each Entry is written and read field by field in a fixed order. The network
 * constructor first reads an int count and then that many entries, and hands the result to the
 * list constructor, which copies it into the menu's own list. The delivery count and the fee total
 * are worked out from that list each time they are asked for.
 */
package com.valvatec.mod.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * 已完成的配送记录 GUI Menu
 * 展示玩家作为配送员完成的订单快照列表。
 */
public class CompletedDeliveriesMenu extends AbstractContainerMenu {

    /** 单条配送记录快照 */
    public static class Entry {
        public final int orderNumber;
        public final String shopName;
        public final String customerName;
        public final String itemsDescription;
        public final int totalPrice;
        public final int deliveryFee;
        public final long createTime;
        public final long deliverTime;

        public Entry(int orderNumber, String shopName, String customerName,
                     String itemsDescription, int totalPrice, int deliveryFee,
                     long createTime, long deliverTime) {
            this.orderNumber = orderNumber;
            this.shopName = shopName;
            this.customerName = customerName;
            this.itemsDescription = itemsDescription;
            this.totalPrice = totalPrice;
            this.deliveryFee = deliveryFee;
            this.createTime = createTime;
            this.deliverTime = deliverTime;
        }

        /**
         * The field order here must match read exactly. Null strings are written as "", so the
         * receiving side gets an empty string and never null.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeInt(orderNumber);
            buf.writeUtf(shopName != null ? shopName : "");
            buf.writeUtf(customerName != null ? customerName : "");
            buf.writeUtf(itemsDescription != null ? itemsDescription : "");
            buf.writeInt(totalPrice);
            buf.writeInt(deliveryFee);
            buf.writeLong(createTime);
            buf.writeLong(deliverTime);
        }

        /**
         * Java evaluates constructor arguments left to right, so the reads consume the buffer in
         * the same order that write produced it.
         */
        public static Entry read(FriendlyByteBuf buf) {
            return new Entry(
                    buf.readInt(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readInt(), buf.readInt(), buf.readLong(), buf.readLong()
            );
        }

        /** 完成耗时（秒），若数据缺失则为 0 */
        public long getDurationSeconds() {
            // A non-positive timestamp counts as missing and gives 0. Timestamps are taken as
            // milliseconds, for example createTime 10000 and deliverTime 75500 give 65500 / 1000 =
            // 65 seconds, with integer division truncating.
            if (deliverTime <= 0 || createTime <= 0) return 0;
            return (deliverTime - createTime) / 1000L;
        }
    }

    /**
     * The menu owns this list, and the constructor copies the caller's entries into it. getEntries
     * hands out this same list, so changes made through it change the menu's data.
     */
    private final List<Entry> entries = new ArrayList<>();

    // 从网络包读取
    public CompletedDeliveriesMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        // readEntries runs while the arguments are evaluated, before the delegated constructor
        // body, so the buffer is fully consumed by the time the menu is built.
        this(windowId, inv, readEntries(buf));
    }

    public CompletedDeliveriesMenu(int windowId, Inventory inv, List<Entry> entries) {
        super(ModMenuTypes.COMPLETED_DELIVERIES_MENU.get(), windowId);
        // A null list leaves the menu empty rather than failing.
        if (entries != null) this.entries.addAll(entries);
    }

    public CompletedDeliveriesMenu(int windowId, Inventory inv) {
        this(windowId, inv, new ArrayList<>());
    }

    public List<Entry> getEntries() { return entries; }

    public int getCount() { return entries.size(); }

    /** 总收入（配送费合计） */
    public int getTotalDeliveryFee() {
        int sum = 0;
        // The sum is an int, for example fees of 30 and 45 give 75. With an empty list it returns
        // 0.
        for (Entry e : entries) sum += e.deliveryFee;
        return sum;
    }

    // ==================== 序列化 ====================

    private static List<Entry> readEntries(FriendlyByteBuf buf) {
        List<Entry> list = new ArrayList<>();
        // The list is prefixed by an int count. A count of zero or less skips the loop and yields
        // an empty list.
        int n = buf.readInt();
        for (int i = 0; i < n; i++) list.add(Entry.read(buf));
        return list;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /**
     * No block or entity position is checked, so the menu stays open wherever the player is.
     */
    @Override
    public boolean stillValid(Player player) { return true; }
}
