/*
 * Modal confirmation dialog for a platform decision on one complaint. It collects an optional note
 * of up to 120 characters and sends the complaint id, the action and the trimmed note to the
 * server. The action only picks the wording and colour: ACTION_UPHOLD gets green and the uphold
 * text, and any other value gets red and the reject text. Both confirm and cancel return to the
 * parent screen, and only confirm sends a packet.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.network.PlatformHandleComplaintC2SPacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlatformComplaintDialogScreen extends Screen {

    private final UUID complaintId;
    private final int action;
    /**
     * The screen restored on both confirm and cancel. It is held unchanged for the dialog's
     * lifetime.
     */
    private final Screen parent;
    private EditBox noteInput;

    public PlatformComplaintDialogScreen(UUID complaintId, int action, Screen parent) {
        super(Component.literal("平台裁决"));
        this.complaintId = complaintId;
        this.action = action;
        this.parent = parent;
    }

    @Override
    protected void init() {
        // These card dimensions and centring are repeated in render. Both places must match, or
        // the widgets will sit off the drawn card.
        int w = 260, h = 150;
        int x = (this.width - w) / 2;
        int y = (this.height - h) / 2;

        this.noteInput = new EditBox(this.font, x + 20, y + 50, w - 40, 20, Component.literal("处理说明（可选）"));
        this.noteInput.setMaxLength(120);
        this.noteInput.setValue("");
        this.noteInput.setTextColor(0xFF2C3E50);
        this.addRenderableWidget(this.noteInput);

        // 确认按钮
        String confirmLabel = (action == PlatformHandleComplaintC2SPacket.ACTION_UPHOLD) ? "确认受理" : "确认驳回";
        // Each button is (260 − 50) / 2 = 105 pixels wide. Confirm spans x+20 to x+125 and cancel
        // spans x+135 to x+240, leaving a 10-pixel gap and 20-pixel side margins.
        addRenderableWidget(Button.builder(Component.literal(confirmLabel), b -> confirm())
                .bounds(x + 20, y + 100, (w - 50) / 2, 24).build());

        // 取消按钮
        addRenderableWidget(Button.builder(Component.literal("取消"), b -> cancel())
                .bounds(x + 30 + (w - 50) / 2, y + 100, (w - 50) / 2, 24).build());
    }

    private void confirm() {
        // Trimming can leave an empty note, and it is still sent, since the note is optional.
        String note = this.noteInput.getValue().trim();
        Minecraft.getInstance().setScreen(parent); // 回到上级界面，避免重复提交
        PacketDistributor.sendToServer(new PlatformHandleComplaintC2SPacket(complaintId, action, note));
    }

    private void cancel() {
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws a half-transparent black overlay over the whole screen before the card.
        guiGraphics.fill(0, 0, this.width, this.height, 0x80000000);

        int w = 260, h = 150;
        int x = (this.width - w) / 2;
        int y = (this.height - h) / 2;
        guiGraphics.fill(x, y, x + w, y + h, 0xFFFFFFFF);
        guiGraphics.fill(x, y, x + w, y + 3, (action == PlatformHandleComplaintC2SPacket.ACTION_UPHOLD) ? 0xFF27AE60 : 0xFFE74C3C);
        guiGraphics.fill(x, y, x + 1, y + h, 0xFFD8DEE8);
        guiGraphics.fill(x + w - 1, y, x + w, y + h, 0xFFD8DEE8);
        guiGraphics.fill(x, y + h - 1, x + w, y + h, 0xFFD8DEE8);

        String title = (action == PlatformHandleComplaintC2SPacket.ACTION_UPHOLD) ? "受理投诉（投诉成立）" : "驳回投诉（投诉不成立）";
        guiGraphics.drawString(this.font, title, x + 20, y + 16, 0xFF2C3E50, false);
        guiGraphics.drawString(this.font, "可填写处理说明，将通知投诉双方：", x + 20, y + 36, 0xFF7F8C8D, false);

        // super.render is called last so that the note box and buttons appear on top of the card.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 遮罩已在 render 开头、卡片之前画好；super.render 不再把默认背景盖到卡片上
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
