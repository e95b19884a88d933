/*
 * Draws a fixed 176x350 phone-style panel with eight stacked buttons, and each button sends an
 * OpenMenuC2SPacket with its own integer id to the server. Per frame, renderBg paints the
 * background, a gradient title bar and two white cards. renderGui then writes the title and the
 * balance read from the menu on top. The built-in labels are suppressed, so all text comes from
 * renderGui.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.PhoneMenu;
import com.valvatec.mod.network.OpenMenuC2SPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class PhoneScreen extends ScaledContainerScreen<PhoneMenu> {

    // 蓝色主题颜色
    private static final int COLOR_PRIMARY_BLUE = 0xFF3498DB;
    private static final int COLOR_PRIMARY_BLUE_DARK = 0xFF2980B9;
    private static final int COLOR_TEXT_DARK = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;
    private static final int COLOR_CARD_BG = 0xFFFFFFFF;
    private static final int COLOR_CARD_BORDER = 0xFFE0E0E0;
    private static final int COLOR_BG = 0xFFF5F6FA;
    private static final int COLOR_ACCENT_GREEN = 0xFF27AE60;
    private static final int COLOR_ACCENT_ORANGE = 0xFFE67E22;
    private static final int COLOR_ACCENT_BLUE = 0xFF3498DB;
    private static final int COLOR_ACCENT_PURPLE = 0xFF9B59B6;

    public PhoneScreen(PhoneMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The height of 350 must contain the layout in renderBg: cards start at y+30, the button
        // card is 282 tall, there is an 8 gap, and the balance card is 28 tall, so drawing ends at
        // y+348.
        this.imageWidth = 176;
        this.imageHeight = 350;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 10;
        this.titleLabelY = 6;

        int buttonWidth = 140;
        int buttonHeight = 26;
        // Centres the buttons horizontally: (176 - 140) / 2 = 18 pixels from the left edge.
        int startX = this.leftPos + (this.imageWidth - buttonWidth) / 2;
        // Rows step by buttonHeight + buttonSpacing = 34. The eighth button's top is at 36 + 34*7
        // = 274 and its bottom at 300, which keeps every button inside the card spanning y+30 to
        // y+312.
        int startY = this.topPos + 36;
        int buttonSpacing = 8;

        // 点外卖按钮
        addRenderableWidget(Button.builder(Component.literal("🍔 点外卖"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(0)))
                .bounds(startX, startY, buttonWidth, buttonHeight).build());

        // 我要接单按钮
        addRenderableWidget(Button.builder(Component.literal("🛵 我要接单"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(3)))
                .bounds(startX, startY + (buttonHeight + buttonSpacing), buttonWidth, buttonHeight).build());

        // 我的店铺按钮
        addRenderableWidget(Button.builder(Component.literal("🏪 我的店铺"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(2)))
                .bounds(startX, startY + (buttonHeight + buttonSpacing) * 2, buttonWidth, buttonHeight).build());

        // 个人中心按钮
        addRenderableWidget(Button.builder(Component.literal("👤 个人中心"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(4)))
                .bounds(startX, startY + (buttonHeight + buttonSpacing) * 3, buttonWidth, buttonHeight).build());

        // 我的评价按钮
        addRenderableWidget(Button.builder(Component.literal("⭐ 我的评价"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(5)))
                .bounds(startX, startY + (buttonHeight + buttonSpacing) * 4, buttonWidth, buttonHeight).build());

        // 评价记录按钮
        addRenderableWidget(Button.builder(Component.literal("📖 评价记录"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(8)))
                .bounds(startX, startY + (buttonHeight + buttonSpacing) * 5, buttonWidth, buttonHeight).build());

        // 我的订单按钮
        addRenderableWidget(Button.builder(Component.literal("📦 我的订单"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(11)))
                .bounds(startX, startY + (buttonHeight + buttonSpacing) * 6, buttonWidth, buttonHeight).build());

        // 纠纷中心按钮
        addRenderableWidget(Button.builder(Component.literal("⚖️ 纠纷中心"),
                button -> PacketDistributor.sendToServer(new OpenMenuC2SPacket(12)))
                .bounds(startX, startY + (buttonHeight + buttonSpacing) * 7, buttonWidth, buttonHeight).build());
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader tint to opaque white so the solid fills below keep their exact
        // colours.
        RenderSystem.setShaderColor(1, 1, 1, 1);

        int x = this.leftPos;
        int y = this.topPos;
        int width = this.imageWidth;
        int height = this.imageHeight;

        // 绘制背景
        guiGraphics.fill(x, y, x + width, y + height, COLOR_BG);

        // 绘制标题栏背景
        drawGradientTitleBar(guiGraphics, x, y, width, 20);

        int cardX = x + 8;
        int cardY = y + 30;
        int cardWidth = width - 16;

        // 绘制按钮卡片
        drawCard(guiGraphics, cardX, cardY, cardWidth, 282);

        // 余额显示区域独立卡片
        int balanceCardY = cardY + 282 + 8;
        drawCard(guiGraphics, cardX, balanceCardY, cardWidth, 28);
    }

    /**
     * Fills one horizontal line per pixel row, interpolating each channel from 0x3498DB to
     * 0x2980B9. These are the two primary blue constants. The ratio is i/height, which never
     * reaches 1, so the last row stops just short of the darker blue.
     */
    private void drawGradientTitleBar(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        for (int i = 0; i < height; i++) {
            float ratio = (float) i / height;
            // The cast truncates toward zero. For example, with height 20 and i 10, r = 52 +
            // 0.5*(41-52) = 46.5, which becomes 46.
            int r = (int) (0x34 + ratio * (0x29 - 0x34));
            int g = (int) (0x98 + ratio * (0x80 - 0x98));
            int b = (int) (0xDB + ratio * (0xB9 - 0xDB));
            // Forces full alpha and packs the three channels into ARGB form.
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            guiGraphics.fill(x, y + i, x + width, y + i + 1, color);
        }
    }

    /**
     * Draws the white body first and then four 1-pixel border strips inside the rectangle's
     * bounds. The strips overlap at the corners, so the card's outer size stays exactly width by
     * height.
     */
    private void drawCard(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // 卡片背景
        guiGraphics.fill(x, y, x + width, y + height, COLOR_CARD_BG);

        // 四边边框
        guiGraphics.fill(x, y, x + width, y + 1, COLOR_CARD_BORDER);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, COLOR_CARD_BORDER);
        guiGraphics.fill(x, y, x + 1, y + height, COLOR_CARD_BORDER);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, COLOR_CARD_BORDER);
    }

    /**
     * Left empty so the default title label is not drawn. The title is drawn centred in renderGui
     * instead.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 不渲染默认标签
    }

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // 绘制标题文字
        String titleText = "📱 外卖手机";
        int titleX = this.leftPos + (this.imageWidth - font.width(titleText)) / 2;
        // An offset of 4 keeps the text inside the 20-pixel gradient title bar, so the white text
        // sits on blue.
        int titleY = this.topPos + 4;
        guiGraphics.drawString(font, titleText, titleX, titleY, COLOR_TEXT_LIGHT, false);

        // 绘制余额显示
        int balance = this.menu.getPlayerBalance();
        String balanceText = "💰 余额: " + balance + "元";
        // The text is centred in the same way as the title, using the font's measured width, so
        // longer balances stay centred.
        int balanceX = this.leftPos + (this.imageWidth - font.width(balanceText)) / 2;
        int balanceY = this.topPos + 330;
        guiGraphics.drawString(font, balanceText, balanceX, balanceY, COLOR_ACCENT_ORANGE, false);
    }
}
