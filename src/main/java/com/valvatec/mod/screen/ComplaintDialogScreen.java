/*
 * Presents a centred modal card where the player picks either an order's shop or its delivery
 * person as the target, writes a reason and files a complaint to the server. The two target
 * toggles are not widgets. init stores their bounds in fields, render paints them through
 * drawToggle, and mouseClicked hit-tests the same bounds to set targetType, so all three must
 * agree. With no delivery person the second toggle is drawn greyed and ignores clicks. A valid
 * submit closes the dialog and sends one SubmitComplaintC2SPacket, while cancel and escape only
 * restore the parent.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.network.SubmitComplaintC2SPacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 玩家投诉弹窗
 * 流程：选择 目标（商家/外卖员） → 输入投诉原因 → 提交
 */
public class ComplaintDialogScreen extends Screen {

    private final UUID orderId;
    private final String shopName;
    /**
     * Target used whenever the delivery person is not selected or not present.
     */
    private final UUID shopUUID;
    /**
     * Null means the order has no delivery person; this greys out the second toggle and makes the
     * shop the target.
     */
    private final UUID deliveryPersonUUID;

    /**
     * Only drawn in the header; the packet identifies the order by orderId.
     */
    private final int orderNumber;
    private final Screen parent;

    private EditBox reasonInput;
    /**
     * Sent as-is in the packet alongside the resolved target UUID; only mouseClicked changes it
     * after construction.
     */
    private int targetType = 0;  // 0=商家 1=外卖员

    // 按钮手动渲染相关
    private int btnShopX, btnDelivX, btnY, btnW, btnH;

    private static final int W = 280;
    private static final int H = 196;

    public ComplaintDialogScreen(UUID orderId, String shopName,
                                  UUID shopUUID, UUID deliveryPersonUUID,
                                  int orderNumber, Screen parent) {
        super(Component.literal("提交投诉"));
        this.orderId = orderId;
        this.shopName = shopName;
        this.shopUUID = shopUUID;
        this.deliveryPersonUUID = deliveryPersonUUID;
        this.orderNumber = orderNumber;
        this.parent = parent;
        if (deliveryPersonUUID == null) targetType = 0;
    }

    @Override
    protected void init() {
        int x = (width - W) / 2;
        int y = (height - H) / 2;

        // Toggle geometry is kept in fields because mouseClicked needs the same numbers. The
        // layout 20 + 110 + 20 + 110 leaves 20px on the right of the 280px card.
        btnW = 110;
        btnH = 26;
        int gap = 20;
        btnShopX = x + 20;
        btnDelivX = x + 20 + btnW + gap;
        btnY = y + 52;

        // 投诉原因输入框
        reasonInput = new EditBox(font, x + 20, y + 100, W - 40, 18,
                Component.literal("投诉原因（必填）"));
        reasonInput.setMaxLength(64);
        reasonInput.setTextColor(0xFF2C3E50);
        addRenderableWidget(reasonInput);
        setFocused(reasonInput);

        // (280 - 60) / 2 = 110 per button, matching the toggle width.
        int subW = (W - 60) / 2;
        int subY = y + 150;

        addRenderableWidget(Button.builder(Component.literal("提交投诉"), b -> submit())
                .bounds(x + 20, subY, subW, 22).build());
        addRenderableWidget(Button.builder(Component.literal("取消"), b -> cancel())
                .bounds(x + 40 + subW, subY, subW, 22).build());
    }

    private void submit() {
        String reason = reasonInput.getValue().trim();
        if (reason.isEmpty()) {
            reasonInput.setValue("");
            reasonInput.setSuggestion("请填写投诉原因");
            return;
        }
        // A selected delivery target with a null delivery person still resolves to the shop, so
        // targetUUID is null only if shopUUID is.
        UUID targetUUID = (targetType == 1 && deliveryPersonUUID != null)
                ? deliveryPersonUUID : shopUUID;
        Minecraft.getInstance().setScreen(parent); // 回到上级界面，避免重复提交
        PacketDistributor.sendToServer(new SubmitComplaintC2SPacket(
                orderId, targetType, targetUUID, reason));
    }

