/*
 * Client-side screen that shows a customer's orders, details of the selected order and the
 * customer's complaints in a 360×350 panel. It reads the menu's order and complaint lists each
 * frame. renderBg draws the background, the gradient title bar and three cards, and renderGui
 * draws the text, list rows and action buttons on top. One selected order index and two scroll
 * offsets are shared between drawing and input. Clicks select orders or trigger appeal, refund and
 * complaint actions, and the wheel moves the offsets. The back button and Escape both send
 * OpenMenuC2SPacket(9) to the server.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.CustomerOrderCenterMenu;
import com.valvatec.mod.network.EscalateRefundC2SPacket;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 顾客订单中心
 * 渲染尺寸 360×350
 */
public class CustomerOrderCenterScreen extends ScaledContainerScreen<CustomerOrderCenterMenu> {

    /**
     * Neutral palette as ARGB with full alpha, so every fill is opaque.
     */
    private static final int C_BG        = 0xFFEEF1F6;
    private static final int C_CARD      = 0xFFFFFFFF;
    private static final int C_BORDER    = 0xFFD8DEE8;
    private static final int C_TEXT      = 0xFF2C3E50;
    private static final int C_SUBTEXT   = 0xFF7F8C8D;

    /**
     * Accent colours fill the 3-pixel strip at the top of each card and the enabled action
     * buttons.
     */
    private static final int ACCENT_ORDER     = 0xFF5B8DEF;
    private static final int ACCENT_REFUND    = 0xFF27AE60;
    private static final int ACCENT_COMPLAINT = 0xFFE67E22;

    private static final int TEXT_ORDER     = 0xFF1F5FB0;
    private static final int TEXT_COMPLAINT = 0xFFD35400;

    // ── 尺寸 ──────────────────────────────────────────────────────────────────
    private static final int IMG_W   = 360;
    private static final int IMG_H   = 350;
    /**
     * Height of the gradient title bar; drawGradientTitleBar paints one fill per pixel row of it.
     */
    private static final int TITLE_H = 28;

    // ── 布局 ──────────────────────────────────────────────────────────────────
    private static final int LEFT_X = 8,   LEFT_W  = 172;
    /**
     * The right column starts at 188 = 8 + 172 + an 8-pixel gap. Its right edge, 188 + 164 = 352,
     * leaves the same 8-pixel margin inside the 360 width.
     */
    private static final int RIGHT_X = 188, RIGHT_W = 164;

    private static final int ORDER_CARD_Y    = 34;
    private static final int ORDER_CARD_H    = 306;
    /**
     * The list starts 26 pixels below the card top, which leaves room for the heading drawn at +8.
     * Nine rows of 28 end at 60 + 252 = 312, inside the card bottom at 340.
     */
    private static final int ORDER_LIST_TOP  = ORDER_CARD_Y + 26;
    private static final int ORDER_ROW_H     = 28;
    private static final int ORDER_VISIBLE   = 9;

    private static final int DETAIL_CARD_Y   = 34;
    private static final int DETAIL_CARD_H   = 120;

    private static final int COMPLAINT_CARD_Y  = 158;
    private static final int COMPLAINT_CARD_H  = 182;
    /**
     * Three complaint rows of 44 run from 182 to 314, inside the card bottom at 158 + 182 = 340.
     */
    private static final int COMPLAINT_LIST_TOP = COMPLAINT_CARD_Y + 24;
    private static final int COMPLAINT_ROW_H   = 44;
    private static final int COMPLAINT_VISIBLE = 3;

    /**
     * 34 + 78 = 112 from topPos, so the 20-pixel buttons end at 132, inside the detail card that
     * ends at 154.
     */
    private static final int ACTION_Y = DETAIL_CARD_Y + 78;
    private static final int ACTION_H = 20;
    private static final int ACTION_W = 70;

