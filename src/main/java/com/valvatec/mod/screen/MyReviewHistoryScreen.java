/*
 * Draws a scrollable list of the player's reviewed orders, each showing its order number, shop
 * name, and star ratings with review text for both the shop and the delivery person. The entries
 * are read from the menu on every frame. renderGui clamps the shared scrollOffset and draws at
 * most three rows. onMouseScrolled changes that offset when the wheel turns over the list. The
 * back button and the Escape key both send the same OpenMenuC2SPacket to the server instead of
 * closing the screen locally.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.MyReviewHistoryMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 我的评价记录界面：滚动展示玩家已评价的订单，以及对商家、外卖员的评分与评语。
 */
public class MyReviewHistoryScreen extends ScaledContainerScreen<MyReviewHistoryMenu> {

    private static final int COLOR_BG           = 0xFFF5F6FA; // 页面背景
    private static final int COLOR_CARD         = 0xFFFFFFFF;
    private static final int COLOR_BORDER       = 0xFFE0E0E0; // E0E0E0 边框
    private static final int COLOR_TEXT_DARK    = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT   = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;
    private static final int COLOR_ACCENT       = 0xFF5B8DEF;
    private static final int COLOR_STAR_ON      = 0xFFF1C40F; // 亮金（亮星）
    private static final int COLOR_STAR_OFF     = 0xFFBDC3C7; // 灰色（灰星）

    // —— 强调色 / 语义色 ——
    private static final int COLOR_ACCENT_ORANGE = 0xFFE67E22; // #E67E22 已评订单数文本
    private static final int COLOR_ACCENT_GREEN  = 0xFF27AE60; // #27AE60

    /**
     * Each row is 70 px apart but only 64 px are filled, leaving a 6 px gap. Three rows make a 210
     * px track that ends inside that 212 px span.
     */
    private static final int ENTRY_H = 70; // VISIBLE 行须放进 listTop..listBottom（212）
    private static final int HEAD_H  = 40; // 标题 + 已评订单数 区域
    /**
     * Number of rows drawn at once. It also sets the maximum scroll (entry count minus 3) and the
     * scroll-bar track height.
     */
    private static final int VISIBLE = 3;

    /**
     * Index of the first visible entry. onMouseScrolled writes it, and renderGui clamps it again
     * because the entry list can change size between frames.
     */
    private int scrollOffset = 0;

    public MyReviewHistoryScreen(MyReviewHistoryMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 360;
        this.imageHeight = 300;
    }

