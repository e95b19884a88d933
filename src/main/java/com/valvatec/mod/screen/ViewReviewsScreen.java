/*
 * Draws a read-only list of reviews taken from the menu: renderBg paints the background, gradient
 * title bar and card panel, then renderGui draws the centred title, the average line, and a window
 * of at most three entries with a scrollbar. The menu's mode picks the title and name labels, and
 * chooses which panel the back button and ESC reopen through OpenMenuC2SPacket. scrollOffset is
 * the only state shared between drawing and scrolling: onMouseScrolled moves it and renderGui
 * clamps it again each frame before using it.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.ViewReviewsMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 查看评价的浏览界面。
 * 顶部一行标题，其下为平均分与评价总数，再下方是评价滚动列表，每条包含：
 * <ul>
 * <li>订单号 + 顾客/店铺名</li>
 * <li>五星评分</li>
 * <li>评论</li>
 * </ul>
 * 支持鼠标滚轮滚动；ESC 或返回按钮回到对应面板。
 */
public class ViewReviewsScreen extends ScaledContainerScreen<ViewReviewsMenu> {

    private static final int COLOR_BG         = 0xFFF5F6FA;
    private static final int COLOR_CARD       = 0xFFFFFFFF;
    private static final int COLOR_BORDER     = 0xFFE0E0E0;
    private static final int COLOR_TEXT_DARK  = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;
    private static final int COLOR_ACCENT     = 0xFF5B8DEF;
    private static final int COLOR_STAR_ON    = 0xFFF1C40F;
    private static final int COLOR_STAR_OFF   = 0xFFBDC3C7;
    private static final int COLOR_ACCENT_ORANGE = 0xFFE67E22;

    /**
     * Row pitch of the list; each card is filled ENTRY_H - 6 = 46 pixels tall, leaving a 6-pixel
     * gap to the next.
     */
    private static final int ENTRY_H = 52;
    /**
     * Offset from the panel top (y + 34) to the first row, which leaves room for the average line
     * drawn at y + 44.
     */
    private static final int HEAD_H  = 40;
    /** 同时可见的评价条数 */
    private static final int VISIBLE = 3;

    /**
     * Index of the first visible entry, kept within 0..max(0, size - VISIBLE) by both renderGui
     * and onMouseScrolled.
     */
    private int scrollOffset = 0;

    public ViewReviewsScreen(ViewReviewsMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 360;
        this.imageHeight = 280;
    }

    @Override
    protected void init() {
        super.init();
        // Moves the inherited title label far off screen, since renderGui draws its own centred
        // title instead.
        titleLabelX = -1000;
        titleLabelY = -1000;

        // 返回按钮：根据 mode 决定切回商家面板 or 骑手面板
        int backCase = menu.getMode() == ViewReviewsMenu.MODE_SHOP ? 2 : 3;
        addRenderableWidget(Button.builder(Component.literal("← 返回"), b ->
                        PacketDistributor.sendToServer(new OpenMenuC2SPacket(backCase)))
                .bounds(this.leftPos + 8, this.topPos + 5, 56, 18)
                .build());
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        int x = this.leftPos, y = this.topPos;
        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, COLOR_BG);
        drawGradientTitleBar(guiGraphics, x, y, this.imageWidth, 28);
        drawPanel(guiGraphics, x + 8, y + 34, this.imageWidth - 16, this.imageHeight - 42);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {}

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        int x = this.leftPos, y = this.topPos;
        List<ViewReviewsMenu.ReviewEntry> entries = menu.getEntries();
        boolean shopMode = menu.getMode() == ViewReviewsMenu.MODE_SHOP;

        // 标题行
        String title = shopMode ? "🏪 我的店铺评价" : "🛵 我的配送评价";
        // Centres the text, e.g. imageWidth 360 and a 100-pixel title give titleX = x + 130.
        int titleX = x + (this.imageWidth - font.width(title)) / 2;
        guiGraphics.drawString(font, title, titleX, y + 9, COLOR_TEXT_LIGHT, false);

        // 平均分 + 总数
        String avgText = "⭐ 平均分: " + String.format("%.1f", menu.getAverage())
                + "  (" + entries.size() + " 条)";
        guiGraphics.drawString(font, avgText, x + 18, y + 44, COLOR_ACCENT_ORANGE, false);

        int listX = x + 16;
        int listTop = y + 34 + HEAD_H;
        int listW = this.imageWidth - 32;

        if (entries.isEmpty()) {
            guiGraphics.drawString(font, "暂无评价，好好经营获取好评吧~",
                    x + 18, listTop + 30, COLOR_TEXT_SECONDARY, false);
            return;
        }

        // Clamped every frame before indexing, so the loop below never reads past the list; e.g. 5
        // entries give maxScroll 2.
        int maxScroll = Math.max(0, entries.size() - VISIBLE);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;