    private void cancel() {
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Bounds are inclusive on every side. A hit on either toggle consumes the click before any
     * widget sees it, and clicks on the greyed delivery toggle fall through to super because of
     * the null check.
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // 商家按钮
        if (mx >= btnShopX && mx <= btnShopX + btnW && my >= btnY && my <= btnY + btnH) {
            targetType = 0;
            return true;
        }
        // 外卖员按钮
        if (deliveryPersonUUID != null
                && mx >= btnDelivX && mx <= btnDelivX + btnW && my >= btnY && my <= btnY + btnH) {
            targetType = 1;
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float delta) {
        g.fill(0, 0, width, height, 0x80000000);
        int x = (width - W) / 2;
        int y = (height - H) / 2;

        g.fill(x, y, x + W, y + H, 0xFFF5F6FA);
        g.fill(x, y, x + W, y + 3, 0xFFE67E22);
        g.fill(x, y, x + 1, y + H, 0xFFD8DEE8);
        g.fill(x + W - 1, y, x + W, y + H, 0xFFD8DEE8);
        g.fill(x, y + H - 1, x + W, y + H, 0xFFD8DEE8);

        // 标题
        String title = "提交投诉";
        g.drawString(font, title, x + 18, y + 12, 0xFF2C3E50, false);

        // 订单信息（只展示店铺与订单号，不展示购买者）
        String order = "订单 #" + orderNumber + " · " + (shopName == null ? "未知店铺" : shopName);
        g.drawString(font, order, x + 18, y + 30, 0xFF1F5FB0, false);

        g.drawString(font, "投诉对象：", x + 18, y + 38, 0xFF7F8C8D, false);

        // 商家按钮
        drawToggle(g, btnShopX, btnY, btnW, btnH, "商家", targetType == 0, mx, my);
        // 外卖员按钮
        if (deliveryPersonUUID != null) {
            drawToggle(g, btnDelivX, btnY, btnW, btnH, "外卖员", targetType == 1, mx, my);
        } else {
            // Uses the disabled overload, which gives a fixed grey fill, no hover and no selected
            // state.
            drawToggle(g, btnDelivX, btnY, btnW, btnH, "外卖员(无)", false, mx, my, true);
        }

        g.drawString(font, "投诉原因：", x + 18, y + 88, 0xFF7F8C8D, false);

        super.render(g, mx, my, delta);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float delta) {
        // 遮罩已在 render 开头、卡片之前画好；super.render 不再把默认背景盖到卡片上
    }

    /**
     * Shorthand for drawing an enabled toggle.
     */
    private void drawToggle(GuiGraphics g, int bx, int by, int bw, int bh,
                            String label, boolean selected, int mx, int my) {
        drawToggle(g, bx, by, bw, bh, label, selected, mx, my, false);
    }

    private void drawToggle(GuiGraphics g, int bx, int by, int bw, int bh,
                            String label, boolean selected, int mx, int my, boolean disabled) {
        // Colour priority runs disabled, then selected, then hovered, then plain white, so a
        // selected toggle keeps its orange fill under the cursor.
        boolean hover = !disabled && mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
        int bg = disabled ? 0xFFE2E6EC :
                selected ? 0xFFE67E22 :
                        (hover ? 0xFFFCEFDD : 0xFFFFFFFF);
        g.fill(bx, by, bx + bw, by + bh, bg);
        g.fill(bx, by, bx + bw, by + 1, 0xFFD8DEE8);
        g.fill(bx, by + bh - 1, bx + bw, by + bh, 0xFFD8DEE8);
        g.fill(bx, by, bx + 1, by + bh, 0xFFD8DEE8);
        g.fill(bx + bw - 1, by, bx + bw, by + bh, 0xFFD8DEE8);
        int tColor = disabled ? 0xFF9AA4B2 : (selected ? 0xFFFFFFFF : 0xFF2C3E50);
        int tw = font.width(label);
        // Centres the label horizontally; for example, a 24px-wide label in a 110px toggle starts
        // 43px in.
        g.drawString(font, label, bx + (bw - tw) / 2, by + 8, tColor, false);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key code; handling it here restores the parent screen.
        if (keyCode == 256) {
            cancel();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
