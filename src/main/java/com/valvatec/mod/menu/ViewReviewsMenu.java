/*
 * Holds a read-only review view (shop or delivery-person mode, an average score and a list of
 * review entries) in a menu that has no slots. The server passes the list directly, while the
 * client rebuilds the same state from extraData. The buffer must therefore hold an int mode, then
 * a float average, then an int count, then that many entries in ReviewEntry.write layout. Entries
 * are copied into the menu's own list, so the menu keeps its snapshot even if the caller's list
 * changes later.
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
 * 查看评价菜单（纯展示，容器槽位为空）。
 *
 * <p>按打开模式显示两种评价：
 * <ul>
 *   <li>{@link #MODE_SHOP}：查看店铺评价</li>
 *   <li>{@link #MODE_DELIVERY}：查看外卖员评价</li>
 * </ul>
 * 客户端从 extraData 读取模式、平均分与评价列表快照。
 */
public class ViewReviewsMenu extends AbstractContainerMenu {

    /** 查看店铺评价。 */
    public static final int MODE_SHOP = 0;
    /** 查看外卖员评价。 */
    public static final int MODE_DELIVERY = 1;

    private final int mode;
    private final float average;
    /** 评价列表（服务端快照）。 */
    private final List<ReviewEntry> entries = new ArrayList<>();

    /** 服务端构造器：携带完整评价列表快照。 */
    public ViewReviewsMenu(int windowId, Inventory playerInventory, int mode, float average,
                           List<ReviewEntry> entries) {
        super(ModMenuTypes.REVIEW_VIEW_MENU.get(), windowId);
        this.mode = mode;
        this.average = average;
        // A null list leaves the menu with no entries instead of failing.
        if (entries != null) {
            this.entries.addAll(entries);
        }
    }

    /** 客户端构造器：解析 extraData（mode + average + 评价列表）。 */
    public ViewReviewsMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // Java evaluates arguments left to right, so mode, average and entries are consumed in
        // exactly the order the sender wrote them.
        this(windowId, playerInventory, extraData.readInt(), extraData.readFloat(),
                readEntries(extraData));
    }

    /** 空数据构造器。 */
    public ViewReviewsMenu(int windowId, Inventory playerInventory) {
        // Defaults to shop mode, a 0 average and no entries.
        this(windowId, playerInventory, MODE_SHOP, 0f, new ArrayList<>());
    }

    public int getMode() {
        return mode;
    }

    public float getAverage() {
        return average;
    }

    /**
     * Returns the menu's own list rather than a copy, so changes made by a caller alter what the
     * menu holds.
     */
    public List<ReviewEntry> getEntries() {
        return entries;
    }

    private static List<ReviewEntry> readEntries(FriendlyByteBuf extraData) {
        List<ReviewEntry> result = new ArrayList<>();
        // The count prefix controls the loop; a count of 0 or less yields an empty list.
        int size = extraData.readInt();
        for (int i = 0; i < size; i++) {
            result.add(ReviewEntry.read(extraData));
        }
        return result;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // 纯展示菜单，无槽位，无需处理快捷转移
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true, so this check never closes the menu on its own.
        return true;
    }

    /** 单条评价快照，可序列化进 extraData 供客户端还原。 */
    public static class ReviewEntry {
        public final int orderNumber;
        public final String fromName;
        public final int rating;
        public final String comment;

        public ReviewEntry(int orderNumber, String fromName, int rating, String comment) {
            this.orderNumber = orderNumber;
            this.fromName = fromName;
            this.rating = rating;
            this.comment = comment;
        }

        public void write(FriendlyByteBuf buf) {
            buf.writeInt(orderNumber);
            // A null name is sent as an empty string, so after a round trip the client sees ""
            // rather than null; comment is handled the same way.
            buf.writeUtf(fromName != null ? fromName : "");
            buf.writeInt(rating);
            buf.writeUtf(comment != null ? comment : "");
        }

        public static ReviewEntry read(FriendlyByteBuf buf) {
            // Reads fields in the same order write emits them (int, string, int, string); any
            // change to one side must be mirrored in the other.
            return new ReviewEntry(buf.readInt(), buf.readUtf(), buf.readInt(), buf.readUtf());
        }
    }
}
