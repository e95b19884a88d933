/*
 * Renders a three-tab client screen for platform staff: refund requests, complaints, and a
 * read-only list of shop fees, all read from the menu's lists on every frame. The tab index, the
 * selected refund and complaint indices and three scroll offsets are screen-local state. The draw
 * methods and the mouse handlers share this state and recompute the same pixel geometry from the
 * layout constants, so hit areas line up with what is drawn. Approving or rejecting a refund sends
 * a packet straight to the server, while upholding or dismissing a complaint opens a dialog screen
 * with this screen as its parent. The back button and Escape both send an open-menu packet with id
 * 9 rather than closing locally.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.PlatformCenterMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.valvatec.mod.network.PlatformHandleComplaintC2SPacket;
import com.valvatec.mod.network.PlatformProcessRefundC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 平台处理中心界面。左侧 = 待处理列表（退款/投诉），右侧 = 处理操作；
 * 第三个 Tab「店铺监管」展示各店铺的起送价/打包费/配送费。
 */
public class PlatformCenterScreen extends ScaledContainerScreen<PlatformCenterMenu> {

    /**
     * Colors are 0xAARRGGBB values with full alpha, as expected by GuiGraphics fill and
     * drawString.
     */
    private static final int C_BG = 0xFFEEF1F6;
    private static final int C_CARD = 0xFFFFFFFF;
    private static final int C_BORDER = 0xFFD8DEE8;
    private static final int C_TEXT = 0xFF2C3E50;
    private static final int C_SUBTEXT = 0xFF7F8C8D;

    /**
     * Each tab has its own accent, used for the active tab fill, the 3 px strip on its panels and
     * the selected-row highlight.
     */
    private static final int ACCENT = 0xFF2C7BE5;
    private static final int ACCENT_REFUND = 0xFF5B8DEF;
    private static final int ACCENT_COMPLAINT = 0xFFE67E22;
    private static final int ACCENT_SHOP = 0xFF27AE60;

    private static final int COLOR_GREEN = 0xFF27AE60;
    private static final int COLOR_RED = 0xFFE74C3C;
    private static final int COLOR_BLUE = 0xFF2C7BE5;

    // 界面尺寸
    private static final int IMG_W = 360;
    private static final int IMG_H = 350;
    /**
     * Three tabs 112 px wide with 4 px gaps, starting at x 8, span 3×112 + 2×4 = 344 px and end at
     * 352, inside the 360 px image.
     */
    private static final int TITLE_H = 28;
    private static final int TAB_Y = 30;
    private static final int TAB_H = 22;
    private static final int TAB_W = 112;
    private static final int TAB_GAP = 4;

    private static final int LEFT_X = 8;
    private static final int LEFT_W = 172;
    /**
     * The right column starts at 8 + 172 + 8 = 188 and, at 164 px wide, ends at 352, leaving the
     * same 8 px margin as the left side.
     */
    private static final int RIGHT_X = LEFT_X + LEFT_W + 8;
    private static final int RIGHT_W = 164;
    private static final int LIST_TOP = 76; // 列表在各栏标题（DETAIL_TOP + 6）之下

    /**
     * Row height times visible rows keeps each list inside the 286 px panel that runs from y 56 to
     * 342: refunds 8×30 = 240 (ending at 316), complaints 5×46 = 230 (306), shops 6×44 = 264
     * (340).
     */
    private static final int REFUND_ROW_H = 30;
    private static final int REFUND_VISIBLE = 8;
    private static final int COMPLAINT_ROW_H = 46;
    private static final int COMPLAINT_VISIBLE = 5;
    private static final int SHOP_ROW_H = 44;
    private static final int SHOP_VISIBLE = 6;

    private static final int DETAIL_TOP = 56;
    /**
     * The two action buttons, 70 px each with an 8 px gap, take 148 of the right panel's 164 px at
     * y 300, below the detail text.
     */
    private static final int ACTION_Y = 300;
    private static final int ACTION_H = 22;
    private static final int ACTION_W = 70;

    /**
     * 0 selects refunds and 1 selects complaints; draw and click code treat every other value as
     * the shop tab. It changes only when a tab is clicked.
     */
    private int tabIndex = 0;

    /**
     * -1 means nothing is selected. These are indices into the menu's current lists and are
     * re-validated on each read, because a list can change size while the index is kept.
     */
    private int selectedRefundIndex = -1;
    private int selectedComplaintIndex = -1;

