/*
 * Draws the delivery box container screen as a fixed 176×166 panel made entirely of solid fills.
 * renderBg paints the pale background, a 24-pixel blue gradient title bar and a bordered white
 * card. It then draws slot frames for one 9-slot box row, three player inventory rows and the
 * hotbar. renderLabels is left empty, and the white title is drawn in renderGui instead.
 */
package com.valvatec.mod.screen;

import com.valvatec.mod.menu.DeliveryBoxMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 外卖箱GUI界面
 * 采用蓝色标题栏风格
 */
public class DeliveryBoxScreen extends ScaledContainerScreen<DeliveryBoxMenu> {

    // 蓝色配色方案
    private static final int COLOR_PRIMARY_BLUE = 0xFF3498DB;
    /**
     * drawGradientTitleBar rebuilds these two blues from literal channel values, so changing these
     * constants alone does not recolour the bar.
     */
    private static final int COLOR_PRIMARY_BLUE_DARK = 0xFF2980B9;

    // 文字颜色
    private static final int COLOR_TEXT_DARK = 0xFF2C3E50;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFF7F8C8D;

    // 卡片和背景颜色
    private static final int COLOR_CARD_BG = 0xFFFFFFFF;
    private static final int COLOR_CARD_BORDER = 0xFFE0E0E0;
    private static final int COLOR_BG = 0xFFF5F6FA;

    // 槽位颜色
    private static final int COLOR_SLOT_BG = 0xFFC6C6C6;
    private static final int COLOR_SLOT_INNER = 0xFF8B8B8B;

    public DeliveryBoxScreen(DeliveryBoxMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);

        // 设置界面大小
        this.imageWidth = 176;
        // The slot rows fit this size: 8 + 9 × 18 = 170 ≤ 176 wide, and the hotbar ends at 142 +
        // 18 = 160 ≤ 166.
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();

        // 居中标题
        titleLabelX = (imageWidth - font.width(title)) / 2;
        titleLabelY = 6;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader tint to opaque white so the flat fills below keep their exact colours.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        int x = leftPos;
        int y = topPos;
        int width = imageWidth;
        int height = imageHeight;

        // ===== 背景 =====
        guiGraphics.fill(x, y, x + width, y + height, COLOR_BG);

        // ===== 标题栏渐变（蓝色） =====
        drawGradientTitleBar(guiGraphics, x, y, width, 24);

        // ===== 主内容卡片 =====
        int cardX = x + 7;
        // The card keeps a 7-pixel side margin, so it is 162 wide from x+7 to x+169, and it is 129
        // tall, ending at y+159.
        int cardY = y + 30;
        int cardWidth = width - 14;
        int cardHeight = height - 37;
        drawCard(guiGraphics, cardX, cardY, cardWidth, cardHeight);

        // ===== 绘制外卖箱槽位（1x9） =====
        int slotStartX = 8;
        int slotStartY = 36; // 标题栏（24）与卡片顶（30）之下

        // 第一行（9个槽位）
        drawSlotRow(guiGraphics, x + slotStartX, y + slotStartY, 9);

        // ===== 绘制玩家背包槽位（3x9 + 1x9） =====
        int invStartY = 84;

        // 背包三行（每行9个槽位）
        for (int row = 0; row < 3; row++) {
            // Rows sit 18 apart at 84, 102 and 120, so the last ends at 138, leaving a 4-pixel gap
            // above the hotbar.
            drawSlotRow(guiGraphics, x + slotStartX, y + invStartY + row * 18, 9);
        }

        // 快捷栏（9个槽位）
        int hotbarStartY = 142;
        drawSlotRow(guiGraphics, x + slotStartX, y + hotbarStartY, 9);
    }

    /**
     * 绘制渐变标题栏
     */
    private void drawGradientTitleBar(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // 从上到下渐变
        for (int i = 0; i < height; i++) {
            // ratio runs from 0 up to (height−1)/height and never reaches 1. With height 24, the
            // last row gives r=41, g=129, b=186 (truncated), one step lighter than the dark end in
            // green and blue.
            float ratio = (float) i / height;
            int r = (int) (0x34 + ratio * (0x29 - 0x34));
            int g = (int) (0x98 + ratio * (0x80 - 0x98));
            int b = (int) (0xDB + ratio * (0xB9 - 0xDB));
            // Each channel stays between its two byte endpoints, so shifting without masking
            // cannot spill into another channel.
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            guiGraphics.fill(x, y + i, x + width, y + i + 1, color);
        }
    }

    /**
     * 绘制带边框的卡片背景
     */
    private void drawCard(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // 背景
        guiGraphics.fill(x, y, x + width, y + height, COLOR_CARD_BG);

        // 边框（浅灰色）
        guiGraphics.fill(x, y, x + width, y + 1, COLOR_CARD_BORDER);  // 上
        // The 1-pixel border lines are drawn after the fill and overlap at the corners.
        guiGraphics.fill(x, y + height - 1, x + width, y + height, COLOR_CARD_BORDER);  // 下
        guiGraphics.fill(x, y, x + 1, y + height, COLOR_CARD_BORDER);  // 左
        guiGraphics.fill(x + width - 1, y, x + width, y + height, COLOR_CARD_BORDER);  // 右
    }

    /**
     * 绘制一行槽位
     */
    private void drawSlotRow(GuiGraphics guiGraphics, int startX, int startY, int count) {
        for (int i = 0; i < count; i++) {
            // The step equals the 18-pixel frame width, so frames touch. Each frame is an 18-pixel
            // outer square, a 16-pixel dark ring and a 14-pixel light face.
            int x = startX + i * 18;
            int y = startY;

            // 槽位背景（外层）
            guiGraphics.fill(x, y, x + 18, y + 18, COLOR_SLOT_BG);

            // 槽位内层（深灰色边框）
            guiGraphics.fill(x + 1, y + 1, x + 17, y + 17, COLOR_SLOT_INNER);

            // 槽位内部（浅灰色）
            guiGraphics.fill(x + 2, y + 2, x + 16, y + 16, 0xFFD1D1D1);
        }
    }

    /**
     * Left empty so the default title and inventory labels are not drawn over the custom bar.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 不渲染标题，在renderGui中渲染白色文字
        // 不渲染玩家背包标签
    }

    @Override
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // 渲染白色标题文字
        String titleText = "外卖箱";
        // The text is centred by its width within the panel, and topPos+7 places it inside the
        // 24-pixel title bar.
        int titleX = leftPos + (imageWidth - font.width(titleText)) / 2;
        int titleY = topPos + 7;
        guiGraphics.drawString(font, titleText, titleX, titleY, COLOR_TEXT_LIGHT, false);
    }
}
