/*
 * Renders a container screen listing the delivery history held by CompletedDeliveriesMenu. It
 * shows a gradient title bar, a summary card with the entry count and total fee, and a scrolling
 * window of three entry rows. renderBg paints the page and the title bar, and renderGui draws
 * everything else on top each frame. onMouseScrolled moves scrollOffset, and renderGui clamps that
 * offset again before using it. The back button and the escape key both send an OpenMenuC2SPacket
 * with the same argument, leaving the choice of the next screen to the server.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.CompletedDeliveriesMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 已完成订单界面
 * 显示配送历史记录，包含订单号时间、玩家名、商家、物品、配送费
 * 支持滚动翻页
 */
public class CompletedDeliveriesScreen extends ScaledContainerScreen<CompletedDeliveriesMenu> {

    // 配色
    private static final int COLOR_BG = 0xFFF5F6FA;
    private static final int COLOR_CARD = 0xFFFFFFFF;
    private static final int COLOR_BORDER = 0xFFE0E0E0;
    private static final int COLOR_TEXT_DARK = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;
    private static final int COLOR_ACCENT = 0xFF27AE60;    // 完成成功 - 绿色
    private static final int COLOR_ACCENT_ORANGE = 0xFFE67E22;
    private static final int COLOR_ROW_ALT = 0xFFF8F9FB;

    // 每条记录高度
    private static final int HEAD_H = 60;
    /**
     * Vertical pitch of one row; each row's card is 6px shorter, which leaves a gap between rows.
     */
    private static final int ENTRY_H = 56;
    /**
     * Number of rows shown at once; it also sets the scroll limit and the scrollbar track height.
     */
    private static final int VISIBLE = 3;

    /**
     * Index of the first visible entry; it is clamped against the current entry count at draw
     * time.
     */
    private int scrollOffset = 0;

    /**
     * Formats deliverTime, which is treated as epoch milliseconds through new Date, in the JVM
     * default time zone.
     */
    private final SimpleDateFormat dateFmt = new SimpleDateFormat("MM-dd HH:mm");

    public CompletedDeliveriesScreen(CompletedDeliveriesMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Card size in GUI pixels; every position drawn below is an offset from leftPos/topPos
        // inside this area.
        this.imageWidth = 360;
        this.imageHeight = 300;
    }

    @Override
    protected void init() {
        super.init();
        // 调用父类init后重新设置标签位置（隐藏标签）
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;

        // 返回按钮
        this.addRenderableWidget(Button.builder(Component.literal("← 返回"),
            button -> {
                // 返回上级菜单
                PacketDistributor.sendToServer(new OpenMenuC2SPacket(3));
            })
            .bounds(this.leftPos + 8, this.topPos + 5, 56, 18)
            .build());
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The same title-bar height of 28 is the reason the stat card in renderGui starts at y +
        // 34.
        int x = leftPos, y = topPos;
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, COLOR_BG);