    /**
     * -1 means no selection, and getSelectedOrder then returns null. Each scroll offset is the
     * list index of the first visible row.
     */
    private int selectedOrderIndex   = -1;
    private int orderScrollOffset      = 0;
    private int complaintScrollOffset  = 0;

    /**
     * The image size is set before init runs, so the inherited layout places the panel using
     * 360×350.
     */
    public CustomerOrderCenterScreen(CustomerOrderCenterMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth  = IMG_W;
        this.imageHeight = IMG_H;
    }

    @Override
    protected void init() {
        super.init();
        // Pushes the default title label far off screen, because renderGui draws its own centred
        // title inside the bar.
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;

        int x = leftPos, y = topPos;

        // Back arrow in the top-left of the title bar. It does the same as Escape in keyPressed.
        addRenderableWidget(Button.builder(
                Component.literal("←"),
                btn -> PacketDistributor.sendToServer(
                        new OpenMenuC2SPacket(9))
        ).bounds(x + 8, y + 5, 22, 18).build());

        List<CustomerOrderCenterMenu.OrderEntry> orders = menu.getOrders();
        // Selects the first order when any exist. An empty or null list leaves the previous index
        // in place.
        if (orders != null && !orders.isEmpty()) selectedOrderIndex = 0;
    }

    /**
     * Returns null when the list is null or the index is out of range, for example -1 or an index
     * left over after the list shrank.
     */
    private CustomerOrderCenterMenu.OrderEntry getSelectedOrder() {
        List<CustomerOrderCenterMenu.OrderEntry> orders = menu.getOrders();
        if (orders != null && selectedOrderIndex >= 0 && selectedOrderIndex < orders.size())
            return orders.get(selectedOrderIndex);
        return null;
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        RenderSystem.setShaderColor(1f,1f,1f,1f);
        int x = leftPos, y = topPos;

        g.fill(x, y, x + imageWidth, y + imageHeight, C_BG);
        drawGradientTitleBar(g, x, y, imageWidth, TITLE_H);
        int lx = x + LEFT_X, rx = x + RIGHT_X;
        drawPanel(g, lx, y + ORDER_CARD_Y,     LEFT_W,  ORDER_CARD_H,     ACCENT_ORDER);
        drawPanel(g, rx, y + DETAIL_CARD_Y,    RIGHT_W, DETAIL_CARD_H,    ACCENT_ORDER);
        drawPanel(g, rx, y + COMPLAINT_CARD_Y, RIGHT_W, COMPLAINT_CARD_H, ACCENT_COMPLAINT);
    }

    @Override protected void renderLabels(GuiGraphics g, int mx, int my) {}

    @Override
    protected void renderGui(GuiGraphics g, int mx, int my, float pt) {
        int x = leftPos, y = topPos;
        int lx = x + LEFT_X, rx = x + RIGHT_X;

        String title = "📦 我的订单";
        // Centres the title horizontally, e.g. a text 60 pixels wide starts at x + (360 - 60) / 2
        // = x + 150.
        int titleX = x + (imageWidth - font.width(title)) / 2;
        g.drawString(font, title, titleX, y + 9, 0xFFFFFFFF, false);

        g.drawString(font, "我的订单", lx + 10, y + ORDER_CARD_Y + 8, TEXT_ORDER, false);
        drawOrderList(g, lx, y);

        g.drawString(font, "订单详情", rx + 10, y + DETAIL_CARD_Y + 8, TEXT_ORDER, false);
        drawOrderDetail(g, rx, y, mx, my);

        g.drawString(font, "我的投诉", rx + 10, y + COMPLAINT_CARD_Y + 8, TEXT_COMPLAINT, false);
        drawComplaintList(g, rx, y);
    }