    /**
     * Each offset is the index of the first visible row. Draw code clamps it when a list shrinks,
     * and the scroll handler clamps it on every change.
     */
    private int refundScrollOffset = 0;
    private int complaintScrollOffset = 0;
    private int shopScrollOffset = 0;

    /**
     * Sets the 360×350 image size that every layout computation below is based on.
     */
    public PlatformCenterScreen(PlatformCenterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = IMG_W;
        this.imageHeight = IMG_H;
    }

    @Override
    protected void init() {
        super.init();
        // Moving the default title label far off-screen hides it; renderGui draws a centered title
        // instead.
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;

        int x = leftPos, y = topPos;
        // The back arrow in the title bar sends OpenMenuC2SPacket(9) to the server, the same
        // request Escape sends in keyPressed.
        addRenderableWidget(Button.builder(Component.literal("←"), b -> {
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
        }).bounds(x + 8, y + 5, 22, 18).build());

        // Preselects the first refund so its detail panel is filled right away; complaints stay
        // unselected until one is clicked. Because init runs again whenever the screen is
        // re-initialized, for example on resize or when the complaint dialog returns to this
        // screen, the refund selection then resets to entry 0.
        List<PlatformCenterMenu.RefundEntry> refunds = menu.getRefunds();
        if (refunds != null && !refunds.isEmpty()) selectedRefundIndex = 0;
    }

    /**
     * Returns null when the list is missing or the stored index is out of range, for example index
     * 3 after the list shrank to 2 entries. Callers then show a hint and ignore the action
     * buttons.
     */
    private PlatformCenterMenu.RefundEntry getSelectedRefund() {
        List<PlatformCenterMenu.RefundEntry> r = menu.getRefunds();
        if (r == null || selectedRefundIndex < 0 || selectedRefundIndex >= r.size()) return null;
        return r.get(selectedRefundIndex);
    }

