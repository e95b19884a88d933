/*
 * Client-side screen for a shop's order printer. It reads the order list from the menu, draws a
 * scrollable list of at most six rows, and keeps the clicked row as the selection. Buttons re-read
 * the list, toggle the alert sound through a container button click, and send a ready packet for
 * the selected order. The three fields shopOrders, selectedOrderIndex and scrollOffset are shared
 * by the render, click and scroll handlers. Each handler re-checks them, because a refresh can
 * shrink or null the list at any time.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.PrintingMachineMenu;
import com.valvatec.mod.network.ShopReadyOrderC2SPacket;
import com.valvatec.mod.network.SyncOrderListS2CPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 商家打印机屏幕
 */
public class PrintingMachineScreen extends ScaledContainerScreen<PrintingMachineMenu> {
    
    // 配色方案
    private static final int COLOR_BG = 0xFFF5F6FA;
    private static final int COLOR_CARD = 0xFFFFFFFF;
    private static final int COLOR_BORDER = 0xFFE0E0E0;
    private static final int COLOR_TEXT_DARK = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;
    private static final int COLOR_ACCENT_BLUE = 0xFF3498DB;
    private static final int COLOR_ACCENT_GREEN = 0xFF27AE60;
    private static final int COLOR_ACCENT_ORANGE = 0xFFE67E22;
    private static final int COLOR_ACCENT = 0xFF5B8DEF;
    private static final int COLOR_BG_LIGHT = 0xFFF8F9FA;
    private static final int COLOR_BG_SELECTED = 0xFFEBF5FB;
    
    /**
     * May be null or replaced on every refresh. selectedOrderIndex is an index into it, with -1
     * meaning no selection.
     */
    private List<SyncOrderListS2CPacket.OrderInfo> shopOrders;
    private int selectedOrderIndex = -1;
    /**
     * Index of the first visible order. It is clamped to the range 0 to size minus ORDER_VISIBLE,
     * both while rendering and while scrolling.
     */
    private int scrollOffset = 0;
    private static final int ORDER_VISIBLE = 6;
    private static final int ROW_H = 20;
    /**
     * Rows start 66 px below topPos and span 6 × 20 = 120 px, ending at 186, inside the list panel
     * that runs from 44 to 194.
     */
    private static final int LIST_TOP = 66;

    public PrintingMachineScreen(PrintingMachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Set before init runs, so the base screen can position leftPos and topPos from this
        // 256×220 size.
        this.imageWidth = 256;
        this.imageHeight = 220;
    }

    @Override
    protected void init() {
        super.init();
        
        // 隐藏默认标题
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;
        
        // 从菜单获取订单数据
        refreshOrders();
        
        int x = this.leftPos;
        int y = this.topPos;

        // 刷新按钮（顶栏）
        addRenderableWidget(Button.builder(Component.literal("🔄 刷新"), button -> {
            refreshOrders();
        }).bounds(x + 8, y + 22, 58, 18).build());

        // 提示音开关按钮（初始文字按当前状态）
        boolean soundEnabled = menu.isSoundEnabled();
        // The label starts from the menu's current state, so reopening the screen shows the right
        // icon.
        addRenderableWidget(Button.builder(Component.literal(soundEnabled ? "🔊 提示音" : "🔇 提示音"), button -> {
            // 切换提示音并更新按钮文字
            menu.toggleSound();
            boolean newState = menu.isSoundEnabled();
            // 把选定的状态交给服务端的菜单
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, newState ? 1 : 0);
            button.setMessage(Component.literal(newState ? "🔊 提示音" : "🔇 提示音"));
        }).bounds(x + 70, y + 22, 64, 18).build());
        
        // 打印小票按钮
        addRenderableWidget(Button.builder(Component.literal("📄 打印小票"), button -> {
            printSelectedOrder();
        }).bounds(x + 138, y + 22, 58, 18).build());
        
