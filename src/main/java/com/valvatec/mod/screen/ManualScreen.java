/*
 * Shows a client-side, book-styled manual that turns a fixed list of headings and text lines into
 * wrapped, paged lines and draws one page at a time. init fills the block list and clears the
 * cached size. Each render calls layout, which recomputes the panel rectangle and rebuilds the
 * pages only when the GUI-scaled window size has changed. render then records the button
 * rectangles that mouseClicked tests. pages, currentPage and those rectangles are the state shared
 * between rendering and input; clicks, scrolling and the arrow keys move currentPage within the
 * bounds of pages.
 */
package com.valvatec.mod.screen;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * 游戏合成手册（Minecraft 风格：书形 GUI + 分页）。
 * <p>
 * 纯客户端界面，不依赖网络同步。
 */
public class ManualScreen extends Screen {

    // ===== 布局常量 =====
    private static final int MARGIN = 28;       // 距离屏幕边缘的边距
    /**
     * Bounds for the panel size: the panel tracks the window minus the margins, but never shrinks
     * below MIN and never grows above MAX.
     */
    private static final int MIN_W = 300, MIN_H = 200;
    private static final int MAX_W = 640, MAX_H = 420;
    private static final int PAD_X = 20;        // 内容水平内边距
    private static final int TITLE_H = 30;      // 标题区高度
    private static final int FOOTER_H = 34;     // 底部翻页区高度
    private static final int LINE_H = 14;       // 每行高度
    private static final int HEAD_H = 22;       // 标题行高度

    // ===== 配色（Minecraft 风格：羊皮纸 + 书本 + 深色文字）=====
    private static final int C_COVER       = 0xFF6B4A2B;  // 封皮（深褐）
    private static final int C_COVER_EDGE  = 0xFF4A3019;  // 封皮边
    private static final int C_PAGE        = 0xFFF7F0E1;  // 纸张底色（米黄）
    private static final int C_PAGE_EDGE   = 0xFFD8C9A8;  // 纸张边
    private static final int C_TITLE_A     = 0xFF3498DB;  // 标题渐变起点（蓝）
    private static final int C_TITLE_B     = 0xFF2980B9;  // 标题渐变终点
    private static final int C_TEXT        = 0xFF2C3E50;  // 正文深字
    private static final int C_SUB         = 0xFF7F8C8D;  // 次要字（深灰）
    private static final int C_ACCENT      = 0xFF27AE60;  // 强调色（翠绿）
    private static final int C_BTN         = 0xFF2C3E50;  // 按钮底
    private static final int C_BTN_HOVER   = 0xFF34495E;  // 按钮悬停

    // ===== 文本块（用于分页测量）=====
    private static class Block {
        /**
         * A heading block's first wrapped line gets HEAD_H height and the heading colour; the rest
         * of its lines render like body text.
         */
        final boolean heading;   // true=二级标题，false=普通文本
        final Component text;
        Block(boolean heading, Component text) { this.heading = heading; this.text = text; }
    }
    /**
     * Source content for pagination; it is rebuilt by buildBlocks on each init and rewrapped
     * whenever the size changes.
     */
    private final List<Block> blocks = new ArrayList<>();

    // ===== 分页后的渲染行 =====
    private static class RenderLine {
        final FormattedCharSequence text;
        final boolean heading;
        /**
         * Is 10 only for a heading line that is not the first line of the whole manual and does
         * not open a page; otherwise it is 0.
         */
        final int spacingBefore;  // 行前额外空隙
        RenderLine(FormattedCharSequence text, boolean heading, int spacingBefore) {
            this.text = text; this.heading = heading; this.spacingBefore = spacingBefore;
        }
    }
    /**
     * Each inner list is one page of pre-wrapped lines; buildPages leaves at least one page,
     * possibly empty.
     */
    private List<List<RenderLine>> pages = new ArrayList<>();
    private int currentPage = 0;

    // ===== 面板几何 & 按钮热区 =====
    private int panelX, panelY, panelW, panelH;
    /**
     * Rectangles are stored as {x, y, width, height} and overwritten on every render, so hit tests
     * use the positions last drawn.
     */
    private int[] btnPrev = {0, 0, 0, 0};
    private int[] btnNext = {0, 0, 0, 0};
    private int[] btnClose = {0, 0, 0, 0};
    /**
     * -1 cannot equal a real scaled size, so setting it forces the next layout call to rebuild the
     * pages.
     */
    private int lastW = -1, lastH = -1;