    /**
     * Same bounds check as getSelectedRefund, applied to the complaint list and
     * selectedComplaintIndex.
     */
    private PlatformCenterMenu.ComplaintEntry getSelectedComplaint() {
        List<PlatformCenterMenu.ComplaintEntry> c = menu.getComplaints();
        if (c == null || selectedComplaintIndex < 0 || selectedComplaintIndex >= c.size()) return null;
        return c.get(selectedComplaintIndex);
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // Resets the shader tint so fills are not tinted by state left over from earlier
        // rendering.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        int x = leftPos, y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, C_BG);

        drawGradientTitleBar(g, x, y, imageWidth, TITLE_H);

        int lx = x + LEFT_X;
        int rx = x + RIGHT_X;
        if (tabIndex == 0) {
            // Panels are 286 px tall, so from y 56 they end at 342, leaving an 8 px bottom margin
            // inside the 350 px image.
            drawPanel(g, lx, y + DETAIL_TOP, LEFT_W, 286, ACCENT_REFUND);
            drawPanel(g, rx, y + DETAIL_TOP, RIGHT_W, 286, ACCENT_REFUND);
        } else if (tabIndex == 1) {
            drawPanel(g, lx, y + DETAIL_TOP, LEFT_W, 286, ACCENT_COMPLAINT);
            drawPanel(g, rx, y + DETAIL_TOP, RIGHT_W, 286, ACCENT_COMPLAINT);
        } else {
            // The shop tab has no detail column, so one panel spans the full width minus both
            // margins: 360 − 16 = 344 px.
            int shopListW = imageWidth - LEFT_X * 2;
            drawPanel(g, lx, y + DETAIL_TOP, shopListW, 286, ACCENT_SHOP);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // 标题等文字统一在 renderGui 中绘制
    }

    @Override
    protected void renderGui(GuiGraphics g, int mx, int my, float delta) {
        int x = leftPos, y = topPos;

        String title = "📞 平台处理中心";
        // Centers the title inside the image: the left edge is (360 − text width) / 2.
        int titleX = x + (imageWidth - font.width(title)) / 2;
        g.drawString(font, title, titleX, y + 9, 0xFFFFFFFF, false);

        drawTabs(g, x, y, mx, my);

        if (tabIndex == 0) {
            g.drawString(font, "全平台退款请求", x + LEFT_X + 10, y + DETAIL_TOP + 6, 0xFF1F5FB0, false);
            drawRefundList(g, x + LEFT_X, y);
            g.drawString(font, "处理操作", x + RIGHT_X + 10, y + DETAIL_TOP + 6, 0xFF1F5FB0, false);
            drawRefundDetail(g, x + RIGHT_X, y, mx, my);
        } else if (tabIndex == 1) {
            g.drawString(font, "全平台投诉", x + LEFT_X + 10, y + DETAIL_TOP + 6, 0xFFD35400, false);
            drawComplaintList(g, x + LEFT_X, y);
            g.drawString(font, "投诉详情 / 裁决", x + RIGHT_X + 10, y + DETAIL_TOP + 6, 0xFFD35400, false);
            drawComplaintDetail(g, x + RIGHT_X, y, mx, my);
        } else {
            g.drawString(font, "全平台店铺监管（起送价 / 打包费 / 配送费）", x + LEFT_X + 10, y + DETAIL_TOP + 6, 0xFF1E844B, false);
            drawShopList(g, x + LEFT_X, y);
        }
    }

    /**
     * Tab i starts at x + 8 + i × 116. onMouseClicked uses the same formula, so hover, highlight
     * and click areas coincide; the bounds are inclusive on both edges.
     */
    private void drawTabs(GuiGraphics g, int x, int y, int mx, int my) {
        String[] labels = {"退款处理", "投诉处理", "店铺监管"};
        int[] accents = {ACCENT_REFUND, ACCENT_COMPLAINT, ACCENT_SHOP};
        
        for (int i = 0; i < 3; i++) {
            int tx = x + LEFT_X + i * (TAB_W + TAB_GAP);
            boolean active = i == tabIndex;
            boolean hover = mx >= tx && mx <= tx + TAB_W && my >= y + TAB_Y && my <= y + TAB_Y + TAB_H;
            int bg = active ? accents[i] : (hover ? 0xFFDDE3EC : 0xFFF2F5F9);
            g.fill(tx, y + TAB_Y, tx + TAB_W, y + TAB_Y + TAB_H, bg);
            // The active tab gets a 2 px translucent black strip along its bottom edge for a
            // pressed look.
            if (active) g.fill(tx, y + TAB_Y + TAB_H - 2, tx + TAB_W, y + TAB_Y + TAB_H, 0x33000000);

            int tColor = active ? 0xFFFFFFFF : C_TEXT;
            int tw = font.width(labels[i]);
            g.drawString(font, labels[i], tx + (TAB_W - tw) / 2, y + TAB_Y + 7, tColor, false);
        }
    }

    private void drawRefundList(GuiGraphics g, int lx, int y) {
        // Draws up to 8 rows starting at refundScrollOffset, with a scrollbar when the list is
        // longer.
        List<PlatformCenterMenu.RefundEntry> refunds = menu.getRefunds();
        int listY = y + LIST_TOP;
        int rowW = LEFT_W - 20;
        
        if (refunds == null || refunds.isEmpty()) {
            g.drawString(font, "暂无待处理退款", lx + 10, listY + 6, C_SUBTEXT);
            return;
        }

        // Clamps the stored offset before drawing because the list may have shrunk since the last
        // scroll. For example, with 10 refunds and offset 2, if the list drops to 9 entries, max
        // becomes 1 and the offset is set to 1.
        int maxScroll = Math.max(0, refunds.size() - REFUND_VISIBLE);
        if (refundScrollOffset > maxScroll) refundScrollOffset = maxScroll;

        int end = Math.min(refunds.size(), refundScrollOffset + REFUND_VISIBLE);
        for (int i = refundScrollOffset; i < end; i++) {
            PlatformCenterMenu.RefundEntry o = refunds.get(i);
            // Row position is relative to the offset, so the first visible entry always sits at
            // listY.
            int rowY = listY + (i - refundScrollOffset) * REFUND_ROW_H;
            if (i == selectedRefundIndex) {
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + REFUND_ROW_H - 2, ACCENT_REFUND);
            } else if (i % 2 == 0) {
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + REFUND_ROW_H - 2, 0xFFF4F7FB);
            }
            int textColor = (i == selectedRefundIndex) ? 0xFFFFFFFF : C_TEXT;
            String line1 = "#" + o.orderNumber + " " + truncate(o.shopName, 6) + "→" + truncate(o.customerName, 5);
            g.drawString(font, line1, lx + 12, rowY + 3, textColor, false);
            // The refund amount is goods total plus packing fee, for example 30 + 2 = 32; the
            // delivery fee is not included.
            int amount = o.totalPrice + o.packingFee;
            g.drawString(font,
                    "退 " + amount + "元 · " + getRefundStatusText(o.refundStatus),
                    lx + 12, rowY + 16,
                    i == selectedRefundIndex ? 0xFFD6E4FF : 0xFFE67E22, false);
            if (o.escalated) {
                // The escalation badge is right-aligned: row right edge, minus the text width,
                // minus 4 px.
                g.drawString(font, "已上诉", lx + 12 + rowW - font.width("已上诉") - 4, rowY + 16,
                        i == selectedRefundIndex ? 0xFFFFE0B0 : 0xFFC0392B, false);
            }
        }
        if (refunds.size() > REFUND_VISIBLE) {
            // The scrollbar sits in the 12 px strip at the right of the column, at lx + 160, with
            // a track as tall as the 8 visible rows.
            drawScrollbar(g, lx + LEFT_W - 12, listY, REFUND_ROW_H * REFUND_VISIBLE,
                    refunds.size(), refundScrollOffset, REFUND_VISIBLE);
        }
    }

    private void drawRefundDetail(GuiGraphics g, int rx, int y, int mx, int my) {
        // Shows the selected refund's fields and the approve/reject buttons. onMouseClicked tests
        // clicks at the same positions: rx + 10 and rx + 88, at y + 300.
        PlatformCenterMenu.RefundEntry o = getSelectedRefund();
        if (o == null) {
            g.drawString(font, "选择左侧退款请求处理", rx + 10, y + DETAIL_TOP + 14, C_SUBTEXT);
            return;
        }
        int top = y + DETAIL_TOP + 20;
        g.drawString(font, "#" + o.orderNumber + " " + truncate(o.shopName, 8), rx + 10, top, C_TEXT, false);
        g.drawString(font, "顾客 " + truncate(o.customerName, 8), rx + 10, top + 16, C_SUBTEXT, false);
        int amount = o.totalPrice + o.packingFee;
        g.drawString(font, "应退 " + amount + "元（商品" + o.totalPrice + "+打包" + o.packingFee + "）",
                rx + 10, top + 32, C_SUBTEXT, false);
        g.drawString(font, "状态 " + getOrderStatusText(o.status), rx + 10, top + 48, C_SUBTEXT, false);
        g.drawString(font, "退款 " + getRefundStatusText(o.refundStatus) + (o.escalated ? " · 已上诉平台" : ""),
                rx + 10, top + 64, o.escalated ? 0xFFC0392B : 0xFFE67E22, false);
        // The reason is cut to 16 characters by truncate, which also turns a null reason into an
        // empty string.
        g.drawString(font, "原因：" + truncate(o.refundReason, 16), rx + 10, top + 80, 0xFF8E44AD, false);

        int ax = rx + 10;
        int ay = y + ACTION_Y;
        int bx = rx + 10 + ACTION_W + 8;
        drawActionButton(g, ax, ay, ACTION_W, ACTION_H, "同意退款", true, mx, my, COLOR_GREEN);
        drawActionButton(g, bx, ay, ACTION_W, ACTION_H, "拒绝", true, mx, my, COLOR_RED);
    }

    private void drawComplaintList(GuiGraphics g, int lx, int y) {
        // Works like drawRefundList, but with 46 px rows so four text lines fit at offsets 3, 16,
        // 30 and 40, and at most 5 rows are shown.
        List<PlatformCenterMenu.ComplaintEntry> complaints = menu.getComplaints();
        int listY = y + LIST_TOP;
        int rowW = LEFT_W - 20;
        
        if (complaints == null || complaints.isEmpty()) {
            g.drawString(font, "暂无待裁决投诉", lx + 10, listY + 6, C_SUBTEXT);
            return;
        }
        int maxScroll = Math.max(0, complaints.size() - COMPLAINT_VISIBLE);
        if (complaintScrollOffset > maxScroll) complaintScrollOffset = maxScroll;

        int end = Math.min(complaints.size(), complaintScrollOffset + COMPLAINT_VISIBLE);
        for (int i = complaintScrollOffset; i < end; i++) {
            PlatformCenterMenu.ComplaintEntry c = complaints.get(i);
            int rowY = listY + (i - complaintScrollOffset) * COMPLAINT_ROW_H;
            if (i == selectedComplaintIndex) {
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + COMPLAINT_ROW_H - 2, ACCENT_COMPLAINT);
            } else if (i % 2 == 0) {
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + COMPLAINT_ROW_H - 2, 0xFFFDF3EC);
            }
            int textColor = (i == selectedComplaintIndex) ? 0xFFFFFFFF : C_TEXT;
            // A targetType of 1 labels the target as a courier; any other value labels it as a
            // merchant.
            String who = (c.targetType == 1 ? "外卖员" : "商家") + "·" + truncate(c.targetName, 5);
            g.drawString(font, "投诉 " + who, lx + 12, rowY + 3, textColor, false);
            g.drawString(font, "顾客 " + truncate(c.customerName, 6) + " · #" + c.orderNumber,
                    lx + 12, rowY + 16, C_SUBTEXT, false);
            g.drawString(font, "状态 " + getComplaintStatusText(c.status), lx + 12, rowY + 30,
                    getComplaintStatusColor(c.status), false);
            g.drawString(font, "原因：" + truncate(c.reason, 14), lx + 12, rowY + 40,
                    i == selectedComplaintIndex ? 0xFFFBE3C8 : C_SUBTEXT, false);
        }
        if (complaints.size() > COMPLAINT_VISIBLE) {
            drawScrollbar(g, lx + LEFT_W - 12, listY, COMPLAINT_ROW_H * COMPLAINT_VISIBLE,
                    complaints.size(), complaintScrollOffset, COMPLAINT_VISIBLE);
        }
    }

    private void drawComplaintDetail(GuiGraphics g, int rx, int y, int mx, int my) {
        // Shows complaint details and the uphold/dismiss buttons, which onMouseClicked turns into
        // a confirmation dialog rather than an immediate packet.
        PlatformCenterMenu.ComplaintEntry c = getSelectedComplaint();
        if (c == null) {
            g.drawString(font, "选择左侧投诉裁决", rx + 10, y + DETAIL_TOP + 14, C_SUBTEXT);
            return;
        }
        int top = y + DETAIL_TOP + 20;
        String target = (c.targetType == 1 ? "外卖员" : "商家") + "·" + truncate(c.targetName, 8);
        g.drawString(font, "投诉 " + target, rx + 10, top, C_TEXT, false);
        g.drawString(font, "顾客 " + truncate(c.customerName, 8) + " · #" + c.orderNumber,
                rx + 10, top + 16, C_SUBTEXT, false);
        g.drawString(font, "状态 " + getComplaintStatusText(c.status), rx + 10, top + 32,
                getComplaintStatusColor(c.status), false);
        g.drawString(font, "投诉：" + truncate(c.reason, 16), rx + 10, top + 48, 0xFF8E44AD, false);
        // The appeal line is drawn only when an appeal text exists and is non-empty.
        if (c.appeal != null && !c.appeal.isEmpty()) {
            g.drawString(font, "申诉：" + truncate(c.appeal, 16), rx + 10, top + 64, COLOR_BLUE, false);
        }
        int ax = rx + 10;
        int ay = y + ACTION_Y;
        int bx = rx + 10 + ACTION_W + 8;
        drawActionButton(g, ax, ay, ACTION_W, ACTION_H, "受理", true, mx, my, COLOR_GREEN);
        drawActionButton(g, bx, ay, ACTION_W, ACTION_H, "驳回", true, mx, my, COLOR_RED);
    }

    private void drawShopList(GuiGraphics g, int lx, int y) {
        // Shop rows span the full panel, 360 − 16 − 20 = 324 px. There is no selection, and every
        // row gets a 2 px accent bar at its left edge.
        List<PlatformCenterMenu.ShopEntry> shops = menu.getShops();
        int listY = y + LIST_TOP;
        int rowW = imageWidth - LEFT_X * 2 - 20;
        if (shops == null || shops.isEmpty()) {
            g.drawString(font, "当前没有已创建的店铺", lx + 10, listY + 6, C_SUBTEXT);
            return;
        }
        int maxScroll = Math.max(0, shops.size() - SHOP_VISIBLE);
        if (shopScrollOffset > maxScroll) shopScrollOffset = maxScroll;

        int end = Math.min(shops.size(), shopScrollOffset + SHOP_VISIBLE);
        for (int i = shopScrollOffset; i < end; i++) {
            PlatformCenterMenu.ShopEntry s = shops.get(i);
            int rowY = listY + (i - shopScrollOffset) * SHOP_ROW_H;
            if (i % 2 == 0) g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + SHOP_ROW_H - 2, 0xFFF1F8F4);
            g.fill(lx + 8, rowY, lx + 8 + 2, rowY + SHOP_ROW_H - 2, ACCENT_SHOP);
            // Closed shops are drawn in the lighter subtext color, so open ones stand out.
            int line1Color = s.open ? C_TEXT : C_SUBTEXT;
            g.drawString(font, truncate(s.shopName, 14) + (s.open ? "  营业中" : "  已打烊"),
                    lx + 14, rowY + 3, line1Color, false);
            g.drawString(font,
                    "起送 ¥" + s.minOrderPrice + "  打包 ¥" + s.packingFee
                            + "  配送 ¥" + s.deliveryFee + "(最低¥" + s.minDeliveryFee + ")",
                    lx + 14, rowY + 17, 0xFF1E844B, false);
            g.drawString(font,
                    "折扣 " + (s.discount > 0 ? (100 - s.discount) + "%" : "无")
                            + "  评分 " + String.format("%.1f", s.rating) + " (" + s.ratingCount + ")",
                    lx + 14, rowY + 32, C_SUBTEXT, false);
        }
        if (shops.size() > SHOP_VISIBLE) {
            // The shop scrollbar goes at the right edge of the wide panel, lx + 332.
            drawScrollbar(g, lx + imageWidth - LEFT_X * 2 - 12, listY, SHOP_ROW_H * SHOP_VISIBLE,
                    shops.size(), shopScrollOffset, SHOP_VISIBLE);
        }
    }

    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        int x = leftPos, y = topPos;

        // Tab 切换
        for (int i = 0; i < 3; i++) {
            int tx = x + LEFT_X + i * (TAB_W + TAB_GAP);
            if (mouseX >= tx && mouseX <= tx + TAB_W
                    && mouseY >= y + TAB_Y && mouseY <= y + TAB_Y + TAB_H) {
                tabIndex = i;
                return true;
            }
        }

        if (tabIndex == 0) {
            // 退款操作
            PlatformCenterMenu.RefundEntry r = getSelectedRefund();
            if (r != null) {
                int ax = x + RIGHT_X + 10;
                int bx = x + RIGHT_X + 10 + ACTION_W + 8;
                int ay = y + ACTION_Y;
                if (mouseX >= ax && mouseX <= ax + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                    // The refund decision is sent immediately with no confirmation. The screen
                    // does not edit its own lists, so the rows change only when the menu's data
                    // changes.
                    PacketDistributor.sendToServer(new PlatformProcessRefundC2SPacket(r.orderId, true));
                    return true;
                }
                if (mouseX >= bx && mouseX <= bx + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                    PacketDistributor.sendToServer(new PlatformProcessRefundC2SPacket(r.orderId, false));
                    return true;
                }
            }
            // 退款列表选择
            int listY = y + LIST_TOP;
            int listBottom = listY + REFUND_ROW_H * REFUND_VISIBLE;
            // The row hit area runs from lx + 8 to lx + 164, slightly wider than the drawn rows,
            // which end at lx + 160.
            if (mouseX >= x + LEFT_X + 8 && mouseX <= x + LEFT_X + LEFT_W - 8
                    && mouseY >= listY && mouseY <= listBottom) {
                List<PlatformCenterMenu.RefundEntry> refunds = menu.getRefunds();
                if (refunds != null && !refunds.isEmpty()) {
                    // Row index is floor((mouseY − listY) / 30) plus the offset. For example, a
                    // click 65 px below the list top with offset 2 selects entry 2 + 2 = 4.
                    int idx = (int)((mouseY - listY) / REFUND_ROW_H) + refundScrollOffset;
                    if (idx >= 0 && idx < refunds.size()) {
                        selectedRefundIndex = idx;
                        return true;
                    }
                }
            }
        } else if (tabIndex == 1) {
            // 投诉操作
            PlatformCenterMenu.ComplaintEntry c = getSelectedComplaint();
            if (c != null) {
                int ax = x + RIGHT_X + 10;
                int bx = x + RIGHT_X + 10 + ACTION_W + 8;
                int ay = y + ACTION_Y;
                if (mouseX >= ax && mouseX <= ax + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                    // The complaint id, the chosen action constant and this screen as parent go to
                    // the dialog; no packet is sent here.
                    Minecraft.getInstance().setScreen(new PlatformComplaintDialogScreen(c.id, PlatformHandleComplaintC2SPacket.ACTION_UPHOLD, this));
                    return true;
                }
                if (mouseX >= bx && mouseX <= bx + ACTION_W && mouseY >= ay && mouseY <= ay + ACTION_H) {
                    Minecraft.getInstance().setScreen(new PlatformComplaintDialogScreen(c.id, PlatformHandleComplaintC2SPacket.ACTION_DISMISS, this));
                    return true;
                }
            }
            // 投诉列表选择
            int listY = y + LIST_TOP;
            int listBottom = listY + COMPLAINT_ROW_H * COMPLAINT_VISIBLE;
            if (mouseX >= x + LEFT_X + 8 && mouseX <= x + LEFT_X + LEFT_W - 8
                    && mouseY >= listY && mouseY <= listBottom) {
                List<PlatformCenterMenu.ComplaintEntry> complaints = menu.getComplaints();
                if (complaints != null && !complaints.isEmpty()) {
                    // Same row arithmetic as the refund list, using 46 px rows: a click 100 px
                    // down with offset 1 selects entry 2 + 1 = 3.
                    int idx = (int)((mouseY - listY) / COMPLAINT_ROW_H) + complaintScrollOffset;
                    if (idx >= 0 && idx < complaints.size()) {
                        selectedComplaintIndex = idx;
                        return true;
                    }
                }
            }
        } else {
            // 店铺监管列表区域内吃掉点击，避免穿透
            int listY = y + LIST_TOP;
            int listBottom = listY + SHOP_ROW_H * SHOP_VISIBLE;
            if (mouseX >= x + LEFT_X + 8 && mouseX <= x + LEFT_X + imageWidth - LEFT_X * 2 - 8
                    && mouseY >= listY && mouseY <= listBottom) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        int x = leftPos, y = topPos;
        int listY = y + LIST_TOP;
        if (tabIndex == 0) {
            int bottom = listY + REFUND_ROW_H * REFUND_VISIBLE;
            if (mouseX >= x + LEFT_X + 8 && mouseX <= x + LEFT_X + LEFT_W - 8
                    && mouseY >= listY && mouseY <= bottom) {
                List<PlatformCenterMenu.RefundEntry> refunds = menu.getRefunds();
                if (refunds != null && !refunds.isEmpty()) {
                    int max = Math.max(0, refunds.size() - REFUND_VISIBLE);
                    // The (int) cast truncates, so a delta with magnitude under 1, such as 0.5,
                    // leaves the offset unchanged.
                    refundScrollOffset = clampScroll(refundScrollOffset - (int) delta, max);
                    return true;
                }
            }
        } else if (tabIndex == 1) {
            int bottom = listY + COMPLAINT_ROW_H * COMPLAINT_VISIBLE;
            if (mouseX >= x + LEFT_X + 8 && mouseX <= x + LEFT_X + LEFT_W - 8
                    && mouseY >= listY && mouseY <= bottom) {
                List<PlatformCenterMenu.ComplaintEntry> complaints = menu.getComplaints();
                if (complaints != null && !complaints.isEmpty()) {
                    int max = Math.max(0, complaints.size() - COMPLAINT_VISIBLE);
                    complaintScrollOffset = clampScroll(complaintScrollOffset - (int) delta, max);
                    return true;
                }
            }
        } else {
            int bottom = listY + SHOP_ROW_H * SHOP_VISIBLE;
            if (mouseX >= x + LEFT_X + 8 && mouseX <= x + LEFT_X + imageWidth - LEFT_X * 2 - 8
                    && mouseY >= listY && mouseY <= bottom) {
                List<PlatformCenterMenu.ShopEntry> shops = menu.getShops();
                if (shops != null && !shops.isEmpty()) {
                    int max = Math.max(0, shops.size() - SHOP_VISIBLE);
                    shopScrollOffset = clampScroll(shopScrollOffset - (int) delta, max);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key. It is intercepted so it sends the same open-menu request as
        // the back button instead of the default close.
        if (keyCode == 256) {
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void drawActionButton(GuiGraphics g, int bx, int by, int w, int h, String label,
                                  boolean enabled, int mx, int my, int color) {
        // Hover uses inclusive bounds like the click tests. A hovered enabled button uses a
        // lightened fill; a disabled one is grey with grey text.
        boolean hover = enabled && mx >= bx && mx <= bx + w && my >= by && my <= by + h;
        int bg = enabled ? (hover ? lighten(color) : color) : 0xFFE2E6EC;
        g.fill(bx, by, bx + w, by + h, bg);
        // 1 px translucent dark lines on the top and bottom edges give the button a slight bevel.
        g.fill(bx, by, bx + w, by + 1, 0x33000000);
        g.fill(bx, by + h - 1, bx + w, by + h, 0x33000000);
        int tColor = enabled ? 0xFFFFFFFF : 0xFF9AA4B2;
        int tw = font.width(label);
        g.drawString(font, label, bx + (w - tw) / 2, by + 6, tColor, false);
    }

    private void drawScrollbar(GuiGraphics g, int sx, int sy, int viewH, int total, int offset, int visible) {
        int trackH = viewH;
        // Thumb height is proportional to the visible share, with a minimum of 8 px. For 12
        // entries with 8 visible on a 240 px track, the thumb is 160 px tall; the maximum offset
        // of 4 maps to thumbY = sy + 80, so the thumb bottom meets the track bottom. Math.max(1,
        // …) avoids division by zero when total equals visible.
        int thumbH = Math.max(8, trackH * visible / total);
        int thumbY = sy + (trackH - thumbH) * offset / Math.max(1, total - visible);
        g.fill(sx, sy, sx + 3, sy + trackH, 0xFFE0E0E0);
        g.fill(sx, thumbY, sx + 3, thumbY + thumbH, 0xFFB0B8C0);
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // White card with a 1 px border on each side; the 3 px accent strip is painted last, over
        // the top border.
        g.fill(x, y, x + w, y + h, C_CARD);
        g.fill(x, y, x + w, y + 1, C_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, C_BORDER);
        g.fill(x, y, x + 1, y + h, C_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, C_BORDER);
        g.fill(x, y, x + w, y + 3, accent);
    }

    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        // Paints h one-pixel rows whose channels rise linearly from 0x2B, 0x3A, 0x55 by up to
        // 0x09, 0x0F, 0x18. At row 14 of 28 (r = 0.5), red is 0x2B + 4.5, truncated to 0x2F.
        for (int i = 0; i < h; i++) {
            float r = (float) i / h;
            int cr = (int)(0x2B + r * 0x09);
            int cg = (int)(0x3A + r * 0x0F);
            int cb = (int)(0x55 + r * 0x18);
            g.fill(x, y + i, x + w, y + i + 1, 0xFF000000 | (cr << 16) | (cg << 8) | cb);
        }
    }

    private int lighten(int color) {
        // Adds 30 to each channel, capped at 255, and forces full alpha. For example, COLOR_GREEN
        // 0x27AE60 becomes 0x45CC7E.
        int r = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = Math.min(255, r + 30);
        green = Math.min(255, green + 30);
        b = Math.min(255, b + 30);
        return 0xFF000000 | (r << 16) | (green << 8) | b;
    }

    private int clampScroll(int value, int max) {
        // Restricts value to [0, max]; max is already at least 0 at every call site.
        return Math.max(0, Math.min(value, max));
    }

    private String truncate(String s, int max) {
        // Null becomes an empty string. A longer string keeps max − 1 characters plus an ellipsis,
        // so the result is exactly max characters; for example, "ABCDEFG" with max 5 gives
        // "ABCD…".
        if (s == null) return "";
        if (s.length() <= max) return s;
        return s.substring(0, max - 1) + "…";
    }

    private String getOrderStatusText(String status) {
        // Maps order status codes to display text and shows any unknown code as is. A switch on a
        // null String throws NullPointerException.
        return switch (status) {
            case "PENDING" -> "待接单";
            case "PREPARING" -> "制作中";
            case "READY" -> "待取餐";
            case "ACCEPTED" -> "配送中";
            case "PICKED_UP" -> "已取餐";
            case "DELIVERED" -> "已完成";
            case "REFUNDED" -> "已退款";
            case "CANCELLED" -> "已取消";
            default -> status;
        };
    }

    private String getRefundStatusText(String rs) {
        // Maps refund status codes to display text; unknown codes appear unchanged, and null
        // throws like the order-status switch.
        return switch (rs) {
            case "PENDING" -> "待处理";
            case "APPROVED" -> "已退款";
            case "REJECTED" -> "被驳回";
            default -> rs;
        };
    }

    private String getComplaintStatusText(String s) {
        // Only APPEALED and RESOLVED get their own text; every other value, including a pending
        // code, shows the pending label.
        return switch (s) {
            case "APPEALED" -> "已申诉";
            case "RESOLVED" -> "已处理";
            default -> "待处理";
        };
    }

    private int getComplaintStatusColor(String s) {
        // Uses the same three-way split as getComplaintStatusText, so each status label always
        // gets its matching color.
        return switch (s) {
            case "APPEALED" -> 0xFFE67E22;
            case "RESOLVED" -> COLOR_GREEN;
            default -> 0xFFF39C12;
        };
    }
}
