/*
 * Shows a centred modal card where the player types an appeal against a named target and sends it
 * to the server under a complaint id. init places the text box and two buttons as offsets from the
 * card's top-left corner. render draws the dimming layer, the card and the labels before the
 * widgets paint on top. Cancel and the escape key both put the parent screen back. Submitting
 * blank text keeps the dialog open; otherwise the dialog closes and one SubmitAppealC2SPacket is
 * sent.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.network.SubmitAppealC2SPacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 玩家申诉弹窗
 */
public class AppealDialogScreen extends Screen {

    /**
     * Identifies the complaint being appealed; it is passed unchanged into the packet and never
     * drawn.
     */
    private final UUID complaintId;
    private final String targetName;   // 申诉对象（商家/外卖员名）
    /**
     * Screen restored on submit, cancel and escape.
     */
    private final Screen parent;

    private EditBox reasonInput;

    /**
     * Card size in GUI pixels; init and render centre it with the same formula, so widgets and the
     * painted card stay aligned when these change.
     */
    private static final int W = 264;
    private static final int H = 168;

    public AppealDialogScreen(UUID complaintId, String targetName, Screen parent) {
        super(Component.literal("提交申诉"));
        this.complaintId = complaintId;
        this.targetName = targetName;
        this.parent = parent;
    }

    @Override
    protected void init() {
        int x = (width - W) / 2;
        int y = (height - H) / 2;

        // The box spans the card minus 20px margins on each side (264 - 40 = 224).
        reasonInput = new EditBox(font, x + 20, y + 78, 224, 18,
                Component.literal("申诉内容（必填）"));
        reasonInput.setMaxLength(64);
        reasonInput.setTextColor(0xFF2C3E50);
        addRenderableWidget(reasonInput);
        setFocused(reasonInput);

        // Two equal buttons with 20px outer margins and a 20px gap: (264 - 60) / 2 = 102 wide
        // each.
        int btnW = (W - 60) / 2;
        addRenderableWidget(Button.builder(Component.literal("提交申诉"), b -> submit())
                .bounds(x + 20, y + 120, btnW, 22).build());
        addRenderableWidget(Button.builder(Component.literal("取消"), b -> cancel())
                .bounds(x + 40 + btnW, y + 120, btnW, 22).build());
    }

    private void submit() {
        // Whitespace-only text counts as empty; clearing the box lets the suggestion hint show in
        // place of the spaces.
        String appeal = reasonInput.getValue().trim();
        if (appeal.isEmpty()) {
            reasonInput.setValue("");
            reasonInput.setSuggestion("请填写申诉内容");
            return;
        }
        Minecraft.getInstance().setScreen(parent); // 回到上级界面，避免重复提交
        PacketDistributor.sendToServer(new SubmitAppealC2SPacket(complaintId, appeal));
    }

    private void cancel() {
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float delta) {
        g.fill(0, 0, width, height, 0x80000000);
        int x = (width - W) / 2;
        int y = (height - H) / 2;

        g.fill(x, y, x + W, y + H, 0xFFF5F6FA);
        g.fill(x, y, x + W, y + 3, 0xFF5B8DEF);
        g.fill(x, y, x + 1, y + H, 0xFFD8DEE8);
        g.fill(x + W - 1, y, x + W, y + H, 0xFFD8DEE8);
        g.fill(x, y + H - 1, x + W, y + H, 0xFFD8DEE8);

        String title = "提交申诉";
        g.drawString(font, title, x + 18, y + 14, 0xFF2C3E50, false);

        String t = "针对：" + (targetName == null ? "未知" : targetName);
        g.drawString(font, t, x + 18, y + 36, 0xFF1F5FB0, false);

        g.drawString(font, "申诉内容：", x + 18, y + 66, 0xFF7F8C8D, false);

        super.render(g, mx, my, delta);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float delta) {
        // 遮罩已在 render 开头、卡片之前画好；super.render 不再把默认背景盖到卡片上
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key code; handling it here restores the parent screen instead of
        // the default close.
        if (keyCode == 256) {
            cancel();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