    public ManualScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        super.init();
        buildBlocks();
        // Reopening or reinitialising always starts from the first page; the cleared size makes
        // pages rebuild on the next render.
        currentPage = 0;
        lastW = -1;
        lastH = -1; // 触发重新分页
    }

    @Override
    public void resize(Minecraft mc, int w, int h) {
        super.resize(mc, w, h);
        // The new window size changes panelW/panelH, so the pages must be re-split at the next
        // layout.
        lastW = -1;
        lastH = -1;
    }

    private void buildBlocks() {
        // Cleared first so repeated init calls do not append the content twice.
        blocks.clear();
        ChatFormatting G = ChatFormatting.GREEN;
        ChatFormatting B = ChatFormatting.BOLD;

        // 一、手机芯片
        blocks.add(new Block(true, Component.literal("一、合成手机芯片").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal("红石 + 铁锭 + 金锭 → 手机芯片")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("（做出芯片即解锁「外卖系统」成就栏）")
                .withStyle(ChatFormatting.GRAY)));

        // 二、手机
        blocks.add(new Block(true, Component.literal("二、合成手机").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal("玻璃 + 红石 + 手机芯片 + 1元硬币 → 手机")
                .withStyle(ChatFormatting.DARK_GRAY)));

        // 三、使用手机
        blocks.add(new Block(true, Component.literal("三、使用手机（右键）").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal("· 顾客：浏览店铺、下单、支付1元硬币")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("· 商家：开店、上架商品、管理订单")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("· 外卖员：接单、取餐、配送赚配送费")
                .withStyle(ChatFormatting.DARK_GRAY)));

        // 四、设备
        blocks.add(new Block(true, Component.literal("四、合成设备").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal("电脑：铁块 + 玻璃板 + 红石 + 1元硬币（商家后台）")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("打印机：铁锭 + 红石 + 纸 + 1元硬币（自动接单）")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("外卖箱：8 铁锭 + 1元硬币（存放订单）")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("智能外卖柜：铁块 + 红石 + 外卖箱（自助取件）")
                .withStyle(ChatFormatting.DARK_GRAY)));

        // 五、外卖柜 & 打包袋
        blocks.add(new Block(true, Component.literal("五、外卖柜 & 打包袋").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal("· 放置外卖柜，右键存入「打包袋」")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("· 打包袋：装入物品 → 封装 → 存入柜")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("· 顾客凭 6 位取件码自助取件")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("· 放置时自动在小地图标记航点")
                .withStyle(ChatFormatting.GRAY)));
        blocks.add(new Block(false, Component.literal("  （JourneyMap / Xaero / VoxelMap）")
                .withStyle(ChatFormatting.GRAY)));

        // 六、货币
        blocks.add(new Block(true, Component.literal("六、货币").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal(
                "1元硬币由铜锭合成；5/10/20/50/100元纸币通过余额提现获得，"
                        + "用于下单与提现。")
                .withStyle(ChatFormatting.DARK_GRAY)));

        // 七、成就
        blocks.add(new Block(true, Component.literal("七、成就").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal("合成关键设备会点亮「外卖系统」成就栏")
                .withStyle(ChatFormatting.DARK_GRAY)));
        blocks.add(new Block(false, Component.literal("（按 L 打开成就界面查看）。")
                .withStyle(ChatFormatting.GRAY)));

        // 八、提示
        blocks.add(new Block(true, Component.literal("八、提示").withStyle(G).withStyle(B)));
        blocks.add(new Block(false, Component.literal("装了 JEI 模组可查看全部合成表。")
                .withStyle(ChatFormatting.GRAY)));
        blocks.add(new Block(false, Component.literal("卡关了？再读一遍这本手册吧！")
                .withStyle(G)));
    }

    // ===== 布局 + 分页（屏幕大小变化才重排）=====
    private void layout() {
        // Worked example: scaled size 427x240 gives panelW = clamp(371, 300, 640) = 371 and panelH
        // = clamp(184, 200, 420) = 200, so panelX = 28 and panelY = 20.
        Window win = minecraft.getWindow();
        int sw = win.getGuiScaledWidth();
        int sh = win.getGuiScaledHeight();
        panelW = Mth.clamp(sw - MARGIN * 2, MIN_W, MAX_W);
        panelH = Mth.clamp(sh - MARGIN * 2, MIN_H, MAX_H);
        panelX = (sw - panelW) / 2;
        panelY = (sh - panelH) / 2;
        // Pages depend only on panelW/panelH, which are fixed by the scaled size, so comparing
        // sw/sh is enough to know when a re-split is needed.
        if (sw != lastW || sh != lastH) {
            buildPages();
            lastW = sw;
            lastH = sh;
            // After a re-split there may be fewer pages, so the current index is pulled back into
            // range.
            currentPage = Mth.clamp(currentPage, 0, Math.max(0, pages.size() - 1));
        }
    }

    private void buildPages() {
        pages.clear();
        int contentW = panelW - PAD_X * 2;
        // These bounds match the ones render uses for clipping, so a full page exactly fills the
        // visible area.
        int contentTop = panelY + TITLE_H + 10;
        int contentBottom = panelY + panelH - FOOTER_H - 8;
        // With panelH = 200 the content height is 200 - 40 - 42 = 118, which fits one heading (22)
        // plus six body lines (84), with room to spare.
        int contentH = Math.max(20, contentBottom - contentTop);

        List<RenderLine> cur = new ArrayList<>();
        int used = 0;
        boolean firstBlock = true;

        for (Block b : blocks) {
            // Wraps the block to the content width; one block can yield several lines, and each
            // line is placed on a page on its own.
            List<FormattedCharSequence> wrapped = font.split(b.text, contentW);
            for (int i = 0; i < wrapped.size(); i++) {
                boolean isHeadLine = b.heading && i == 0;
                // 仅块之间（非页首）的标题行加大间距
                int spacing = (!firstBlock && isHeadLine) ? 10 : 0;
                int h = isHeadLine ? HEAD_H : LINE_H;
                // A page is closed only if it already holds a line, so a line taller than contentH
                // still lands on an empty page and the loop always moves on.
                if (!cur.isEmpty() && used + spacing + h > contentH) {
                    pages.add(cur);
                    cur = new ArrayList<>();
                    used = 0;
                    // A line that starts a new page drops its gap so the page does not open with
                    // blank space.
                    spacing = 0;
                }
                cur.add(new RenderLine(wrapped.get(i), isHeadLine, spacing));
                used += spacing + h;
                // Cleared after the very first line, so only the manual's opening heading is
                // exempt from the 10-pixel gap.
                firstBlock = false;
            }
        }
        if (!cur.isEmpty()) pages.add(cur);
        // Guarantees that pages.get(0) exists even when no lines were produced.
        if (pages.isEmpty()) pages.add(new ArrayList<>());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        // Runs every frame before drawing so the geometry and pages match the current window size.
        layout();

        int x = panelX, y = panelY, w = panelW, h = panelH;

        // ---- 书本边框：封皮边 + 封皮 ----
        g.fill(x - 4, y - 4, x + w + 4, y + h + 4, C_COVER_EDGE);
        // Layered fills: a 4-pixel dark edge, then a 2-pixel cover, then the page drawn over them.
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, C_COVER);

        // 纸张
        g.fill(x, y, x + w, y + h, C_PAGE);
        // 纸张左右近边
        g.fill(x, y, x + 1, y + h, C_PAGE_EDGE);
        g.fill(x + w - 1, y, x + w, y + h, C_PAGE_EDGE);

        // ---- 标题：蓝色渐变 ----
        for (int i = 0; i < TITLE_H; i++) {
            // Blends each row from 0x3498DB to 0x2980B9; at row 15, t = 0.5 gives r = 46 (46.5
            // truncated), g = 140, b = 202.
            float t = i / (float) TITLE_H;
            int rr = (int) (0x34 + t * (0x29 - 0x34));
            int gg = (int) (0x98 + t * (0x80 - 0x98));
            int bb = (int) (0xDB + t * (0xB9 - 0xDB));
            int col = 0xFF000000 | (rr << 16) | (gg << 8) | bb;
            g.fill(x, y + i, x + w, y + i + 1, col);
        }
        String title = this.title.getString();
        int tw = this.font.width(title);
        g.drawString(this.font, title, x + (w - tw) / 2, y + 10, 0xFFFFFFFF, false);

        // ---- 关闭按钮 ----
        btnClose = new int[]{x + w - 26, y + 5, 20, 20};
        // A 20x20 box inside the top-right of the title bar.
        drawButton(g, btnClose, "✕", mouseX, mouseY);

        // ---- 正文（裁剪）----
        int contentX = x + PAD_X;
        int contentTop = y + TITLE_H + 10;
        // Uses the same bottom bound as buildPages, so the clipped area is the height that
        // pagination filled.
        int contentH = y + h - FOOTER_H - 8 - contentTop;
        // The clip carries 2 pixels of slack on each side so glyph edges at the content border are
        // not cut.
        g.enableScissor(contentX - 2, contentTop - 2, x + w - PAD_X + 2, contentTop + contentH + 2);

        int yy = contentTop;
        if (currentPage < pages.size()) {
            for (RenderLine rl : pages.get(currentPage)) {
                // Advances yy by the same gap and row height that buildPages counted, and places
                // the text 4 or 3 pixels down inside its row.
                yy += rl.spacingBefore;
                int col = rl.heading ? 0xFF1E8449 : C_TEXT;
                int lineY = rl.heading ? yy + 4 : yy + 3;
                g.drawString(this.font, rl.text, contentX, lineY, col, false);
                yy += rl.heading ? HEAD_H : LINE_H;
            }
        }
        g.disableScissor();

        // ---- 底部分隔线（装饰）----
        int fY = y + h - FOOTER_H;
        g.fill(x, fY, x + w, fY + 1, C_PAGE_EDGE);

        // ---- 页码 ----
        int pcount = Math.max(1, pages.size());
        String pageStr = "第 " + (currentPage + 1) + " / " + pcount + " 页";
        int pw = this.font.width(pageStr);
        g.drawString(this.font, pageStr, x + (w - pw) / 2, fY + 12, C_TEXT, false);

        // ---- 翻页按钮 ----
        btnPrev = new int[]{x + 10, fY + 5, 70, 24};
        btnNext = new int[]{x + w - 80, fY + 5, 70, 24};
        // At either end the button keeps its place but changes its label, turns grey, and ignores
        // hover.
        drawButton(g, btnPrev, currentPage <= 0 ? "« 首页" : "« 上一页", mouseX, mouseY, currentPage > 0);
        drawButton(g, btnNext, currentPage >= pcount - 1 ? "末页 »" : "下一页 »", mouseX, mouseY, currentPage < pcount - 1);
    }

    private void drawButton(GuiGraphics g, int[] r, String label, int mx, int my) {
        // Convenience overload for buttons that are always enabled, such as close.
        drawButton(g, r, label, mx, my, true);
    }

    private void drawButton(GuiGraphics g, int[] r, String label, int mx, int my, boolean enabled) {
        int bx = r[0], by = r[1], bw = r[2], bh = r[3];
        // Edges are inclusive, the same as hit, so the hover highlight and the clickable area
        // match.
        boolean hover = enabled && mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
        int bg = !enabled ? 0xFF95A5A6 : (hover ? C_BTN_HOVER : C_BTN);
        g.fill(bx, by, bx + bw, by + bh, bg);
        // 上下半透明暗边
        g.fill(bx, by, bx + bw, by + 1, 0x55000000);
        g.fill(bx, by + bh - 1, bx + bw, by + bh, 0x55000000);
        int lw = this.font.width(label);
        // Centres the label on a 9-pixel text height; for a 24-pixel button the text starts 7
        // pixels down.
        g.drawString(this.font, label, bx + (bw - lw) / 2, by + (bh - 9) / 2, enabled ? 0xFFFFFFFF : 0xFFDDDDDD, false);
    }

    // ===== 交互 =====
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Ensures pages match the current size before the bounds checks; the button rectangles
        // still come from the last render.
        layout();
        int mx = (int) mouseX, my = (int) mouseY;
        // Close is tested first, so it wins if a click falls where rectangles overlap.
        if (hit(btnClose, mx, my)) { this.onClose(); return true; }
        // A click on a disabled end button is not consumed here and falls through to super.
        if (hit(btnPrev, mx, my) && currentPage > 0) { currentPage--; return true; }
        if (hit(btnNext, mx, my) && currentPage < pages.size() - 1) { currentPage++; return true; }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double delta = scrollY;
        // Scrolling down (negative delta) goes to the next page and scrolling up goes back.
        if (delta < 0 && currentPage < pages.size() - 1) { currentPage++; return true; }
        if (delta > 0 && currentPage > 0) { currentPage--; return true; }
        // Scroll is consumed even at the first or last page.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { this.onClose(); return true; } // Esc
        // At either end the arrow key is not handled here and passes to the default handling.
        if (keyCode == 263 && currentPage > 0) { currentPage--; return true; } // ←
        if (keyCode == 262 && currentPage < pages.size() - 1) { currentPage++; return true; } // →
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private boolean hit(int[] r, int mx, int my) {
        // Inclusive on all four edges, so a rectangle of width w covers w + 1 pixel columns.
        return mx >= r[0] && mx <= r[0] + r[2] && my >= r[1] && my <= r[1] + r[3];
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the manual is open.
        return false;
    }
}