    /**
     * Draws up to nine order rows from orderScrollOffset. It clamps the offset on every frame,
     * because the list can shrink while the screen is open.
     */
    private void drawOrderList(GuiGraphics g, int lx, int y) {
        List<CustomerOrderCenterMenu.OrderEntry> orders = menu.getOrders();
        int listY = y + ORDER_LIST_TOP;
        int rowW  = LEFT_W - 20;

        if (orders == null || orders.isEmpty()) {
            g.drawString(font, "暂无订单", lx + 10, listY + 6, C_SUBTEXT);
            return;
        }
        // Example: 12 orders give maxScroll 3, so a stale offset of 5 becomes 3 and rows 3 to 11
        // are drawn.
        int maxScroll = Math.max(0, orders.size() - ORDER_VISIBLE);
        if (orderScrollOffset > maxScroll) orderScrollOffset = maxScroll;
        int end = Math.min(orders.size(), orderScrollOffset + ORDER_VISIBLE);

        for (int i = orderScrollOffset; i < end; i++) {
            CustomerOrderCenterMenu.OrderEntry o = orders.get(i);
            int rowY = listY + (i - orderScrollOffset) * ORDER_ROW_H;
            // The selected row gets the accent fill. Other rows are striped by absolute index, so
            // each stripe stays with its order while scrolling.
            boolean selected = (i == selectedOrderIndex);
            if (selected) {
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + ORDER_ROW_H - 2, ACCENT_ORDER);
            } else if (i % 2 == 0) {
                g.fill(lx + 8, rowY, lx + 8 + rowW, rowY + ORDER_ROW_H - 2, 0xFFF4F7FB);
            }
            int textColor = selected ? 0xFFFFFFFF : C_TEXT;
            // Row text: order number, shop name cut to 6 characters and total price.
            String line1 = "#" + o.orderNumber + " " + truncate(o.shopName, 6) + " " + o.totalPrice + "元";
            g.drawString(font, line1, lx + 12, rowY + 2, textColor, false);
            String refundTxt = getRefundStatusText(o.refundStatus);
            g.drawString(font, getOrderStatusText(o.status),
                    lx + 12, rowY + 14, selected ? 0xFFD6E4FF : getOrderStatusColor(o.status), false);
            // Pending refunds are orange, approved ones green and all others grey. The selected
            // row uses a pale tint that reads on the accent fill.
            int rColor = selected ? 0xFFD6E4FF
                    : o.refundStatus.equals("PENDING") ? 0xFFE67E22
                    : o.refundStatus.equals("APPROVED") ? 0xFF27AE60 : 0xFFB0B8C0;
            // Right-aligns the refund label: its x is the row's right text edge minus its measured
            // width minus 4.
            g.drawString(font, "退款:" + refundTxt,
                    lx + 12 + rowW - font.width("退款:" + refundTxt) - 4, rowY + 14, rColor, false);
        }
        // The track height 306 - 54 = 252 equals nine rows of 28, so the scrollbar spans the list
        // exactly.
        if (orders.size() > ORDER_VISIBLE)
            drawScrollbar(g, lx + LEFT_W - 12, listY, ORDER_CARD_H - 54,
                    orders.size(), orderScrollOffset, ORDER_VISIBLE);
    }

    /**
     * Shows the selected order's prices and statuses. It then draws two action buttons whose
     * enabled state follows the order's status and refund status.
     */
    private void drawOrderDetail(GuiGraphics g, int rx, int y, int mx, int my) {
        CustomerOrderCenterMenu.OrderEntry o = getSelectedOrder();
        if (o == null) {
            g.drawString(font, "点击左侧订单查看详情", rx + 10, y + DETAIL_CARD_Y + 30, C_SUBTEXT);
            return;
        }

        // Detail lines sit 16, 30 and 44 pixels below this top, above the buttons at ACTION_Y.
        int detailTop = y + DETAIL_CARD_Y + 22;

        String shop = "#" + o.orderNumber + " " + truncate(o.shopName, 8);
        g.drawString(font, shop, rx + 10, detailTop, C_TEXT, false);

        g.drawString(font,
                "商品 " + o.totalPrice   + "元 · 打包 " + o.packingFee  + "元",
                rx + 10, detailTop + 16, C_SUBTEXT, false);

        g.drawString(font,
                "配送 " + o.deliveryFee + "元 · 状态 " + getOrderStatusText(o.status),
                rx + 10, detailTop + 30, C_SUBTEXT, false);

        g.drawString(font, "退款状态：" + getRefundStatusText(o.refundStatus),
                rx + 10, detailTop + 44, 0xFFE67E22, false);

        // 退款按钮：NONE状态可申请，PENDING/APPROVED禁用
        boolean canRefund = o.refundStatus.equals("NONE")
                && !o.status.equals("CANCELLED") && !o.status.equals("REFUNDED");
        // 投诉按钮：订单状态不是CANCELLED/REFUNDED
        boolean canComplain = !o.status.equals("CANCELLED") && !o.status.equals("REFUNDED");
        // 上诉按钮：退款REJECTED且未上诉
        boolean canAppeal = o.refundStatus.equals("REJECTED") && !o.escalated;

        // The left slot shows either appeal or refund, and the right slot is always complaint. bx
        // = rx + 88 puts the right button's edge at rx + 158, within the 164-pixel card.
        // onMouseClicked recomputes the same ax, bx and ay, so both places must change together.
        int ax = rx + 10;
        int ay = y + ACTION_Y;
        int bx = rx + 10 + ACTION_W + 8;
        if (canAppeal) {
            drawActionButton(g, ax, ay, ACTION_W, ACTION_H, "上诉平台", true, mx, my, 0xFFE67E22);
            drawActionButton(g, bx, ay, ACTION_W, ACTION_H, "投诉", canComplain, mx, my, ACCENT_COMPLAINT);
        } else {
            drawActionButton(g, ax, ay, ACTION_W, ACTION_H, "申请退款", canRefund, mx, my, ACCENT_REFUND);
            drawActionButton(g, bx, ay, ACTION_W, ACTION_H, "投诉", canComplain, mx, my, ACCENT_COMPLAINT);
        }
    }

    /**
     * Draws up to three complaint rows with the same per-frame offset clamping as the order list.
     */
    private void drawComplaintList(GuiGraphics g, int rx, int y) {
        List<CustomerOrderCenterMenu.ComplaintEntry> complaints = menu.getComplaints();
        int listY = y + COMPLAINT_LIST_TOP;
        int rowW  = RIGHT_W - 20;

        if (complaints == null || complaints.isEmpty()) {
            g.drawString(font, "暂无投诉记录", rx + 10, listY + 6, C_SUBTEXT);
            return;
        }
        int maxScroll = Math.max(0, complaints.size() - COMPLAINT_VISIBLE);
        if (complaintScrollOffset > maxScroll) complaintScrollOffset = maxScroll;
        int end = Math.min(complaints.size(), complaintScrollOffset + COMPLAINT_VISIBLE);

        for (int i = complaintScrollOffset; i < end; i++) {
            CustomerOrderCenterMenu.ComplaintEntry c = complaints.get(i);
            int rowY = listY + (i - complaintScrollOffset) * COMPLAINT_ROW_H;
            if (i % 2 == 0) g.fill(rx + 8, rowY, rx + 8 + rowW, rowY + COMPLAINT_ROW_H - 2, 0xFFFDF3EC);
            // A 2-pixel accent bar marks the left edge of every complaint row.
            g.fill(rx + 8, rowY, rx + 8 + 2, rowY + COMPLAINT_ROW_H - 2, ACCENT_COMPLAINT);

            // targetType 1 is labelled as a delivery worker, and any other value as a shop.
            String target = (c.targetType == 1 ? "外卖员" : "商家") + "·"
                    + truncate(c.targetName, 5);
            g.drawString(font, "投诉 " + target, rx + 14, rowY + 3, C_TEXT, false);
            g.drawString(font, "#" + c.orderNumber + " · " + getComplaintStatusText(c.status),
                    rx + 14, rowY + 15, getComplaintStatusColor(c.status), false);
            g.drawString(font, "原因：" + truncate(c.reason, 16),
                    rx + 14, rowY + 28, C_SUBTEXT, false);
        }
        // Track height 182 - 50 = 132 matches three rows of 44.
        if (complaints.size() > COMPLAINT_VISIBLE)
            drawScrollbar(g, rx + RIGHT_W - 12, listY, COMPLAINT_CARD_H - 50,
                    complaints.size(), complaintScrollOffset, COMPLAINT_VISIBLE);
    }

    /**
     * Hit-tests the two action buttons first, then the order list. The button regions return true
     * even when nothing happens, so those clicks never reach the list or the parent. The tests use
     * <=, so they include one pixel more on the right and bottom than the drawn fill.
     */
    @Override
    protected boolean onMouseClicked(double mx, double my, int button) {
        int x = leftPos, y = topPos;
        int lx = x + LEFT_X, rx = x + RIGHT_X;
        int ay = y + ACTION_Y;
        int ax = rx + 10, bx = rx + 10 + ACTION_W + 8;

        // 申请退款/上诉按钮：点击区域始终拦截，满足条件时才执行操作
        if (mx >= ax && mx <= ax + ACTION_W && my >= ay && my <= ay + ACTION_H) {
            CustomerOrderCenterMenu.OrderEntry o = getSelectedOrder();
            if (o != null) {
                // REJECTED且未上诉 → 升级上诉模式
                boolean canAppeal = o.refundStatus.equals("REJECTED") && !o.escalated;
                if (canAppeal) {
                    PacketDistributor
                            .sendToServer(new EscalateRefundC2SPacket(o.orderId));
                } else if (o.refundStatus.equals("NONE")
                        && !o.status.equals("CANCELLED") && !o.status.equals("REFUNDED")) {
                    // The refund covers goods plus packing fee and leaves out the delivery fee,
                    // e.g. 30 + 2 gives 32.
                    int refundAmount = o.totalPrice + o.packingFee;
                    // Passes this screen to the dialog as its parent.
                    Minecraft.getInstance().setScreen(new RefundDialogScreen(
                            o.orderId, o.shopName, refundAmount, this));
                }
            }
            return true;
        }
        // 投诉按钮：点击区域始终拦截，满足条件时才打开投诉对话框
        if (mx >= bx && mx <= bx + ACTION_W && my >= ay && my <= ay + ACTION_H) {
            CustomerOrderCenterMenu.OrderEntry o = getSelectedOrder();
            // CANCELLED和REFUNDED时不回应点击
            if (o != null
                    && !o.status.equals("CANCELLED")
                    && !o.status.equals("REFUNDED")) {
                // The dialog gets the shop and delivery person UUIDs so the complaint can name
                // either target.
                Minecraft.getInstance().setScreen(new ComplaintDialogScreen(
                        o.orderId,
                        o.shopName,
                        o.shopUUID,
                        o.deliveryPersonUUID,
                        o.orderNumber,
                        this));
            }
            return true;
        }

        int orderListY = y + ORDER_LIST_TOP;
        int orderListBottom = orderListY + ORDER_VISIBLE * ORDER_ROW_H;
        if (mx >= lx + 8 && mx <= lx + LEFT_W - 8
                && my >= orderListY && my <= orderListBottom) {
            List<CustomerOrderCenterMenu.OrderEntry> orders = menu.getOrders();
            if (orders != null && !orders.isEmpty()) {
                // Example: a click 60 pixels below the list top is row 60 / 28 = 2, and with
                // offset 3 that is order 5. A click below the last existing order fails the bound
                // check and returns false.
                int idx = (int) ((my - orderListY) / ORDER_ROW_H) + orderScrollOffset;
                if (idx >= 0 && idx < orders.size()) { selectedOrderIndex = idx; return true; }
            }
        }
        return false;
    }

    /**
     * The wheel moves whichever list is under the cursor. A positive delta scrolls up by lowering
     * the offset. The int cast truncates fractional deltas, so 0.5 moves nothing. An empty list
     * returns false and lets the event pass on.
     */
    @Override
    protected boolean onMouseScrolled(double mx, double my, double delta) {
        int y = topPos;
        int lx = leftPos + LEFT_X;
        int rx = leftPos + RIGHT_X;

        int orderListY = y + ORDER_LIST_TOP;
        int orderListBottom = orderListY + ORDER_VISIBLE * ORDER_ROW_H;
        if (mx >= lx + 8 && mx <= lx + LEFT_W - 8 && my >= orderListY && my <= orderListBottom) {
            List<CustomerOrderCenterMenu.OrderEntry> orders = menu.getOrders();
            if (orders != null && !orders.isEmpty()) {
                int max = Math.max(0, orders.size() - ORDER_VISIBLE);
                orderScrollOffset = clampScroll(orderScrollOffset - (int) delta, max);
                return true;
            }
        }

        int cListY = y + COMPLAINT_LIST_TOP;
        int cListBottom = cListY + COMPLAINT_VISIBLE * COMPLAINT_ROW_H;
        if (mx >= rx + 8 && mx <= rx + RIGHT_W - 8 && my >= cListY && my <= cListBottom) {
            List<CustomerOrderCenterMenu.ComplaintEntry> complaints = menu.getComplaints();
            if (complaints != null && !complaints.isEmpty()) {
                int max = Math.max(0, complaints.size() - COMPLAINT_VISIBLE);
                complaintScrollOffset = clampScroll(complaintScrollOffset - (int) delta, max);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int sc, int mod) {
        // 256 is GLFW's Escape key code. Escape asks the server for menu 9 instead of just closing
        // the screen, and all other keys go to the parent handler.
        if (key == 256) {
            PacketDistributor.sendToServer(
                    new OpenMenuC2SPacket(9));
            return true;
        }
        return super.keyPressed(key, sc, mod);
    }

    private void drawActionButton(GuiGraphics g, int bx, int by, int w, int h,
                                  String label, boolean enabled, int mx, int my, int color) {
        // Hover lightening applies only to enabled buttons. Disabled ones use a flat grey with
        // grey text.
        boolean hover = enabled && mx >= bx && mx <= bx + w && my >= by && my <= by + h;
        int bg = enabled ? (hover ? lighten(color) : color) : 0xFFE2E6EC;
        g.fill(bx, by, bx + w, by + h, bg);
        // One-pixel translucent black lines at the top and bottom give the button an edge.
        g.fill(bx, by, bx+w, by+1, 0x33000000);
        g.fill(bx, by+h-1, bx+w, by+h, 0x33000000);
        int tColor = enabled ? 0xFFFFFFFF : 0xFF9AA4B2;
        int tw = font.width(label);
        // The label is centred horizontally, with a fixed 6-pixel inset from the top.
        g.drawString(font, label, bx + (w-tw)/2, by + 6, tColor, false);
    }

    private void drawScrollbar(GuiGraphics g, int sx, int sy, int viewH,
                               int total, int offset, int visible) {
        int trackH = viewH;
        // The thumb is proportional and at least 8 pixels. Example: track 252, 9 visible of 12
        // gives 189.
        int thumbH = Math.max(8, (trackH * visible) / total);
        // At offset 3 of a maximum of 3, thumbY = sy + 63 * 3 / 3 = sy + 63, so the thumb ends at
        // the track bottom. Math.max(1, ...) keeps the divisor positive when total equals visible.
        int thumbY = sy + ((trackH - thumbH) * offset) / Math.max(1, total - visible);
        g.fill(sx, sy, sx + 3, sy + trackH, 0xFFE0E0E0);
        g.fill(sx, thumbY, sx + 3, thumbY + thumbH, 0xFFB0B8C0);
    }

    /**
     * Draws a white card with a 1-pixel border. The 3-pixel accent strip is drawn last so it
     * covers the top border.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        g.fill(x, y, x+w, y+h, C_CARD);
        g.fill(x, y, x+w, y+1, C_BORDER);
        g.fill(x, y+h-1, x+w, y+h, C_BORDER);
        g.fill(x, y, x+1, y+h, C_BORDER);
        g.fill(x+w-1, y, x+w, y+h, C_BORDER);
        g.fill(x, y, x+w, y+3, accent);
    }

    private void drawGradientTitleBar(GuiGraphics g, int x, int y, int w, int h) {
        for (int i = 0; i < h; i++) {
            // ratio runs from 0 up to (h - 1) / h. For h = 28 the rows go from (43, 58, 85) to
            // (51, 72, 108) after int truncation.
            float ratio = (float) i / h;
            int cr = (int)(43  + ratio * 9);
            int cg = (int)(58  + ratio * 15);
            int cb = (int)(85  + ratio * 24);
            g.fill(x, y+i, x+w, y+i+1, 0xFF000000|(cr<<16)|(cg<<8)|cb);
        }
    }

    /**
     * Adds 30 to each RGB channel, capped at 255, and forces full alpha. Example: 0x27AE60 becomes
     * 0xFF45CC7E.
     */
    private int lighten(int c) {
        int r=(c>>16)&0xFF, gv=(c>>8)&0xFF, b=c&0xFF;
        return 0xFF000000|(Math.min(255,r+30)<<16)|(Math.min(255,gv+30)<<8)|Math.min(255,b+30);
    }
    /**
     * Clamps v to the range 0 to max, so scrolling can never pass either end.
     */
    private int clampScroll(int v, int max) { return Math.max(0, Math.min(v, max)); }
    /**
     * Null becomes an empty string. Longer text keeps max - 1 characters plus an ellipsis, e.g. an
     * 8-character name with max 6 becomes 5 characters and "…".
     */
    private String truncate(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max-1) + "…";
    }
    /**
     * Maps order status codes to Chinese labels and shows unknown codes as they are. Switching on
     * a null string throws, so callers must pass a non-null status.
     */
    private String getOrderStatusText(String s) {
        return switch (s) {
            case "PENDING"   -> "待接单";  case "PREPARING" -> "制作中";
            case "READY"     -> "待取餐";  case "ACCEPTED"  -> "配送中";
            case "PICKED_UP" -> "已取餐";  case "DELIVERED" -> "已完成";
            case "REFUNDED"  -> "已退款";  case "CANCELLED" -> "已取消";
            default -> s;
        };
    }
    /**
     * Unknown order statuses fall back to the normal text colour.
     */
    private int getOrderStatusColor(String s) {
        return switch (s) {
            case "PENDING"   -> 0xFFF39C12; case "PREPARING" -> 0xFFE67E22;
            case "READY"     -> 0xFF27AE60; case "ACCEPTED"  -> 0xFF3498DB;
            case "PICKED_UP" -> 0xFF9B59B6; case "DELIVERED" -> 0xFF7F8C8D;
            case "REFUNDED"  -> 0xFF1F5FB0; case "CANCELLED" -> 0xFFE74C3C;
            default -> C_TEXT;
        };
    }
    private String getRefundStatusText(String rs) {
        // Every value other than PENDING, APPROVED and REJECTED, NONE included, is shown as "无".
        return switch (rs) { case "PENDING" -> "待处理"; case "APPROVED" -> "已退款"; case "REJECTED" -> "被拒绝"; default -> "无"; };
    }
    private String getComplaintStatusText(String s) {
        // Any status other than APPEALED or RESOLVED is shown as pending.
        return switch (s) { case "APPEALED" -> "已申诉"; case "RESOLVED" -> "已处理"; default -> "待处理"; };
    }
    private int getComplaintStatusColor(String s) {
        return switch (s) { case "APPEALED" -> 0xFFE67E22; case "RESOLVED" -> 0xFF27AE60; default -> 0xFFF39C12; };
    }
}
