/*
 * Client-side screen that lists the player's pending refund orders on the left and complaints
 * filed against them at lower right, with an action card at upper right for the one selected
 * entry. Both lists are fetched from the DisputeCenterMenu on each draw and each input event, so
 * this class stores no copy of them. It keeps only two selection indexes and two scroll offsets.
 * renderBg paints the background and the three card frames, then renderGui draws the text, rows
 * and buttons on top. Drawing and the hit tests in onMouseClicked and onMouseScrolled use the same
 * layout constants. Accepting or rejecting a refund sends ProcessRefundC2SPacket, appealing opens
 * AppealDialogScreen, and both the back button and Escape send OpenMenuC2SPacket(9).
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.DisputeCenterMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.valvatec.mod.network.ProcessRefundC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 纠纷处理中心界面
 *
 * <h3>布局（360×350）</h3>
 * <ul>
 *   <li>标题条（y=0..28）</li>
 *   <li>左面板 [待处理退款] x=8..180：蓝色顶条卡片，可滚动列表（8 行 × 30px）</li>
 *   <li>右上 [处理操作] x=188..352, y=34..154：蓝色顶条卡片，显示当前选中退款/投诉详情 + 按钮</li>
 *   <li>右下 [对我投诉] x=188..352, y=158..340：橙色顶条卡片，可滚动列表（3 行 × 44px）</li>
 * </ul>
 *
 * <h3>交互</h3>
 * <ul>
 *   <li>左面板点行 → 选中退款（右上显示处理按钮）</li>
 *   <li>右面板点行 → 选中投诉（右上切换为申诉按钮）</li>
 *   <li>绿色「同意退款」/红色「拒绝」按钮 → ProcessRefundC2SPacket</li>
 *   <li>蓝色「申诉」按钮 → 打开 AppealDialogScreen 子界面</li>
 *   <li>鼠标滚轮：根据悬停面板滚动对应列表</li>
 * </ul>
 */
public class DisputeCenterScreen extends ScaledContainerScreen<DisputeCenterMenu> {

    // 配色
    private static final int C_BG     = 0xFFEEF1F6;
    /**
     * Colours are packed ARGB ints with an opaque 0xFF alpha byte.
     */
    private static final int C_CARD   = 0xFFFFFFFF;
    private static final int C_BORDER = 0xFFD8DEE8;
    private static final int C_TEXT   = 0xFF2C3E50;
    private static final int C_SUBTEXT = 0xFF7F8C8D;
    private static final int ACCENT_REFUND    = 0xFF5B8DEF; // 蓝：退款
    private static final int ACCENT_COMPLAINT = 0xFFE67E22; // 橙：投诉
    private static final int COLOR_GREEN = 0xFF27AE60;
    private static final int COLOR_RED   = 0xFFE74C3C;
    private static final int COLOR_BLUE  = 0xFF5B8DEF;

    // 图片与布局
    private static final int IMG_W = 360;
    /**
     * Every position below is an offset from leftPos/topPos inside the 360×350 image.
     */
    private static final int IMG_H = 350;
    private static final int TITLE_H = 28;
    private static final int LEFT_X = 8;
    private static final int LEFT_W = 172;
    private static final int RIGHT_X = 188;
    private static final int RIGHT_W = 164;
    private static final int REFUND_CARD_Y = 34;
    private static final int REFUND_CARD_H = 306;
    private static final int REFUND_LIST_TOP = 60;
    private static final int REFUND_ROW_H = 30;
    /**
     * The refund list band is 8 × 30 = 240 px, running from y 60 to 300 inside the card that spans
     * 34 to 340. Clicking and scrolling test this same band.
     */
    private static final int REFUND_VISIBLE = 8;
    private static final int DETAIL_CARD_Y = 34;
    private static final int DETAIL_CARD_H = 120;
    private static final int COMPLAINT_CARD_Y = 158;
    private static final int COMPLAINT_CARD_H = 182;
    private static final int COMPLAINT_LIST_TOP = 182;
    private static final int COMPLAINT_ROW_H = 44;
    /**
     * The complaint list band is 3 × 44 = 132 px, running from y 182 to 314 inside the card that
     * spans 158 to 340.
     */
    private static final int COMPLAINT_VISIBLE = 3;
    /**
     * The refund buttons and the appeal button all sit at y 112..132, inside the detail card
     * (34..154). drawDetail and onMouseClicked both build their button rectangles from these
     * values, so the two must change together.
     */
    private static final int ACTION_Y = 112;
    private static final int ACTION_H = 20;
    private static final int ACTION_W = 68;