        // 标题栏渐变
        drawGradientTitleBar(guiGraphics, x, y, imageWidth, 28);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 不使用父类标签，全部自定义绘制
    }

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        int x = leftPos, y = topPos;
        List<CompletedDeliveriesMenu.Entry> entries = menu.getEntries();

        // 标题
        String title = "✅ 已完成订单";
        int titleX = x + (imageWidth - font.width(title)) / 2;
        guiGraphics.drawString(font, title, titleX, y + 9, COLOR_TEXT_LIGHT, false);

        // 统计卡片
        int statX = x + 8, statY = y + 34;
        int statW = imageWidth - 16, statH = 60;
        drawStatCard(guiGraphics, statX, statY, statW, statH, entries);

        // 列表区域
        int listX = x + 12, listTop = statY + statH + 8;
        int listW = imageWidth - 24;

        if (entries.isEmpty()) {
            String emptyMsg = "暂无已完成的订单，去配送几单吧~";
            guiGraphics.drawString(font, emptyMsg, x + 22, listTop + 30, COLOR_TEXT_SECONDARY, false);
        } else {
            // 滚动计算
            int maxScroll = Math.max(0, entries.size() - VISIBLE);
            if (scrollOffset < 0) scrollOffset = 0;
            if (scrollOffset > maxScroll) scrollOffset = maxScroll;

            int end = Math.min(entries.size(), scrollOffset + VISIBLE);
            for (int i = scrollOffset; i < end; i++) {
                CompletedDeliveriesMenu.Entry e = entries.get(i);
                // Rows are positioned relative to the first visible entry, so the window always
                // starts at listTop.
                int ry = listTop + (i - scrollOffset) * ENTRY_H;

                // 交替背景
                int bg = (i % 2 == 0) ? COLOR_CARD : COLOR_ROW_ALT;
                guiGraphics.fill(listX, ry, listX + listW, ry + ENTRY_H - 6, bg);

                // 左侧色条
                guiGraphics.fill(listX, ry, listX + 3, ry + ENTRY_H - 6, COLOR_ACCENT);
                // 订单信息
                String head = "#" + e.orderNumber + "  " + truncate(e.shopName, 8) + "  →  " + truncate(e.customerName, 8);
                guiGraphics.drawString(font, head, listX + 10, ry + 6, COLOR_TEXT_DARK, false);

                // 物品与详情
                String items = truncate(e.itemsDescription, 28);
                guiGraphics.drawString(font, "🍔 " + items, listX + 10, ry + 20, COLOR_TEXT_SECONDARY, false);

                // 配送费 + 耗时
                guiGraphics.drawString(font, "💰 +" + e.deliveryFee + "元", listX + 10, ry + 34, COLOR_ACCENT_ORANGE, false);
                // Zero or negative durations and timestamps are shown as a dash rather than
                // formatted.
                long secs = e.getDurationSeconds();
                String dur = secs > 0 ? formatDuration(secs) : "-";
                guiGraphics.drawString(font, "⏱ " + dur, listX + 80, ry + 34, COLOR_TEXT_SECONDARY, false);
                String time = (e.deliverTime > 0) ? dateFmt.format(new Date(e.deliverTime)) : "-";
                guiGraphics.drawString(font, "📅 " + time, listX + 130, ry + 34, COLOR_TEXT_SECONDARY, false);
            }

            // 滚动条
            if (entries.size() > VISIBLE) {
                int trackH = VISIBLE * ENTRY_H;
                // The thumb is proportional to the visible fraction, with a minimum of 20px: 6
                // entries give 168 * 3 / 6 = 84. Its top moves linearly, so offset 3 of maxScroll
                // 3 puts it at listTop + 84, flush with the track bottom.
                int thumbH = Math.max(20, trackH * VISIBLE / entries.size());
                int thumbY = listTop + (trackH - thumbH) * scrollOffset / Math.max(1, maxScroll);
                int sbX = listX + listW + 2;
                guiGraphics.fill(sbX, listTop, sbX + 3, listTop + trackH, COLOR_BORDER);
                guiGraphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, COLOR_ACCENT);
            }
        }
    }

    /**
     * The count comes from the entry list while the fee total is read from the menu. The
     * right-hand texts are right-aligned 12px in from the card edge.
     */
    private void drawStatCard(GuiGraphics g, int x, int y, int w, int h,
                              List<CompletedDeliveriesMenu.Entry> entries) {
        g.fill(x, y, x + w, y + h, COLOR_CARD);
        g.fill(x, y, x + w, y + 1, COLOR_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, COLOR_BORDER);
        g.fill(x, y, x + 1, y + h, COLOR_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, COLOR_BORDER);
        g.fill(x, y, x + w, y + 3, COLOR_ACCENT);

        g.drawString(font, "📦 已完成", x + 12, y + 12, COLOR_TEXT_DARK, false);
        g.drawString(font, entries.size() + " 单", x + 12, y + 30, COLOR_ACCENT_ORANGE, false);

        String feeText = "💰 总配送费";
        int feeX = x + w - 12 - font.width(feeText);
        g.drawString(font, feeText, feeX, y + 12, COLOR_TEXT_DARK, false);
        String fee = menu.getTotalDeliveryFee() + " 元";
        int feeNumX = x + w - 12 - font.width(fee);
        g.drawString(font, fee, feeNumX, y + 30, COLOR_ACCENT, false);
    }

    /**
     * Caps text at max characters including the ellipsis, so a 10-character name with max 8
     * becomes its first 7 characters plus "…". Null becomes an empty string.
     */
    private String truncate(String s, int max) {
        if (s == null) return "";
        if (s.length() <= max) return s;
        return s.substring(0, max - 1) + "…";
    }

    /**
     * Picks units by size: 45 gives 45秒, 125 gives 2分5秒, and 3725 gives 1时2分, with seconds dropped
     * from an hour upward.
     */
    private String formatDuration(long secs) {
        if (secs < 60) return secs + "秒";
        if (secs < 3600) return (secs / 60) + "分" + (secs % 60) + "秒";
        return (secs / 3600) + "时" + ((secs % 3600) / 60) + "分";
    }

    /**
     * The hit area must match renderGui's layout. listTop repeats statY + statH + 8 using the stat
     * card's constants, and the extra 8px on the right covers the scrollbar. A positive delta
     * moves toward earlier entries, and the int cast truncates, so deltas smaller than 1 do not
     * move the list. Returns false outside the list so the event can be handled elsewhere.
     */
    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        List<CompletedDeliveriesMenu.Entry> entries = menu.getEntries();
        if (entries.isEmpty()) return false;
        int x = leftPos, y = topPos;
        int listX = x + 12, listTop = y + 34 + 60 + 8;
        int listW = imageWidth - 24;
        if (mouseX >= listX && mouseX <= listX + listW + 8
                && mouseY >= listTop && mouseY <= y + imageHeight - 8) {
            int max = Math.max(0, entries.size() - VISIBLE);
            scrollOffset = Math.max(0, Math.min(scrollOffset - (int) delta, max));
            return true;
        }
        return false;
    }

    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        // 从浅蓝到深蓝的渐变
        for (int i = 0; i < h; i++) {
            // Linearly interpolates each channel between the two endpoint colours, one 1px row at
            // a time. Row 14 of 28 gives r 46, g 140 and b 202, and the last row (ratio 27/28)
            // stops just short of the end colour.
            float ratio = (float) i / h;
            // 起始: #3498DB, 结束: #2980B9
            int r = (int) (52 + ratio * (41 - 52));
            int gr = (int) (152 + ratio * (128 - 152));
            int b = (int) (219 + ratio * (185 - 219));
            int color = 0xFF000000 | (r << 16) | (gr << 8) | b;
            g.fill(x, y + i, x + w, y + i + 1, color);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESC键
            // 返回上级菜单
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(3));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