        // 出餐按钮
        addRenderableWidget(Button.builder(Component.literal("✅ 出餐"), button -> {
            markOrderReady();
        }).bounds(x + 200, y + 22, 48, 18).build());
    }
    
    private void refreshOrders() {
        // 从菜单获取订单数据
        this.shopOrders = menu.getClientShopOrders();
        // 选中项越界时清除选择
        if (selectedOrderIndex >= (shopOrders == null ? 0 : shopOrders.size())) {
            selectedOrderIndex = -1;
        }
    }
    
    private void printSelectedOrder() {
        if (selectedOrderIndex >= 0 && shopOrders != null && selectedOrderIndex < shopOrders.size()) {
            // 目前仅刷新订单列表
            refreshOrders();
        }
    }
    
    private void markOrderReady() {
        if (selectedOrderIndex >= 0 && shopOrders != null && selectedOrderIndex < shopOrders.size()) {
            // The bounds check above guarantees this get cannot throw, even if the list shrank
            // after the row was clicked.
            SyncOrderListS2CPacket.OrderInfo order = shopOrders.get(selectedOrderIndex);
            // 发送准备完成包
            PacketDistributor.sendToServer(new ShopReadyOrderC2SPacket(order.orderId));
            refreshOrders();
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader tint to opaque white so the fills below are not coloured by earlier
        // render state.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        int x = this.leftPos;
        int y = this.topPos;

        // 主背景
        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, COLOR_BG);
        
        // 顶部渐变标题栏
        drawGradientTitleBar(guiGraphics, x, y, this.imageWidth, 20);
        
        // 订单列表卡片背景
        drawPanel(guiGraphics, x + 8, y + 44, this.imageWidth - 16, 150);
        
        // 状态栏背景
        drawPanel(guiGraphics, x + 8, y + 198, this.imageWidth - 16, 18);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 不需要渲染默认标签
    }

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        int x = this.leftPos;
        int y = this.topPos;

        // 顶栏标题
        String fullTitle = "🖨️ 商家打印机 - " + menu.getShopName();
        String title = fullTitle;
        // 逐字截断至宽度不超过 240，再以省略号结尾
        while (font.width(title) > 240 && title.length() > 8) {
            title = title.substring(0, title.length() - 1);
        }
        if (!title.equals(fullTitle) && title.length() > 1) {
            title = title.substring(0, title.length() - 1) + "…";
        }
        // Centres the title: with a 256 px image and a 200 px title, titleX is x + 28.
        int titleX = x + (this.imageWidth - font.width(title)) / 2;
        guiGraphics.drawString(font, title, titleX, y + 5, COLOR_TEXT_LIGHT, false);
        
        // 订单列表标题
        int startX = x + 16;
        guiGraphics.drawString(font, "📋 店铺订单", startX, y + 50, COLOR_TEXT_DARK, false);
        
        // 订单列表（卡片风格）
        if (shopOrders != null && !shopOrders.isEmpty()) {
            // Clamped here too, because a refresh may have shortened the list. For example, 10
            // orders give maxScroll 4.
            int maxScroll = Math.max(0, shopOrders.size() - ORDER_VISIBLE);
            if (scrollOffset > maxScroll) scrollOffset = maxScroll;
            if (scrollOffset < 0) scrollOffset = 0;
            
            int end = Math.min(shopOrders.size(), scrollOffset + ORDER_VISIBLE);
            for (int i = scrollOffset; i < end; i++) {
                SyncOrderListS2CPacket.OrderInfo order = shopOrders.get(i);
                // Row position depends on the visible slot, not the list index. With scrollOffset
                // 3, order 5 is drawn at y + 66 + 40.
                int rowY = y + LIST_TOP + (i - scrollOffset) * ROW_H;
                
                // 选中高亮
                int bg = (i == selectedOrderIndex) ? COLOR_BG_SELECTED : COLOR_BG_LIGHT;
                // The highlight spans startX-2 to startX+220, the same horizontal band that
                // onMouseClicked and onMouseScrolled test.
                guiGraphics.fill(startX - 2, rowY - 2, startX + 220, rowY + ROW_H - 2, bg);
                
                // 第一行：订单号 + 客户名
                String orderInfo = "#" + order.orderNumber + " " + order.customerName;
                // Limits by character count, not pixel width, so wide glyphs can still run long.
                if (orderInfo.length() > 28) {
                    orderInfo = orderInfo.substring(0, 28) + "…";
                }
                guiGraphics.drawString(font, orderInfo, startX, rowY, COLOR_TEXT_DARK, false);
                
                // 第二行：商品描述 + 价格
                String itemsText = order.itemsDescription;
                if (itemsText.length() > 12) {
                    itemsText = itemsText.substring(0, 12) + "…";
                }
                String priceText = itemsText + " - " + order.totalPrice + "元";
                guiGraphics.drawString(font, priceText, startX, rowY + 9, COLOR_TEXT_SECONDARY, false);
                
                // 状态标签
                guiGraphics.drawString(font, getStatusText(order.status), startX + 180, rowY, getStatusColor(order.status), false);
            }
            
            // 滚动条
            if (shopOrders.size() > ORDER_VISIBLE) {
                drawScrollbar(guiGraphics, x + this.imageWidth - 14, y + LIST_TOP, ORDER_VISIBLE * ROW_H,
                        shopOrders.size(), scrollOffset);
            }
        } else {
            // 无订单提示
            guiGraphics.drawString(font, "暂无订单，休息一下吧~", startX + 30, y + LIST_TOP + 30, COLOR_TEXT_SECONDARY, false);
        }
        
        // 底部状态栏
        int bottomY = y + 202;
        // Counts every order in the list, whatever its status.
        String statsText = "今日已处理: " + (shopOrders != null ? shopOrders.size() : 0) + " 单";
        guiGraphics.drawString(font, statsText, x + 16, bottomY, COLOR_TEXT_SECONDARY, false);
    }

    private void drawScrollbar(GuiGraphics g, int sx, int sy, int viewH, int total, int offset) {
        int trackH = viewH;
        // The thumb size is proportional to the visible share, with a minimum of 8 px. With 12
        // orders, the thumb is 120 × 6 / 12 = 60. At offset 6, thumbY is sy + 60 × 6 / 6 = sy +
        // 60, which puts it flush with the bottom of the track.
        int thumbH = Math.max(8, trackH * ORDER_VISIBLE / total);
        int thumbY = sy + (trackH - thumbH) * offset / Math.max(1, total - ORDER_VISIBLE);
        g.fill(sx, sy, sx + 3, sy + trackH, COLOR_BORDER);
        g.fill(sx, thumbY, sx + 3, thumbY + thumbH, 0xFFB0B8C0);
    }

    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        int x = this.leftPos;
        int y = this.topPos;
        int startX = x + 16;
        int listY = y + LIST_TOP;
        int listBottom = listY + ORDER_VISIBLE * ROW_H;
        if (shopOrders != null && mouseX >= startX - 2 && mouseX <= startX + 220
                && mouseY >= listY - 2 && mouseY <= listBottom) {
            // Integer division picks the row, so clicking 45 px below listY gives slot 2 plus
            // scrollOffset. The 2 px above listY give a small negative value that the cast
            // truncates to slot 0.
            int idx = (int) ((mouseY - listY) / ROW_H) + scrollOffset;
            if (idx >= 0 && idx < shopOrders.size()) {
                selectedOrderIndex = idx;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        // With no orders there is nothing to scroll, so the event is left unhandled.
        if (shopOrders == null || shopOrders.isEmpty()) return false;
        int x = this.leftPos;
        int y = this.topPos;
        int startX = x + 16;
        int listY = y + LIST_TOP;
        int listBottom = listY + ORDER_VISIBLE * ROW_H;
        if (mouseX >= startX - 2 && mouseX <= startX + 220 && mouseY >= listY - 2 && mouseY <= listBottom) {
            int max = Math.max(0, shopOrders.size() - ORDER_VISIBLE);
            // Wheel up gives a positive delta and moves toward earlier orders. The int cast drops
            // fractional deltas, so 0.5 does not move the list. The result stays between 0 and
            // max.
            scrollOffset = Math.max(0, Math.min(scrollOffset - (int) delta, max));
            return true;
        }
        return false;
    }
    
    /**
     * 获取状态文本
     */
    private String getStatusText(String status) {
        // Known statuses map to display labels and unknown ones are shown as-is. The status must
        // be non-null, since switching on a null String throws NullPointerException.
        return switch (status) {
            case "PENDING" -> "待处理";
            case "PICKED_UP" -> "待配送";
            case "DELIVERING" -> "配送中";
            case "COMPLETED" -> "已完成";
            default -> status;
        };
    }
    
    /**
     * 获取状态颜色
     */
    private int getStatusColor(String status) {
        // PICKED_UP and DELIVERING share blue. Unknown statuses fall back to the secondary text
        // grey.
        return switch (status) {
            case "PENDING" -> COLOR_ACCENT_ORANGE;
            case "PICKED_UP" -> COLOR_ACCENT_BLUE;
            case "DELIVERING" -> COLOR_ACCENT_BLUE;
            case "COMPLETED" -> COLOR_ACCENT_GREEN;
            default -> COLOR_TEXT_SECONDARY;
        };
    }
    
    // ==================== 渐变绘制方法 ====================
    
    private void drawGradientTitleBar(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        int color1 = COLOR_ACCENT_BLUE;
        int color2 = 0xFF2980B9;
        
        // Draws one 1 px line per row, blending each channel linearly by i/height. The last row
        // uses 19/20, so it never quite reaches color2. For red, 0x34 to 0x29 at row 10 gives 52 +
        // 0.5 × (−11) = 46.5, which is truncated to 46.
        for (int i = 0; i < height; i++) {
            float ratio = (float) i / height;
            int r = (int) (((color1 >> 16) & 0xFF) + ratio * (((color2 >> 16) & 0xFF) - ((color1 >> 16) & 0xFF)));
            int g = (int) (((color1 >> 8) & 0xFF) + ratio * (((color2 >> 8) & 0xFF) - ((color1 >> 8) & 0xFF)));
            int b = (int) ((color1 & 0xFF) + ratio * ((color2 & 0xFF) - (color1 & 0xFF)));
            // Forces full alpha and repacks the three blended channels into ARGB.
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            guiGraphics.fill(x, y + i, x + width, y + i + 1, color);
        }
    }
    
    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // 面板背景
        guiGraphics.fill(x, y, x + width, y + height, COLOR_CARD);
        // 边框
        guiGraphics.fill(x, y, x + width, y + 1, COLOR_BORDER);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, COLOR_BORDER);
        guiGraphics.fill(x, y, x + 1, y + height, COLOR_BORDER);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, COLOR_BORDER);
        // 顶部强调色
        guiGraphics.fill(x, y, x + width, y + 3, COLOR_ACCENT);
    }
}
