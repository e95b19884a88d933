/*
 * Client-side courier navigation screen. The left panel lists orders waiting to be taken, and the
 * right panel shows the order in progress with its target coordinates and distance. All order data
 * comes from SyncOrderListS2CPacket.ClientOrderCache. renderGui copies the available list into
 * availableOrders, and each input handler rereads the current order, so every decision depends on
 * whether an order is in progress and on its status string. Accepting, pickup, delivery, resigning
 * and menu changes are only sent to the server as packets; nothing here edits an order. Selection
 * index and scroll offset are local state shared by drawing, keys and mouse, and each use clamps
 * them against the list size.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.DeliveryNavMenu;
import com.valvatec.mod.network.AcceptOrderC2SPacket;
import com.valvatec.mod.network.ConfirmDeliveryC2SPacket;
import com.valvatec.mod.network.ConfirmPickupC2SPacket;
import com.valvatec.mod.network.DeregisterC2SPacket;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.valvatec.mod.network.ResignC2SPacket;
import com.valvatec.mod.network.SyncOrderListS2CPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

// 配送导航界面：左侧待接单列表，右侧当前配送信息
public class DeliveryNavScreen extends ScaledContainerScreen<DeliveryNavMenu> {
    // 色彩体系
    private static final int COLOR_TEXT_DARK = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;
    private static final int COLOR_CARD_BG = 0xFFFFFFFF;
    private static final int COLOR_CARD_BORDER = 0xFFE0E0E0;
    private static final int COLOR_BG = 0xFFF5F6FA;
    private static final int COLOR_ACCENT_GREEN = 0xFF27AE60;
    private static final int COLOR_ACCENT_ORANGE = 0xFFE67E22;
    private static final int COLOR_ACCENT_RED = 0xFFE74C3C;
    private static final int COLOR_ACCENT_CYAN = 0xFF1ABC9C;
    private static final int COLOR_ACCENT_BLUE = 0xFF3498DB;
    private static final int COLOR_ACCENT_PURPLE = 0xFF9B59B6;
    private static final int COLOR_ROW_ALT = 0xFFF8F9FA;
    private static final int COLOR_ROW_SEL = 0xFFEAF4FD;

    // 待接单列表
    private List<SyncOrderListS2CPacket.OrderInfo> availableOrders = new ArrayList<>();
    // 选中的待接单索引
    private int selectedAvailableIndex = 0;

    // 待接单列表滚动
    private static final int AVAIL_ROW_H = 38;
    /**
     * Four rows of 38 pixels give a 152-pixel list area; each row background is filled only 34
     * pixels tall, leaving a 4-pixel gap.
     */
    private static final int AVAIL_VISIBLE = 4;
    /**
     * Index of the first order drawn; renderAvailableOrders lowers it when the list has shrunk,
     * and the key and scroll handlers clamp it to the same bound.
     */
    private int availableScrollOffset = 0;

    // 导航按钮
    private Button pickupButton;
    /**
     * Both buttons are kept as fields so renderGui can switch their active flags from the current
     * order status.
     */
    private Button deliverButton;

    /**
     * The 380 by 260 size fixes every offset below: panels start at y+28 and are 200 pixels tall,
     * and the bottom button row sits at y+234.
     */
    public DeliveryNavScreen(DeliveryNavMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 380;
        this.imageHeight = 260;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 10;
        this.titleLabelY = 6;

        // Bottom row is 26 pixels above the lower edge; back, pickup and deliver buttons span x 8
        // to 96, 104 to 232 and 240 to 372, all inside the 380-pixel width.
        int btnY = topPos + imageHeight - 26;

        // 返回按钮
        this.addRenderableWidget(Button.builder(Component.literal("← 返回"), b -> {
            // Navigation buttons send only a menu number to the server and do not close this
            // screen locally.
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
        }).bounds(leftPos + 8, btnY, 88, 22).build());

        // 评价按钮
        this.addRenderableWidget(Button.builder(Component.literal("📊 评价"), b -> {
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(7));
        }).bounds(leftPos + 8, topPos + 5, 56, 18).build());

        // 已完成按钮
        this.addRenderableWidget(Button.builder(Component.literal("📋 已完成"), b -> {
            // Top-bar buttons sit at y+5 with height 18, inside the 24-pixel gradient title bar
            // drawn in renderBg.
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(10));
        }).bounds(leftPos + 68, topPos + 5, 72, 18).build());

        // 离职按钮
        this.addRenderableWidget(Button.builder(Component.literal("离职"), b -> resignCourier())
                .bounds(leftPos + imageWidth - 112, topPos + 5, 50, 18).build());

        // 注销按钮
        this.addRenderableWidget(Button.builder(Component.literal("注销"), b -> deregisterCourier())
                .bounds(leftPos + imageWidth - 56, topPos + 5, 50, 18).build());

        // 取餐按钮（确认已取餐/Pickup）
        pickupButton = Button.builder(Component.literal("✅ 确认取餐 [P]"), b -> confirmPickup())
                .bounds(leftPos + 104, btnY, 128, 22).build();
        this.addRenderableWidget(pickupButton);

        // 配送按钮（确认已送达/Delivery）
        deliverButton = Button.builder(Component.literal("📦 确认送达 [D]"), b -> confirmDelivery())
                .bounds(leftPos + 240, btnY, 132, 22).build();
        this.addRenderableWidget(deliverButton);
    }

    private void confirmPickup() {
        // The packet carries no order id, so which order is meant is left to the server; the
        // button and the P key reach this only while the cached status is ACCEPTED.
        PacketDistributor.sendToServer(new ConfirmPickupC2SPacket());
    }

    private void confirmDelivery() {
        // Reached from the button or the D key only while the cached status is PICKED_UP.
        PacketDistributor.sendToServer(new ConfirmDeliveryC2SPacket());
    }

    private void acceptSelected() {
        // 如果已经有配送中的订单，禁止接新单
        SyncOrderListS2CPacket.OrderInfo currentOrder = SyncOrderListS2CPacket.ClientOrderCache.getCurrentOrder();
        // Same rule the list panel shows in its placeholder text: with an order in progress, Enter
        // and clicks accept nothing.
        if (currentOrder != null) return;

        if (availableOrders.isEmpty()) return;
        // The stored index can outlive a shorter list after a cache refresh, so it is clamped
        // first; index 5 with 3 orders accepts order 2.
        int idx = clampIndex(selectedAvailableIndex, availableOrders.size());
        SyncOrderListS2CPacket.OrderInfo order = availableOrders.get(idx);
        // Only the id is sent; nothing local changes here, and the list keeps its cached contents
        // until the cache is updated.
        PacketDistributor.sendToServer(new AcceptOrderC2SPacket(order.orderId));
    }

    private void resignCourier() {
        // Unlike deregistering, resigning asks for no confirmation and closes the screen right
        // after sending.
        PacketDistributor.sendToServer(new ResignC2SPacket(1));
        Minecraft.getInstance().setScreen(null);
    }
    private void deregisterCourier() {
        Minecraft mc = Minecraft.getInstance();
        // The ConfirmScreen replaces this one; its callback runs on either choice and must set the
        // next screen itself.
        mc.setScreen(new ConfirmScreen(ok -> {
            // Only a confirmed choice sends the packet.
            if (ok) PacketDistributor.sendToServer(new DeregisterC2SPacket(1));
            // Returning this same instance keeps its selection and scroll offset.
            mc.setScreen(ok ? null : this); // 取消则回到导航界面
        }, Component.literal("确认注销外卖员身份？"), Component.literal("将永久删除你的配送记录与统计数据，不可恢复"), Component.literal("确认注销"), Component.literal("取消")));
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets any leftover shader tint so the fills below draw in their exact colours.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        int x = leftPos;
        int y = topPos;
        int w = imageWidth;
        // Both panels are h-60 = 200 pixels tall, ending 32 above the bottom to leave room for the
        // 22-pixel button row.
        int h = imageHeight;

        // 背景
        guiGraphics.fill(x, y, x + w, y + h, COLOR_BG);

        // 渐变标题栏
        drawGradientTitleBar(guiGraphics, x, y, w, 24);

        // 左侧：待接单列表面板
        drawPanel(guiGraphics, x + 8, y + 28, 178, h - 28 - 32, COLOR_ACCENT_CYAN, "📋 待接单列表");

        // 右侧：当前配送信息面板
        drawPanel(guiGraphics, x + 196, y + 28, 176, h - 28 - 32, COLOR_ACCENT_GREEN, "📦 当前配送");
    }

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;

        // 标题
        String titleText = "🧭 配送导航";
        // Centres the title over the full width; an 80-pixel string on 380 starts 150 pixels in.
        int titleX = x + (imageWidth - font.width(titleText)) / 2;
        guiGraphics.drawString(font, titleText, titleX, y + 6, COLOR_TEXT_LIGHT, false);

        // 从缓存读取数据
        this.availableOrders = SyncOrderListS2CPacket.ClientOrderCache.getAvailableOrders();
        // availableOrders is replaced from the cache on every renderGui call, and keys, scrolling
        // and clicks use that last copy.
        SyncOrderListS2CPacket.OrderInfo currentOrder = SyncOrderListS2CPacket.ClientOrderCache.getCurrentOrder();

        // 更新按钮状态
        if (pickupButton != null && deliverButton != null) {
            // equals on the literal turns a null status into false; the two states exclude each
            // other, so at most one button is active.
            boolean hasOrder = currentOrder != null;
            String status = hasOrder ? currentOrder.status : "";

            // 取餐按钮：只有状态为ACCEPTED时才可点击
            pickupButton.active = hasOrder && "ACCEPTED".equals(status);

            // 配送按钮：只有状态为PICKED_UP时才可点击
            deliverButton.active = hasOrder && "PICKED_UP".equals(status);
        }

        // 渲染左侧：待接单列表
        renderAvailableOrders(guiGraphics);

        // 渲染右侧：当前配送信息
        renderCurrentOrder(guiGraphics, currentOrder);
    }

    private void renderAvailableOrders(GuiGraphics guiGraphics) {
        int px = leftPos + 8;
        int py = topPos + 28;
        int pw = 178;
        int innerX = px + 8;
        int innerTop = py + 22;
        int innerW = pw - 18;

        // 检查是否已接单
        SyncOrderListS2CPacket.OrderInfo currentOrder = SyncOrderListS2CPacket.ClientOrderCache.getCurrentOrder();
        if (currentOrder != null) {
            guiGraphics.drawString(font, "（配送中，完成后可接新单）", innerX, innerTop + 4, COLOR_TEXT_SECONDARY, false);
            return;
        }

        if (availableOrders.isEmpty()) {
            guiGraphics.drawString(font, "暂无待接订单，休息一下吧~", innerX, innerTop + 40, COLOR_TEXT_SECONDARY, false);
            return;
        }

        // maxScroll is the highest offset that still fills all four rows, e.g. 7 orders give 3;
        // clamping here covers a list that shrank since the last scroll.
        int maxScroll = Math.max(0, availableOrders.size() - AVAIL_VISIBLE);
        if (availableScrollOffset > maxScroll) availableScrollOffset = maxScroll;
        int end = Math.min(availableOrders.size(), availableScrollOffset + AVAIL_VISIBLE);

        for (int i = availableScrollOffset; i < end; i++) {
            SyncOrderListS2CPacket.OrderInfo order = availableOrders.get(i);
            int rowIdx = i - availableScrollOffset;
            // Rows step 38 pixels down from innerTop, so the third visible row (rowIdx 2) starts
            // at innerTop+76.
            int itemY = innerTop + rowIdx * AVAIL_ROW_H;
            // Comparing with the clamped index keeps one row highlighted even when the stored
            // index is past the end of the list.
            boolean selected = i == clampIndex(selectedAvailableIndex, availableOrders.size());

            // 行背景
            guiGraphics.fill(innerX - 2, itemY, innerX + innerW, itemY + AVAIL_ROW_H - 4,
                    selected ? COLOR_ROW_SEL : (rowIdx % 2 == 0 ? COLOR_ROW_ALT : COLOR_CARD_BG));

            // 选中左侧色条
            if (selected) guiGraphics.fill(innerX - 2, itemY, innerX, itemY + AVAIL_ROW_H - 4, COLOR_ACCENT_CYAN);

            // 订单信息
            guiGraphics.drawString(font, "#" + order.orderNumber + " " + order.shopName, innerX + 4, itemY + 2, COLOR_TEXT_DARK, false);

            // 商品信息
            String itemsText = order.itemsDescription;
            // Cuts by character count, not pixel width: a 15-character description becomes its
            // first 12 characters plus an ellipsis.
            if (itemsText.length() > 12) itemsText = itemsText.substring(0, 12) + "...";
            guiGraphics.drawString(font, "🍔 " + itemsText, innerX + 4, itemY + 14, COLOR_TEXT_SECONDARY, false);

            // 价格和距离信息
            guiGraphics.drawString(font, "💰 " + order.totalPrice + "元", innerX + 4, itemY + 26, COLOR_ACCENT_GREEN, false);
            // %.0f rounds the distance to whole blocks, so 12.6 shows as 13.
            guiGraphics.drawString(font, "📏 " + String.format("%.0f", order.distance) + "方块", innerX + 78, itemY + 26, COLOR_ACCENT_BLUE, false);
        }

        // 滚动条
        if (availableOrders.size() > AVAIL_VISIBLE) {
            int trackH = AVAIL_VISIBLE * AVAIL_ROW_H;
            // Thumb height is the visible share of the track, at least 20 pixels; 10 orders give
            // 4/10 of 152 = 60.
            int thumbH = Math.max(20, (int) ((float) AVAIL_VISIBLE / availableOrders.size() * trackH));
            // maxScroll is at least 1 here because the branch needs more than four orders; with 10
            // orders and offset 3 of 6 the thumb starts (152-60)/2 = 46 below innerTop.
            int thumbY = innerTop + (int) ((float) availableScrollOffset / maxScroll * (trackH - thumbH));
            int sbX = px + pw - 6;
            guiGraphics.fill(sbX, innerTop, sbX + 3, innerTop + trackH, 0xFFD5DBE0);
            guiGraphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, COLOR_ACCENT_CYAN);
        }
    }

    private void renderCurrentOrder(GuiGraphics guiGraphics, SyncOrderListS2CPacket.OrderInfo order) {
        int rx = leftPos + 196;
        int ry = topPos + 28;
        int rw = 176;
        int innerX = rx + 8;
        int top = ry + 22;

        if (order == null) {
            guiGraphics.drawString(font, "🟡 暂无配送任务", innerX, top + 30, COLOR_TEXT_SECONDARY, false);
            guiGraphics.drawString(font, "在左侧选择订单即可接单", innerX, top + 46, COLOR_TEXT_SECONDARY, false);
            return;
        }

        // 订单号和状态 - 使用emoji图标
        guiGraphics.drawString(font, "📦 订单 #" + order.orderNumber, innerX, top, COLOR_TEXT_DARK, false);
        // Status label sits 110 pixels right of the order line, in the colour getStatusColor
        // picks.
        guiGraphics.drawString(font, getStatusText(order.status), innerX + 110, top, getStatusColor(order.status), false);

        int ly = top + 16;
        // 商户信息 - 使用emoji图标
        guiGraphics.drawString(font, "🏪 " + order.shopName, innerX, ly, COLOR_TEXT_SECONDARY, false);
        ly += 14;
        // 顾客信息 - 使用emoji图标
        guiGraphics.drawString(font, "👤 " + order.customerName, innerX, ly, COLOR_TEXT_SECONDARY, false);
        ly += 14;

        // 商品信息 - 使用emoji图标
        String itemsText = order.itemsDescription;
        // The right panel allows 14 characters before truncation, two more than the list rows.
        if (itemsText.length() > 14) itemsText = itemsText.substring(0, 14) + "...";
        guiGraphics.drawString(font, "🍔 " + itemsText, innerX, ly, COLOR_TEXT_SECONDARY, false);
        ly += 14;

        // 配送费 - 使用emoji图标
        guiGraphics.drawString(font, "💰 " + order.totalPrice + "元", innerX, ly, COLOR_ACCENT_GREEN, false);
        guiGraphics.drawString(font, "配送费 " + order.deliveryFee + "元", innerX + 88, ly, COLOR_ACCENT_ORANGE, false);
        // Lines advance 14 pixels, with 18 and 16 after the price line and the heading to set the
        // navigation block apart.
        ly += 18;

        // 导航信息
        guiGraphics.drawString(font, "🧭 导航", innerX, ly, COLOR_TEXT_DARK, false);
        ly += 16;

        // 获取玩家当前位置
        Minecraft mc = Minecraft.getInstance();
        double playerX = 0, playerY = 0, playerZ = 0;
        // Without a local player the distance is measured from the world origin.
        if (mc.player != null) {
            playerX = mc.player.getX();
            playerY = mc.player.getY();
            playerZ = mc.player.getZ();
        }

        // 根据订单状态显示不同的导航目标
        double targetX, targetY, targetZ;
        double distToTarget;
        String targetDesc;

        // Target follows the order's stage: the shop while ACCEPTED, the customer once PICKED_UP.
        if ("ACCEPTED".equals(order.status)) {
            // 已接单：显示前往商户取餐
            targetX = order.shopX;
            targetY = order.shopY;
            targetZ = order.shopZ;
            distToTarget = dist(playerX, playerY, playerZ, targetX, targetY, targetZ);
            targetDesc = "前往店铺取餐";
        } else if ("PICKED_UP".equals(order.status)) {
            // 已取餐：显示前往顾客配送
            targetX = order.customerX;
            targetY = order.customerY;
            targetZ = order.customerZ;
            distToTarget = dist(playerX, playerY, playerZ, targetX, targetY, targetZ);
            targetDesc = "前往顾客配送";
        } else {
            // 其他状态：无导航目标，仅显示订单状态
            targetX = 0;
            targetY = 0;
            targetZ = 0;
            distToTarget = 0;
            targetDesc = "订单状态: " + order.status;
        }

        // 坐标显示
        guiGraphics.drawString(font, "📍 (" + String.format("%.0f,%.0f,%.0f", targetX, targetY, targetZ) + ")",
                innerX, ly, COLOR_TEXT_SECONDARY, false);
        ly += 14;

        // 距离信息（根据距离显示不同颜色）
        guiGraphics.drawString(font, "📏 " + String.format("%.0f 方块", distToTarget), innerX, ly, getDistanceColor(distToTarget), false);
        guiGraphics.drawString(font, "🎯 " + targetDesc, innerX + 90, ly, COLOR_ACCENT_BLUE, false);
    }

    private double dist(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        // Straight-line distance in three dimensions, height included; from (0,64,0) to (3,64,4)
        // it is 5.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int w, int h, int accent, String title) {
        guiGraphics.fill(x, y, x + w, y + h, COLOR_CARD_BG);
        // Order matters: the 3-pixel accent strip goes first, then the 1-pixel top border covers
        // its first row, leaving 2 accent rows visible.
        guiGraphics.fill(x, y, x + w, y + 3, accent);
        guiGraphics.fill(x, y, x + w, y + 1, COLOR_CARD_BORDER);
        guiGraphics.fill(x, y + h - 1, x + w, y + h, COLOR_CARD_BORDER);
        guiGraphics.fill(x, y, x + 1, y + h, COLOR_CARD_BORDER);
        guiGraphics.fill(x + w - 1, y, x + w, y + h, COLOR_CARD_BORDER);
        guiGraphics.drawString(font, title, x + 8, y + 7, COLOR_TEXT_DARK, false);
    }

    private void drawGradientTitleBar(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        for (int i = 0; i < height; i++) {
            // ratio runs from 0 up to (height-1)/height, so the last row stops just short of the
            // end colour.
            float ratio = (float) i / height;
            int r = (int) (52 + (41 - 52) * ratio);
            int g = (int) (152 + (128 - 152) * ratio);
            int b = (int) (219 + (185 - 219) * ratio);
            // Each channel moves linearly from (52,152,219) toward (41,128,185); row 12 of 24
            // gives (46,140,202) after truncation.
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            guiGraphics.fill(x, y + i, x + width, y + i + 1, color);
        }
    }

    /**
     * Left empty so the container's default title and inventory labels are not drawn.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 自定义标签在renderGui中渲染
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The current order is reread from the cache here, while the list is the copy from the
        // last renderGui.
        SyncOrderListS2CPacket.OrderInfo currentOrder = SyncOrderListS2CPacket.ClientOrderCache.getCurrentOrder();

        // 接单区域键盘操作
        if (currentOrder == null && !availableOrders.isEmpty()) {
            if (keyCode == 265) { // ↑
                // Moving up stops at 0; ensureAvailableVisible then scrolls if the selected row
                // left the visible window.
                selectedAvailableIndex = Math.max(0, selectedAvailableIndex - 1);
                ensureAvailableVisible();
                return true;
            }
            if (keyCode == 264) { // ↓
                // Moving down stops at the last order, so index 2 stays 2 with 3 orders.
                selectedAvailableIndex = Math.min(availableOrders.size() - 1, selectedAvailableIndex + 1);
                ensureAvailableVisible();
                return true;
            }
            if (keyCode == 257 || keyCode == 335) { // Enter
                acceptSelected();
                return true;
            }
        }

        // 配送导航键盘操作
        if (currentOrder != null) {
            String status = currentOrder.status;
            // P and D act only in the matching status, the same condition that enables each
            // button; otherwise the key falls through.
            if (keyCode == 80 && "ACCEPTED".equals(status)) { // [P] 确认取餐
                confirmPickup();
                return true;
            }
            if (keyCode == 68 && "PICKED_UP".equals(status)) { // [D] 确认送达
                confirmDelivery();
                return true;
            }
        }

        // ESC返回上一菜单
        if (keyCode == 256) { // ESC
            // Escape sends the same request as the back button and returns true, so the default
            // Escape closing is not reached.
            PacketDistributor.sendToServer(new OpenMenuC2SPacket(9));
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        SyncOrderListS2CPacket.OrderInfo currentOrder = SyncOrderListS2CPacket.ClientOrderCache.getCurrentOrder();

        // 配送中时交给默认处理
        if (currentOrder != null) {
            // With an order in progress the list is hidden, so scrolling is passed on with delta
            // as the vertical amount.
            return super.mouseScrolled(mouseX, mouseY, 0.0, delta);
        }

        // 左侧区域滚动
        if (!availableOrders.isEmpty()) {
            // Hit area is the whole left panel, header included, 178 by 200 pixels.
            int px = leftPos + 8, py = topPos + 28, pw = 178, ph = imageHeight - 28 - 32;
            if (mouseX >= px && mouseX <= px + pw && mouseY >= py && mouseY <= py + ph) {
                int max = Math.max(0, availableOrders.size() - AVAIL_VISIBLE);
                // Positive delta scrolls up: offset 3 with delta 1 becomes 2, and the result is
                // clamped to 0..max.
                availableScrollOffset = clamp((int) (availableScrollOffset - delta), max);
                return true;
            }
        }

        // Scrolls outside the panel report unhandled without reaching the parent handler.
        return false;
    }

    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        SyncOrderListS2CPacket.OrderInfo currentOrder = SyncOrderListS2CPacket.ClientOrderCache.getCurrentOrder();

        // 点击待接单列表区域
        if (currentOrder == null && button == 0 && !availableOrders.isEmpty()) {
            int px = leftPos + 8, py = topPos + 28, pw = 178, innerX = px + 8;
            int innerTop = py + 22, innerW = pw - 18, listH = AVAIL_VISIBLE * AVAIL_ROW_H;

            // Hit box spans the four row slots, 152 pixels below innerTop, and includes the
            // 2-pixel highlight strip left of innerX.
            if (mouseX >= innerX - 2 && mouseX <= innerX + innerW && mouseY >= innerTop && mouseY <= innerTop + listH) {
                // Row from the y offset in 38-pixel steps plus the scroll; a click 80 pixels below
                // innerTop with offset 1 gives index 3.
                int idx = (int) ((mouseY - innerTop) / AVAIL_ROW_H) + availableScrollOffset;
                if (idx >= 0 && idx < availableOrders.size()) {
                    // A single left click both selects and accepts the order; there is no separate
                    // accept step.
                    selectedAvailableIndex = idx;
                    acceptSelected();
                    return true;
                }
            }
        }

        return false;
    }

    private void ensureAvailableVisible() {
        int max = Math.max(0, availableOrders.size() - AVAIL_VISIBLE);
        // Scrolls just far enough to show the selection: above the window it becomes the first
        // row, below it the last; selection 5 with offset 0 gives offset 2.
        if (selectedAvailableIndex < availableScrollOffset) {
            availableScrollOffset = selectedAvailableIndex;
        } else if (selectedAvailableIndex >= availableScrollOffset + AVAIL_VISIBLE) {
            availableScrollOffset = selectedAvailableIndex - AVAIL_VISIBLE + 1;
        }
        // Final clamp keeps the offset within 0..max whichever branch ran.
        availableScrollOffset = clamp(availableScrollOffset, max);
    }

    /**
     * The outer Math.max wins, so even a negative max yields 0.
     */
    private int clamp(int value, int max) { return Math.max(0, Math.min(value, max)); }
    /**
     * An empty list yields 0, so callers still check isEmpty before calling get.
     */
    private int clampIndex(int value, int size) { if (size <= 0) return 0; return Math.max(0, Math.min(value, size - 1)); }

    private String getStatusText(String status) {
        // Unknown statuses fall back to the raw status string.
        return switch (status) {
            case "PENDING" -> "待接单";
            case "PREPARING" -> "制作中";
            case "READY" -> "待取餐";
            case "ACCEPTED" -> "前往取餐";
            case "PICKED_UP" -> "配送中";
            case "DELIVERED" -> "已送达";
            case "CANCELLED" -> "已取消";
            default -> status;
        };
    }

    private int getStatusColor(String status) {
        // Unknown statuses get the secondary text colour.
        return switch (status) {
            case "PENDING" -> 0xFFF39C12;
            case "PREPARING" -> COLOR_ACCENT_ORANGE;
            case "READY" -> COLOR_ACCENT_GREEN;
            case "ACCEPTED" -> COLOR_ACCENT_BLUE;
            case "PICKED_UP" -> COLOR_ACCENT_PURPLE;
            case "DELIVERED" -> 0xFF2ECC71;
            case "CANCELLED" -> COLOR_ACCENT_RED;
            default -> COLOR_TEXT_SECONDARY;
        };
    }

    // 根据距离获取颜色（近绿、中橙、远红）
    private int getDistanceColor(double distance) {
        // Thresholds are strict: 9.9 blocks is green, exactly 10 is orange and exactly 50 is red.
        if (distance < 10) {
            return COLOR_ACCENT_GREEN;  // 绿色 - 很近
        } else if (distance < 50) {
            return COLOR_ACCENT_ORANGE;  // 橙色 - 中等距离
        } else {
            return COLOR_ACCENT_RED;  // 红色 - 较远
        }
    }
}