    @Override
    protected void init() {
        super.init();
        // Moves the default title label far off-screen; renderLabels is also empty, so the title
        // only comes from renderGui.
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;

        // The button sends the same packet as Escape in keyPressed, so the server chooses the menu
        // that opens next.
        addRenderableWidget(Button.builder(Component.literal("← 返回"), button ->
                PacketDistributor.sendToServer(new OpenMenuC2SPacket(9)))
                .bounds(leftPos + 8, topPos + 5, 56, 18).build());
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader colour to opaque white so a tint left by earlier rendering does not
        // colour the fills.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        int x = leftPos, y = topPos;
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, COLOR_BG);
        drawGradientTitleBar(guiGraphics, x, y, imageWidth, 28);
        // The panel starts at y + 34, just under the 28 px title bar, and is inset 8 px on each
        // side.
        drawPanel(guiGraphics, x + 8, y + 34, imageWidth - 16, imageHeight - 42);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) { }

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos, y = topPos;
        List<MyReviewHistoryMenu.Entry> entries = menu.getEntries();

        // 标题
        String title = "📖 我的评价记录";
        int titleX = x + (imageWidth - font.width(title)) / 2;
        guiGraphics.drawString(font, title, titleX, y + 9, COLOR_TEXT_LIGHT, false);

        // 已评订单数
        String countText = "已评价订单: " + entries.size() + " 单";
        guiGraphics.drawString(font, countText, x + 18, y + 44, COLOR_ACCENT_ORANGE, false);

        int listX = x + 16;
        // List rows begin below the 40 px header inside the panel, at topPos + 74.
        int listTop = y + 34 + HEAD_H;
        int listW = imageWidth - 32;

        if (entries.isEmpty()) {
            guiGraphics.drawString(font, "还没有评价记录，下单送达后记得给好评哦~",
                    x + 18, listTop + 30, COLOR_TEXT_SECONDARY, false);
            return;
        }

        // For example, 5 entries allow offsets 0 to 2; with 3 or fewer the offset is pinned at 0.
        int maxScroll = Math.max(0, entries.size() - VISIBLE);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;

        int end = Math.min(entries.size(), scrollOffset + VISIBLE);
        for (int i = scrollOffset; i < end; i++) {
            MyReviewHistoryMenu.Entry e = entries.get(i);
            // Positions are relative to the first visible entry, so entry scrollOffset sits at
            // listTop and the next two follow at 70 px steps.
            int ry = listTop + (i - scrollOffset) * ENTRY_H;

            // 斑马底色
            int bg = (i % 2 == 0) ? COLOR_CARD : 0xFFF8F9FB;
            guiGraphics.fill(listX, ry, listX + listW, ry + ENTRY_H - 6, bg);
            // 左侧强调条
            guiGraphics.fill(listX, ry, listX + 3, ry + ENTRY_H - 6, COLOR_ACCENT);

            // 第一行：订单号 + 店铺名
            String head = "订单 #" + e.orderNumber + "  ·  店铺: " + truncate(e.shopName, 14);
            guiGraphics.drawString(font, head, listX + 10, ry + 6, COLOR_TEXT_DARK, false);

            // 商家评分（星级）
            drawStars(guiGraphics, listX + 10, ry + 22, e.shopRating);
            // A rating of 0 or less counts as not rated: all stars are grey and the review text is
            // left out.
            String shopPrefix = e.shopRating > 0 ? "商家: " : "商家: 未评价";
            String shopComment = e.shopRating > 0 ? "“" + truncate(e.shopReview, 22) + "”" : "";
            // Text starts 90 px right of the stars, since five stars at a 16 px pitch take about
            // 80 px.
            guiGraphics.drawString(font, shopPrefix + shopComment, listX + 10 + 90, ry + 22,
                    e.shopRating > 0 ? COLOR_TEXT_SECONDARY : COLOR_TEXT_SECONDARY, false);

            // 外卖员评分
            drawStars(guiGraphics, listX + 10, ry + 42, e.deliveryRating);
            // A null or empty rider name falls back to the generic label.
            String deliName = (e.deliveryName != null && !e.deliveryName.isEmpty()) ? e.deliveryName : "外卖员";
            String deliPrefix = e.deliveryRating > 0 ? deliName + ": " : "外卖员: 未评价";
            String deliComment = e.deliveryRating > 0 ? "“" + truncate(e.deliveryReview, 22) + "”" : "";
            guiGraphics.drawString(font, deliPrefix + deliComment, listX + 10 + 90, ry + 42,
                    e.deliveryRating > 0 ? COLOR_TEXT_SECONDARY : COLOR_TEXT_SECONDARY, false);
        }

        // 滚动条
        if (entries.size() > VISIBLE) {
            int trackH = VISIBLE * ENTRY_H;
            // The thumb is proportional to the visible share but at least 20 px. For example, 6
            // entries give 210*3/6 = 105 px, while 40 entries give 15, which is raised to 20.
            int thumbH = Math.max(20, trackH * VISIBLE / entries.size());
            // The thumb slides over the free track length in proportion to the offset. For
            // example, with 6 entries, offset 1 and maxScroll 3: (210-105)*1/3 = 35 px below
            // listTop.
            int thumbY = listTop + (trackH - thumbH) * scrollOffset / Math.max(1, maxScroll);
            int sbX = listX + listW + 4;
            guiGraphics.fill(sbX, listTop, sbX + 3, listTop + trackH, COLOR_BORDER);
            guiGraphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, COLOR_ACCENT);
        }
    }

    /** 在 (sx, sy) 起画 5 颗星，rating 亮金其余灰 */
    private void drawStars(GuiGraphics g, int sx, int sy, int rating) {
        // A rating of 0 or less shows five hollow grey glyphs; any rating of 5 or more shows five
        // gold ones.
        for (int i = 0; i < 5; i++) {
            String star = i < rating ? "★" : "☆";
            int color = i < rating ? COLOR_STAR_ON : COLOR_STAR_OFF;
            g.drawString(font, star, sx + i * 16, sy, color, false);
        }
    }

    /**
     * Keeps the first max - 1 characters and appends an ellipsis, so the result is max characters
     * long. A 20-character shop name with max 14 becomes 13 characters plus "…", and null becomes
     * an empty string.
     */
    private String truncate(String s, int max) {
        if (s == null) return "";
        if (s.length() <= max) return s;
        return s.substring(0, max - 1) + "…";
    }

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        List<MyReviewHistoryMenu.Entry> entries = menu.getEntries();
        // With no entries there is nothing to scroll, so the event is reported as unhandled.
        if (entries.isEmpty()) return false;
        int x = leftPos, y = topPos;
        int listX = x + 16;
        int listTop = y + 34 + HEAD_H;
        int listBottom = y + imageHeight - 14;
        int listW = imageWidth - 32;
        // The hit area is the list width plus 8 px, so wheel turns over the scroll bar at listX +
        // listW + 4 also count.
        if (mouseX >= listX && mouseX <= listX + listW + 8 && mouseY >= listTop && mouseY <= listBottom) {
            int max = Math.max(0, entries.size() - VISIBLE);
            // A positive delta (wheel up) lowers the offset. The int cast truncates, so a delta of
            // 0.5 moves nothing and 2.7 moves two rows; the result is clamped to 0..max.
            scrollOffset = Math.max(0, Math.min(scrollOffset - (int) delta, max));
            return true;
        }
        return false;
    }

    // ================================================================
    // 视觉工具方法
    // ================================================================

    /** 渐变标题条 */
    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        for (int i = 0; i < h; i++) {
            // Each channel is interpolated linearly per row. Because ratio only reaches (h-1)/h,
            // the last row stops just short of the end colour. For h 28, row 14 gives red = 0x34 +
            // 0.5*(0x29-0x34) = 46.5, cast to 46.
            float ratio = (float) i / h;
            int r = (int)(0x34 + ratio * (0x29 - 0x34));
            int gr = (int)(0x98 + ratio * (0x80 - 0x98));
            int b = (int)(0xDB + ratio * (0xB9 - 0xDB));
            // Alpha is forced to 0xFF so each 1-pixel row is opaque.
            int c = 0xFF000000 | (r << 16) | (gr << 8) | b;
            g.fill(x, y + i, x + w, y + i + 1, c);
        }
    }

    /** 白色面板 + 1px 边框 + 顶部强调色。 */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        // Order matters: the white fill goes first, then the four 1 px border lines, then the 3 px
        // accent band, which overwrites the top border.
        g.fill(x, y, x + w, y + h, COLOR_CARD);
        g.fill(x, y, x + w, y + 1, COLOR_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, COLOR_BORDER);
        g.fill(x, y, x + 1, y + h, COLOR_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, COLOR_BORDER);
        g.fill(x, y, x + w, y + 3, COLOR_ACCENT);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is Escape in GLFW. Instead of closing locally, it asks the server for the
        // same menu switch as the back button and consumes the key.
        if (keyCode == 256) {
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