    // 状态
    private int selectedRefundIndex = -1;
    /**
     * At most one selection index is non-negative, because every place that sets one resets the
     * other to -1. Indexes are not clamped when the lists change, so they are read only through
     * the getters below.
     */
    private int selectedComplaintIndex = -1;
    private int refundScrollOffset = 0;
    /**
     * A scroll offset is the index of the first visible row. Drawing clamps it down to size −
     * visible, and scrolling clamps it to 0..max.
     */
    private int complaintScrollOffset = 0;

    public DisputeCenterScreen(DisputeCenterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = IMG_W;
        this.imageHeight = IMG_H;
    }

    @Override
    protected void init() {
        super.init();
        // 标题标签移出屏幕，所有文字由自定义 renderGui 绘制
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;
        // leftPos and topPos are read only after super.init(), which is where the centred image
        // position is set.
        int x = leftPos;
        int y = topPos;

        // 返回按钮
        addRenderableWidget(Button.builder(Component.literal("←"),
                btn -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(9)))
                .bounds(x + 8, y + 5, 22, 18).build());

        // 选中第一个待处理项
        List<DisputeCenterMenu.RefundEntry> refunds = menu.getPendingRefunds();
        // The default selection prefers the first refund, and falls back to the first complaint
        // only when there are no refunds. With both lists empty nothing is selected, and the
        // detail card shows its prompt.
        if (refunds != null && !refunds.isEmpty()) {
            selectedRefundIndex = 0;
            selectedComplaintIndex = -1;
        } else {
            List<DisputeCenterMenu.ComplaintEntry> complaints = menu.getComplaintsAgainst();
            if (complaints != null && !complaints.isEmpty()) {
                selectedComplaintIndex = 0;
                selectedRefundIndex = -1;
            }
        }
    }

    /**
     * Returns null when the list is null, nothing is selected, or the index lies past the current
     * list end. For example, index 5 after the list shrinks to 3 entries gives null, and the
     * detail card then falls through to its other cases.
     */
    private DisputeCenterMenu.RefundEntry getSelectedRefund() {
        List<DisputeCenterMenu.RefundEntry> r = menu.getPendingRefunds();
        if (r != null && selectedRefundIndex >= 0 && selectedRefundIndex < r.size()) {
            return r.get(selectedRefundIndex);
        }
        return null;
    }

    /**
     * Applies the same bounds check to the complaint selection; callers treat null as no complaint
     * selected.
     */
    private DisputeCenterMenu.ComplaintEntry getSelectedComplaint() {
        List<DisputeCenterMenu.ComplaintEntry> c = menu.getComplaintsAgainst();
        if (c != null && selectedComplaintIndex >= 0 && selectedComplaintIndex < c.size()) {
            return c.get(selectedComplaintIndex);
        }
        return null;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader colour to opaque white so a tint left by earlier rendering does not
        // affect the fills below.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        int x = leftPos;
        int y = topPos;

        // The full background goes first, and the title bar and cards are painted over it in that
        // order.
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, C_BG);

        // 标题条（深蓝渐变）
        drawGradientTitleBar(guiGraphics, x, y, imageWidth, TITLE_H);

        // 左面板 [待处理退款]
        int lx = x + LEFT_X;
        int rx = x + RIGHT_X;
        drawPanel(guiGraphics, lx, y + REFUND_CARD_Y, LEFT_W, REFUND_CARD_H, ACCENT_REFUND);

        // 右上 [处理操作]
        drawPanel(guiGraphics, rx, y + DETAIL_CARD_Y, RIGHT_W, DETAIL_CARD_H, ACCENT_REFUND);

        // 右下 [对我投诉]
        drawPanel(guiGraphics, rx, y + COMPLAINT_CARD_Y, RIGHT_W, COMPLAINT_CARD_H, ACCENT_COMPLAINT);
    }

    /** 不绘制默认标签 */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 所有标签由自定义 renderGui 方法绘制
    }

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        int x = leftPos;
        int y = topPos;
        int lx = x + LEFT_X;
        int rx = x + RIGHT_X;

        // 居中标题
        String title = "⛔ 纠纷处理中心";
        // Centres the title across the image: with a width of 360 and text 100 px wide, titleX =
        // leftPos + 130.
        int titleX = x + (imageWidth - font.width(title)) / 2;
        guiGraphics.drawString(font, title, titleX, y + 9, 0xFFFFFFFF, false);

        // 面板子标题
        guiGraphics.drawString(font, "待处理退款", lx + 10, y + REFUND_CARD_Y + 8, 0xFF1F5FB0, false);
        drawRefundList(guiGraphics, lx, y);

        guiGraphics.drawString(font, "处理操作", rx + 10, y + DETAIL_CARD_Y + 8, 0xFF1F5FB0, false);
        drawDetail(guiGraphics, rx, y, mouseX, mouseY);

        guiGraphics.drawString(font, "对我投诉", rx + 10, y + COMPLAINT_CARD_Y + 8, TEXT_COMPLAINT, false);
        drawComplaintList(guiGraphics, rx, y);
    }

    /**
     * A darker orange than ACCENT_COMPLAINT, used only for the complaint card's subtitle.
     */
    private static final int TEXT_COMPLAINT = 0xFFD35400;

    /**
     * Draws up to REFUND_VISIBLE rows starting at refundScrollOffset. It highlights the selected
     * row, stripes even rows, and adds a scrollbar only when the list overflows.
     */
    private void drawRefundList(GuiGraphics g, int lx, int y) {
        List<DisputeCenterMenu.RefundEntry> refunds = menu.getPendingRefunds();
        int listY = y + REFUND_LIST_TOP;
        int rowW = LEFT_W - 20;

        if (refunds == null || refunds.isEmpty()) {
            g.drawString(font, "暂无待处理退款", lx + 10, listY + 6, C_SUBTEXT);
            return;
        }

        int maxScroll = Math.max(0, refunds.size() - REFUND_VISIBLE);
        // Clamping here pulls back an offset left over from a longer list. For example, 12 entries
        // scrolled to 4 that shrink to 10 entries give a max of 2, so the offset becomes 2 and the
        // view stays full.
        if (refundScrollOffset > maxScroll) refundScrollOffset = maxScroll;
        int end = Math.min(refunds.size(), refundScrollOffset + REFUND_VISIBLE);

        for (int i = refundScrollOffset; i < end; i++) {
            DisputeCenterMenu.RefundEntry o = refunds.get(i);
            // Row y is measured from the first visible index, so with offset 3, entry 3 is drawn
            // at listY and entry 5 at listY + 60.
            int rowY = listY + (i - refundScrollOffset) * REFUND_ROW_H;
            boolean selected = (i == selectedRefundIndex);

            if (selected) {
                // Each fill is 2 px shorter than the row, leaving a gap between rows.
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + REFUND_ROW_H - 2, ACCENT_REFUND);
            } else if (i % 2 == 0) {
                // Striping uses the absolute index i, so stripes stay with their entries while
                // scrolling rather than with screen positions.
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + REFUND_ROW_H - 2, 0xFFF4F7FB);
            }

            int textColor = selected ? 0xFFFFFFFF : C_TEXT;
            String line1 = "#" + o.orderNumber + " " + truncate(o.customerName, 6);
            g.drawString(font, line1, lx + 12, rowY + 3, textColor, false);
            // 退款金额 = 餐品 + 打包费
            int amount = o.totalPrice + o.packingFee;
            g.drawString(font, "退款 " + amount + "元", lx + 12, rowY + 16, 0xFFE67E22, false);
            // The status is right-aligned: its x is the row's right edge (lx + 12 + rowW) minus
            // the text width minus a 4 px margin.
            g.drawString(font, "状态 " + getOrderStatusText(o.status),
                lx + 12 + rowW - font.width("状态 " + getOrderStatusText(o.status)) - 4, rowY + 16,
                selected ? 0xFFD6E4FF : C_SUBTEXT, false);
        }

        // The scrollbar sits 12 px inside the card's right edge and spans the whole 240 px list
        // band.
        if (refunds.size() > REFUND_VISIBLE) {
            drawScrollbar(g, lx + LEFT_W - 12, listY, REFUND_ROW_H * REFUND_VISIBLE,
                refunds.size(), refundScrollOffset, REFUND_VISIBLE);
        }
    }

    /**
     * Shows the selected refund if there is one, otherwise the selected complaint, otherwise a
     * prompt. Each branch returns early, so only one layout is drawn. The button rectangles here
     * must match those tested in onMouseClicked.
     */
    private void drawDetail(GuiGraphics g, int rx, int y, int mx, int my) {
        int detailTop = y + DETAIL_CARD_Y + 22;
        DisputeCenterMenu.RefundEntry refund = getSelectedRefund();
        DisputeCenterMenu.ComplaintEntry complaint = getSelectedComplaint();

        if (refund != null) {
            // 退款详情
            g.drawString(font, "#" + refund.orderNumber + " " + truncate(refund.customerName, 8),
                rx + 10, detailTop, C_TEXT, false);
            int amount = refund.totalPrice + refund.packingFee;
            // Shows the same sum as the list row, followed by its two parts.
            g.drawString(font, "应退 " + amount + "元（商品" + refund.totalPrice + "+打包" + refund.packingFee + "）",
                rx + 10, detailTop + 16, C_SUBTEXT, false);
            g.drawString(font, "状态 " + getOrderStatusText(refund.status),
                rx + 10, detailTop + 30, C_SUBTEXT, false);
            g.drawString(font, "原因：" + truncate(refund.refundReason, 18),
                rx + 10, detailTop + 44, 0xFFE67E22, false);

            // 同意 / 拒绝按钮
            int bw = ACTION_W;
            int ax = rx + 10;
            int ay = y + ACTION_Y;
            // The reject button starts one button width plus a 6 px gap to the right. With
            // ACTION_W 68 the buttons span rx+10..rx+78 and rx+84..rx+152, inside the 164 px card.
            int bx = ax + bw + 6;
            drawActionButton(g, ax, ay, bw, ACTION_H, "同意退款", true, mx, my, COLOR_GREEN);
            drawActionButton(g, bx, ay, bw, ACTION_H, "拒绝", true, mx, my, COLOR_RED);
            return;
        }

        if (complaint != null) {
            // targetType 1 selects the courier label; any other value is shown with the merchant
            // label.
            String target = (complaint.targetType == 1) ? "外卖员" : "商家";
            g.drawString(font, "投诉 " + target + "·" + truncate(complaint.customerName, 8),
                rx + 10, detailTop, C_TEXT, false);
            g.drawString(font, "#" + complaint.orderNumber + " · " + getComplaintStatusText(complaint.status),
                rx + 10, detailTop + 16, getComplaintStatusColor(complaint.status), false);
            g.drawString(font, "原因：" + truncate(complaint.reason, 18),
                rx + 10, detailTop + 30, C_SUBTEXT, false);
            // The appeal line is drawn only when appeal text is present and non-empty.
            if (complaint.appeal != null && !complaint.appeal.isEmpty()) {
                g.drawString(font, "申诉：" + truncate(complaint.appeal, 18),
                    rx + 10, detailTop + 44, COLOR_BLUE, false);
            }
            // 申诉按钮
            boolean canAppeal = !complaint.status.equals("RESOLVED");
            // The appeal button is the card width less 22 px, spanning 142 px from rx+10 to rx+152
            // so it lines up with the two refund buttons.
            int sw = RIGHT_W - 22;
            int sx = rx + 10;
            int sy = y + ACTION_Y;
            drawActionButton(g, sx, sy, sw, ACTION_H, "申诉", canAppeal, mx, my, COLOR_BLUE);
            return;
        }

        // 未选择状态
        g.drawString(font, "选择左侧事项处理", rx + 10, y + DETAIL_CARD_Y + 30, C_SUBTEXT);
    }

    /**
     * Follows the same scroll, highlight and stripe rules as drawRefundList, with taller
     * three-line rows: who was complained about, the order number with a coloured status, and the
     * reason.
     */
    private void drawComplaintList(GuiGraphics g, int rx, int y) {
        List<DisputeCenterMenu.ComplaintEntry> complaints = menu.getComplaintsAgainst();
        int listY = y + COMPLAINT_LIST_TOP;
        int rowW = RIGHT_W - 20;

        if (complaints == null || complaints.isEmpty()) {
            g.drawString(font, "暂无针对您的投诉", rx + 10, listY + 6, C_SUBTEXT);
            return;
        }

        int maxScroll = Math.max(0, complaints.size() - COMPLAINT_VISIBLE);
        // Clamps the offset just as in the refund list, so a shrunken complaint list still fills
        // its view.
        if (complaintScrollOffset > maxScroll) complaintScrollOffset = maxScroll;
        int end = Math.min(complaints.size(), complaintScrollOffset + COMPLAINT_VISIBLE);

        for (int i = complaintScrollOffset; i < end; i++) {
            DisputeCenterMenu.ComplaintEntry c = complaints.get(i);
            int rowY = listY + (i - complaintScrollOffset) * COMPLAINT_ROW_H;
            boolean selected = (i == selectedComplaintIndex);

            if (selected) {
                g.fill(rx + 8, rowY, rx + 8 + rowW, rowY + COMPLAINT_ROW_H - 2, ACCENT_COMPLAINT);
            } else if (i % 2 == 0) {
                g.fill(rx + 8, rowY, rx + 8 + rowW, rowY + COMPLAINT_ROW_H - 2, 0xFFFDF3EC);
            }

            int textColor = selected ? 0xFFFFFFFF : C_TEXT;
            String who = (c.targetType == 1 ? "外卖员" : "商家") + "投诉·" + truncate(c.customerName, 5);
            g.drawString(font, who, rx + 14, rowY + 3, textColor, false);
            g.drawString(font, "#" + c.orderNumber + " · " + getComplaintStatusText(c.status),
                rx + 14, rowY + 15, getComplaintStatusColor(c.status), false);
            g.drawString(font, "原因：" + truncate(c.reason, 16),
                rx + 14, rowY + 28, C_SUBTEXT, false);
        }

        if (complaints.size() > COMPLAINT_VISIBLE) {
            drawScrollbar(g, rx + RIGHT_W - 12, listY, COMPLAINT_ROW_H * COMPLAINT_VISIBLE,
                complaints.size(), complaintScrollOffset, COMPLAINT_VISIBLE);
        }
    }

    /**
     * Tests the detail card buttons first, then refund rows, then complaint rows. The first hit
     * returns true, so one click triggers at most one action.
     */
    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        int x = leftPos;
        int y = topPos;
        int lx = x + LEFT_X;
        int rx = x + RIGHT_X;
        int ay = y + ACTION_Y;

        // 处理详情按钮点击
        DisputeCenterMenu.RefundEntry refund = getSelectedRefund();
        // Only the current selection's buttons respond. With a refund selected, the appeal area is
        // not tested, which matches drawDetail's early return.
        if (refund != null) {
            int bw = ACTION_W;
            int ax = rx + 10;
            int bx = ax + bw + 6;
            if (mouseX >= ax && mouseX <= ax + bw && mouseY >= ay && mouseY <= ay + ACTION_H) {
                // Sends the order id with true to accept or false to reject. Nothing is removed
                // locally, so the row stays until the menu's list changes.
                PacketDistributor.sendToServer(new ProcessRefundC2SPacket(refund.orderId, true));
                return true;
            }
            if (mouseX >= bx && mouseX <= bx + bw && mouseY >= ay && mouseY <= ay + ACTION_H) {
                PacketDistributor.sendToServer(new ProcessRefundC2SPacket(refund.orderId, false));
                return true;
            }
        } else {
            DisputeCenterMenu.ComplaintEntry complaint = getSelectedComplaint();
            if (complaint != null && !complaint.status.equals("RESOLVED")) {
                int sx = rx + 10;
                int sw = RIGHT_W - 22;
                if (mouseX >= sx && mouseX <= sx + sw && mouseY >= ay && mouseY <= ay + ACTION_H) {
                    Minecraft.getInstance().setScreen(
                        new AppealDialogScreen(complaint.id, complaint.customerName, this));
                    return true;
                }
            }
        }

        // 左面板列表点击
        int rListY = y + REFUND_LIST_TOP;
        // The hit band covers all 8 rows even when fewer are drawn; the index check below ignores
        // clicks under the last entry.
        int rListBottom = rListY + REFUND_ROW_H * REFUND_VISIBLE;
        if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8
            && mouseY >= rListY && mouseY <= rListBottom) {
            List<DisputeCenterMenu.RefundEntry> refunds = menu.getPendingRefunds();
            if (refunds != null && !refunds.isEmpty()) {
                // For example, a click 65 px below listY falls in row 65 / 30 = 2, so with offset
                // 3 it selects entry 5.
                int idx = (int) ((mouseY - rListY) / REFUND_ROW_H) + refundScrollOffset;
                if (idx >= 0 && idx < refunds.size()) {
                    selectedRefundIndex = idx;
                    selectedComplaintIndex = -1;
                    return true;
                }
            }
        }

        // 右面板投诉列表点击
        int cListY = y + COMPLAINT_LIST_TOP;
        int cListBottom = cListY + COMPLAINT_ROW_H * COMPLAINT_VISIBLE;
        if (mouseX >= rx + 8 && mouseX <= rx + RIGHT_W - 8
            && mouseY >= cListY && mouseY <= cListBottom) {
            List<DisputeCenterMenu.ComplaintEntry> complaints = menu.getComplaintsAgainst();
            if (complaints != null && !complaints.isEmpty()) {
                // For example, a click 100 px below the list top falls in row 100 / 44 = 2, which
                // is added to the complaint offset.
                int idx = (int) ((mouseY - cListY) / COMPLAINT_ROW_H) + complaintScrollOffset;
                if (idx >= 0 && idx < complaints.size()) {
                    selectedComplaintIndex = idx;
                    selectedRefundIndex = -1;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        int y = topPos;
        int lx = leftPos + LEFT_X;
        int rx = leftPos + RIGHT_X;
        int rListY = y + REFUND_LIST_TOP;
        int rListBottom = rListY + REFUND_ROW_H * REFUND_VISIBLE;
        if (mouseX >= lx + 8 && mouseX <= lx + LEFT_W - 8
            && mouseY >= rListY && mouseY <= rListBottom) {
            List<DisputeCenterMenu.RefundEntry> refunds = menu.getPendingRefunds();
            if (refunds != null && !refunds.isEmpty()) {
                int max = Math.max(0, refunds.size() - REFUND_VISIBLE);
                // Wheel-up gives a positive delta, which lowers the offset to show earlier rows.
                // The result is clamped to 0..max, so offset 0 with delta 1 stays at 0.
                refundScrollOffset = clampScroll(refundScrollOffset - (int) delta, max);
                return true;
            }
        }
        int cListY = y + COMPLAINT_LIST_TOP;
        int cListBottom = cListY + COMPLAINT_ROW_H * COMPLAINT_VISIBLE;
        if (mouseX >= rx + 8 && mouseX <= rx + RIGHT_W - 8
            && mouseY >= cListY && mouseY <= cListBottom) {
            List<DisputeCenterMenu.ComplaintEntry> complaints = menu.getComplaintsAgainst();
            if (complaints != null && !complaints.isEmpty()) {
                int max = Math.max(0, complaints.size() - COMPLAINT_VISIBLE);
                complaintScrollOffset = clampScroll(complaintScrollOffset - (int) delta, max);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key code. Rather than passing it to the superclass, Escape sends
        // the same packet as the back button and consumes the key.
        if (keyCode == 256) {
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ═══════════════════════════════════════════
    // 辅助绘制
    // ═══════════════════════════════════════════

    private void drawActionButton(GuiGraphics g, int bx, int by, int w, int h,
                                   String label, boolean enabled, int mx, int my, int color) {
        // Hover counts only for enabled buttons, so a disabled button never lightens.
        boolean hover = enabled && mx >= bx && mx <= bx + w && my >= by && my <= by + h;
        // A disabled button uses a flat light grey, whatever colour is passed in.
        int bg = enabled ? (hover ? lighten(color) : color) : 0xFFE2E6EC;
        g.fill(bx, by, bx + w, by + h, bg);
        // Translucent 1 px black lines at the top and bottom give the button a thin shaded edge.
        g.fill(bx, by, bx + w, by + 1, 0x33000000);
        g.fill(bx, by + h - 1, bx + w, by + h, 0x33000000);
        int tColor = enabled ? 0xFFFFFFFF : 0xFF9AA4B2;
        int tw = font.width(label);
        // Centres the label horizontally and draws it 6 px down, which roughly centres it
        // vertically in the 20 px ACTION_H button.
        g.drawString(font, label, bx + (w - tw) / 2, by + 6, tColor, false);
    }

    /**
     * Draws a 3 px track with a thumb sized to the visible share. Callers invoke it only when
     * total > visible, so total is non-zero. Example: 12 refunds with 8 visible on a 240 px track
     * give a 160 px thumb, and offset 2 out of a max of 4 puts the thumb 80 × 2 / 4 = 40 px down.
     */
    private void drawScrollbar(GuiGraphics g, int sx, int sy, int viewH, int total, int offset, int visible) {
        int trackH = viewH;
        // The thumb is kept at least 8 px tall even for very long lists.
        int thumbH = Math.max(8, trackH * visible / total);
        int thumbY = sy + (trackH - thumbH) * offset / Math.max(1, total - visible);
        g.fill(sx, sy, sx + 3, sy + trackH, 0xFFE0E0E0);
        g.fill(sx, thumbY, sx + 3, thumbY + thumbH, 0xFFB0B8C0);
    }

    /**
     * Paints a white card with a 1 px border on every side, then a 3 px accent strip over the top
     * border.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        g.fill(x, y, x + w, y + h, C_CARD);
        g.fill(x, y, x + w, y + 1, C_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, C_BORDER);
        g.fill(x, y, x + 1, y + h, C_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, C_BORDER);
        g.fill(x, y, x + w, y + 3, accent);
    }

    /**
     * Fills one 1 px row per unit of height, blending each channel linearly from 0x2B3A55 towards
     * 0x34496D. At row 14 of 28 the ratio is 0.5, so red is 0x2B + 4.5 = 47 after truncation. The
     * last row uses a ratio of 27/28, so the end colour is approached but not reached.
     */
    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        for (int i = 0; i < h; i++) {
            float r = (float) i / h;
            int cr = (int) (0x2B + r * (0x34 - 0x2B));
            int cg = (int) (0x3A + r * (0x49 - 0x3A));
            int cb = (int) (0x55 + r * (0x6D - 0x55));
            g.fill(x, y + i, x + w, y + i + 1, 0xFF000000 | (cr << 16) | (cg << 8) | cb);
        }
    }

    /**
     * Adds 30 to each RGB channel, capped at 255, and forces full alpha. For example, COLOR_RED
     * 0xE74C3C becomes red 255 (231 + 30, capped), green 0x6A and blue 0x5A.
     */
    private int lighten(int color) {
        int r = (color >> 16) & 0xFF;
        int gg = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = Math.min(255, r + 30);
        gg = Math.min(255, gg + 30);
        b = Math.min(255, b + 30);
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }

    /**
     * Limits the value to 0..max; max is never negative here because both callers pass Math.max(0,
     * …).
     */
    private int clampScroll(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * Null becomes an empty string. Longer text keeps max − 1 characters plus an ellipsis, so the
     * result is exactly max characters: "ABCDEFGH" with max 6 gives "ABCDE…".
     */
    private String truncate(String s, int max) {
        if (s == null) return "";
        if (s.length() <= max) return s;
        return s.substring(0, max - 1) + "…";
    }

    /**
     * Maps the known order status codes to display labels and shows any other code unchanged.
     */
    private String getOrderStatusText(String status) {
        return switch (status) {
            case "PENDING" -> "待接单";
            case "ACCEPTED" -> "配送中";
            case "DELIVERED" -> "已完成";
            case "CANCELLED" -> "已取消";
            case "PREPARING" -> "制作中";
            case "READY" -> "待取餐";
            case "PICKED_UP" -> "已取餐";
            case "REFUNDED" -> "已退款";
            default -> status;
        };
    }

    /**
     * Only APPEALED and RESOLVED have their own labels; every other value, including unknown ones,
     * shows the pending label.
     */
    private String getComplaintStatusText(String s) {
        return switch (s) {
            case "APPEALED" -> "已申诉";
            case "RESOLVED" -> "已处理";
            default -> "待处理";
        };
    }

    /**
     * Uses the same three cases as getComplaintStatusText, so a status's colour always matches its
     * label.
     */
    private int getComplaintStatusColor(String s) {
        return switch (s) {
            case "APPEALED" -> 0xFFE67E22;
            case "RESOLVED" -> COLOR_GREEN;
            default -> 0xFFF39C12;
        };
    }
}
