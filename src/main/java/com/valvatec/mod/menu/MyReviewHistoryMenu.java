/*
 * A menu without slots that carries the customer's review records to the client. On the server it
 * stays empty; on the client, the constructor reads an int count and then that many Entry records
 * from the extra buffer. Each Entry holds an order number, shop name, shop rating and text,
 * delivery rating and text, and the courier name, in that order.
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
 * 我的评价记录 Menu —— 展示顾客对已完成订单给出的商家/外卖员评价。
 */
public class MyReviewHistoryMenu extends AbstractContainerMenu {

    /** 单条评价记录快照 */
    public static class Entry {
        public final int orderNumber;
        public final String shopName;
        public final int shopRating;
        public final String shopReview;
        public final int deliveryRating;
        public final String deliveryReview;
        /** 配送员名称（可能为空） */
        public final String deliveryName;

        public Entry(int orderNumber, String shopName, int shopRating, String shopReview,
                     int deliveryRating, String deliveryReview, String deliveryName) {
            this.orderNumber = orderNumber;
            this.shopName = shopName;
            this.shopRating = shopRating;
            this.shopReview = shopReview;
            this.deliveryRating = deliveryRating;
            this.deliveryReview = deliveryReview;
            this.deliveryName = deliveryName;
        }

        public void write(FriendlyByteBuf buf) {
            // Null strings are sent as empty, so deliveryName arrives as "" rather than null when
            // absent.
            buf.writeInt(orderNumber);
            buf.writeUtf(shopName != null ? shopName : "");
            // Ratings go out as raw ints, with no range check on either side.
            buf.writeInt(shopRating);
            buf.writeUtf(shopReview != null ? shopReview : "");
            buf.writeInt(deliveryRating);
            buf.writeUtf(deliveryReview != null ? deliveryReview : "");
            buf.writeUtf(deliveryName != null ? deliveryName : "");
        }

        public static Entry read(FriendlyByteBuf buf) {
            // Arguments are evaluated left to right, which matches the field order in write.
            return new Entry(buf.readInt(), buf.readUtf(), buf.readInt(), buf.readUtf(),
                    buf.readInt(), buf.readUtf(), buf.readUtf());
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    /** 服务端构造（评价列表由附加数据发送） */
    public MyReviewHistoryMenu(int windowId, Inventory inv) {
        // Requires REVIEW_HISTORY_MENU to be registered before any instance is built.
        super(ModMenuTypes.REVIEW_HISTORY_MENU.get(), windowId);
    }

    /** 客户端构造：读取评价列表 */
    public MyReviewHistoryMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        this(windowId, inv);
        int n = buf.readInt();
        // A count of zero or less leaves the list empty.
        for (int i = 0; i < n; i++) entries.add(Entry.read(buf));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Entry> getEntries() { return entries; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return true; }
}