        int end = Math.min(entries.size(), scrollOffset + VISIBLE);
        for (int i = scrollOffset; i < end; i++) {
            ViewReviewsMenu.ReviewEntry e = entries.get(i);
            // Rows are placed relative to the window, e.g. i = 4 with scrollOffset 2 lands at
            // listTop + 104.
            int ry = listTop + (i - scrollOffset) * ENTRY_H;
            // Shading follows the absolute index, so each entry keeps its colour while the list
            // scrolls.
            int bg = (i % 2 == 0) ? COLOR_CARD : 0xFFF8F9FB;
            guiGraphics.fill(listX, ry, listX + listW, ry + ENTRY_H - 6, bg);
            guiGraphics.fill(listX, ry, listX + 3, ry + ENTRY_H - 6, COLOR_ACCENT);

            String head = "订单 #" + e.orderNumber + "  ·  " +
                    (shopMode ? "顾客: " : "店铺: ") + truncate(e.fromName, 12);
            guiGraphics.drawString(font, head, listX + 10, ry + 6, COLOR_TEXT_DARK, false);

            // 五星
            drawStars(guiGraphics, listX + 10, ry + 22, e.rating);

            String comment = truncate(e.comment, 34);
            guiGraphics.drawString(font, "“" + comment + "”",
                    listX + 10, ry + 38, COLOR_TEXT_SECONDARY, false);
        }

        // 简单滚动条
        if (entries.size() > VISIBLE) {
            int trackH = ENTRY_H * VISIBLE;
            // Thumb is proportional to the visible share but at least 20 pixels, e.g. 10 entries
            // give 156 * 3 / 10 = 46.
            int thumbH = Math.max(20, trackH * VISIBLE / entries.size());
            // Offset 0 puts the thumb at the track top and offset maxScroll at its bottom, e.g. 10
            // entries at offset 7 give listTop + 110; the Math.max guard keeps the divisor at 1 or
            // more.
            int thumbY = listTop + (trackH - thumbH) * scrollOffset / Math.max(1, maxScroll);
            int sbX = listX + listW + 4;
            guiGraphics.fill(sbX, listTop, sbX + 3, listTop + trackH, COLOR_BORDER);
            guiGraphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, COLOR_ACCENT);
        }
    }

    private void drawStars(GuiGraphics guiGraphics, int sx, int sy, int rating) {
        for (int i = 0; i < 5; i++) {
            // Ratings above 5 show five filled stars and ratings of 0 or below show none.
            String star = i < rating ? "★" : "☆";
            int color = i < rating ? COLOR_STAR_ON : COLOR_STAR_OFF;
            guiGraphics.drawString(font, star, sx + i * 16, sy, color, false);
        }
    }

    private String truncate(String s, int max) {
        if (s == null) return "";
        if (s.length() <= max) return s;
        // Result is at most max characters: the first max - 1 plus an ellipsis, e.g. 20 characters
        // with max 12 give 11 plus "…".
        return s.substring(0, max - 1) + "…";
    }

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        List<ViewReviewsMenu.ReviewEntry> entries = menu.getEntries();
        if (entries.isEmpty()) return false;
        int x = this.leftPos, y = this.topPos;
        int listX = x + 16;
        int listTop = y + 34 + HEAD_H;
        int listBottom = y + this.imageHeight - 14;
        int listW = this.imageWidth - 32;
        // The hit area extends 8 pixels past the list so the scrollbar at listX + listW + 4 also
        // scrolls; returning false leaves the event to other handlers.
        if (mouseX < listX || mouseX > listX + listW + 8
                || mouseY < listTop || mouseY > listBottom) return false;
        int max = Math.max(0, entries.size() - VISIBLE);
        // A positive delta moves toward earlier entries; the int cast truncates fractional deltas,
        // so 0.5 does not move the list.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int) delta, max));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key; handling it here asks the server to reopen the previous
        // panel and returns true so the default handler does not run.
        if (keyCode == 256) {
            int backCase = menu.getMode() == ViewReviewsMenu.MODE_SHOP ? 2 : 3;
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(backCase));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ===== 渐变/面板 =====
    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        for (int i = 0; i < h; i++) {
            float r = (float) i / h;
            // Each row interpolates linearly between two RGB endpoints: row 0 gets 0x34, 0x98,
            // 0xDB, and since r stays below 1 the last row only approaches 0x29, 0x80, 0xB9.
            int cr = (int) (0x34 + r * (0x29 - 0x34));
            int cg = (int) (0x98 + r * (0x80 - 0x98));
            int cb = (int) (0xDB + r * (0xB9 - 0xDB));
            g.fill(x, y + i, x + w, y + i + 1, 0xFF000000 | (cr << 16) | (cg << 8) | cb);
        }
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, COLOR_CARD);
        g.fill(x, y, x + w, y + 1, COLOR_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, COLOR_BORDER);
        g.fill(x, y, x + 1, y + h, COLOR_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, COLOR_BORDER);
        // Drawn last, so the 3-pixel accent strip covers the top border line.
        g.fill(x, y, x + w, y + 3, COLOR_ACCENT);
    }
}
