/*
 * A modal dialog that lets the player request a refund for one order. It shows the shop name and
 * refundable amount and takes an optional reason of up to 64 characters. On confirm it returns to
 * the parent screen and sends the order id and reason to the server. The cancel button and Escape
 * both return to the parent without sending anything.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.network.RequestRefundC2SPacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * "申请退款"对话框 — 填写原因后点确认发送 RequestRefundC2S。
 */
public class RefundDialogScreen extends Screen {

    private final UUID orderId;
    private final String shopName;
    private final int refundAmount;
    private final Screen parent;

    private EditBox reasonInput;

    private static final int W = 264;
    private static final int H = 168;

    public RefundDialogScreen(UUID orderId, String shopName, int refundAmount, Screen parent) {
        super(Component.literal("申请退款"));
        this.orderId = orderId;
        this.shopName = shopName;
        this.refundAmount = refundAmount;
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centres the card on screen; for example, a width of 480 gives x = (480 - 264) / 2 = 108.
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;

        reasonInput = new EditBox(this.font, x + 20, y + 78, W - 40, 18,
                Component.literal("退款原因（可选）"));
        reasonInput.setMaxLength(64);
        reasonInput.setTextColor(0xFF2C3E50);
        this.addRenderableWidget(reasonInput);
        this.setFocused(reasonInput);

        // Splits the inner width into two equal buttons with a 20-pixel gap: (264 - 40 - 20) / 2 =
        // 102 pixels each.
        int btnW = (W - 40 - 20) / 2;
        this.addRenderableWidget(Button.builder(Component.literal("确认退款"), b -> confirm())
                .bounds(x + 20, y + H - 48, btnW, 22).build());
        this.addRenderableWidget(Button.builder(Component.literal("取消"), b -> cancel())
                .bounds(x + 20 + btnW + 20, y + H - 48, btnW, 22).build());
    }

    private void confirm() {
        // 回到上级界面（避免重复提交），再发送退款请求
        Minecraft.getInstance().setScreen(parent);
        // The reason is sent exactly as typed. The input field exists by now because init runs
        // before any button can fire.
        PacketDistributor.sendToServer(new RequestRefundC2SPacket(orderId, reasonInput.getValue()));
    }

    private void cancel() {
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float delta) {
        // 半透明遮罩
        g.fill(0, 0, this.width, this.height, 0x80000000);

        // These must use the same origin formula as init, or the drawn labels drift away from the
        // widgets.
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;

        // 卡片背景
        g.fill(x, y, x + W, y + H, 0xFFF5F6FA);
        // 顶部强调
        g.fill(x, y, x + W, y + 3, 0xFF27AE60);
        // 边框
        g.fill(x, y, x + 1, y + H, 0xFFD8DEE8);
        g.fill(x + W - 1, y, x + W, y + H, 0xFFD8DEE8);
        g.fill(x, y + H - 1, x + W, y + H, 0xFFD8DEE8);

        // 标题
        String title = "申请退款";
        g.drawString(this.font, title, x + 18, y + 14, 0xFF2C3E50, false);

        // 商家 + 金额
        String shop = "店铺：" + (shopName == null ? "未知" : shopName);
        g.drawString(this.font, shop, x + 18, y + 36, 0xFF1F5FB0, false);

        String info = "可退金额：" + refundAmount + "元（商品 + 打包）";
        g.drawString(this.font, info, x + 18, y + 54, 0xFFE67E22, false);

        // The label sits at y + 66, just above the reason input placed at y + 78 in init.
        g.drawString(this.font, "退款原因：", x + 18, y + 66, 0xFF7F8C8D, false);

        // Widgets are drawn last so the input and buttons appear on top of the card filled above.
        super.render(g, mx, my, delta);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float delta) {
        // 遮罩已在 render 开头、卡片之前画好；super.render 不再把默认背景盖到卡片上
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Handled before super so Escape goes back to the parent screen instead of the default
        // close.
        if (keyCode == 256) {  // ESC
            cancel();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
