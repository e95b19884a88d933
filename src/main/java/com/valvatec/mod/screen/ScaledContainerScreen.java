/*
 * Scales a container screen about the window centre so its imageWidth x imageHeight area fits, and
 * maps mouse input back into unscaled GUI coordinates. init computes guiScale after the superclass
 * lays out the screen. render applies the scale inside a pushed pose and passes converted mouse
 * positions to both the default drawing and the renderGui hook. Clicks and scrolls are converted
 * the same way and offered first to the onMouseClicked and onMouseScrolled hooks; the default
 * handling runs only when the hook returns false.
 */
package com.valvatec.mod.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * 按比例缩小整个 GUI 的基类。
 *
 * 原理：在 render() 中通过 Pose 变换 (scale) 将整个 GUI 以屏幕中心为锚点缩放，
 * 同时将鼠标坐标反算到 GUI 坐标系以保证按钮点击位置正确。
 */
public abstract class ScaledContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {

    /** 全局缩放比例，最大为 1.0 */
    protected float guiScale = 1.0f;

    public ScaledContainerScreen(T menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void init() {
        super.init();
        recomputeScale();
    }

    /**
     * 在 init() 被调用（屏幕尺寸变化 / 首次打开）时计算缩放比例。
     * 要求 GUI 在缩放后仍能完整显示在屏幕内。
     */
    protected void recomputeScale() {
        // 屏幕四周留白
        float margin = 16;
        // Subtracting the float margin makes this float division. A 320 x 240 window with a 360 x
        // 264 GUI gives sw 0.844 and sh 0.848, so guiScale is 0.844.
        float sw = (width - margin) / imageWidth;
        float sh = (height - margin) / imageHeight;
        guiScale = Math.min(1.0f, Math.min(sw, sh));
    }

    /**
     * 将屏幕坐标转为 GUI 坐标（用于缩放后的命中检测）
     */
    protected double toGuiX(double screenX) {
        float cx = width / 2f;
        // Inverts the translate-scale-translate in render: with width 320 and guiScale 0.5,
        // screenX 200 maps to (200-160)/0.5 + 160 = 240.
        return (screenX - cx) / guiScale + cx;
    }

    protected double toGuiY(double screenY) {
        float cy = height / 2f;
        return (screenY - cy) / guiScale + cy;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // 反算 GUI 坐标系下鼠标位置，用于 renderBg 内命中计算与 tooltip
        double gmx = toGuiX(mouseX);
        double gmy = toGuiY(mouseY);

        guiGraphics.pose().pushPose();
        // A scale of about 1 skips the transform; toGuiX and toGuiY then return their input
        // unchanged.
        if (guiScale < 0.9999f) {
            float cx = width / 2f;
            float cy = height / 2f;
            guiGraphics.pose().translate(cx, cy, 0);
            guiGraphics.pose().scale(guiScale, guiScale, 1);
            guiGraphics.pose().translate(-cx, -cy, 0);
        }
        super.render(guiGraphics, (int) Math.round(gmx), (int) Math.round(gmy), delta);
        // 自定义 GUI 层
        renderGui(guiGraphics, (int) Math.round(gmx), (int) Math.round(gmy), delta);
        guiGraphics.pose().popPose();
    }

    /**
     * 子类覆盖此方法，在缩放变换内、{@link #render(GuiGraphics, int, int, float)} 的默认绘制之后
     * 绘制自定义内容。
     */
    protected void renderGui(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // default: no-op
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double gx = toGuiX(mouseX);
        double gy = toGuiY(mouseY);
        // 优先处理子类自定义控件命中
        if (onMouseClicked(gx, gy, button)) return true;
        // The base handler also gets converted coordinates, so widget bounds laid out in unscaled
        // GUI space match the scaled drawing.
        return super.mouseClicked(gx, gy, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double gx = toGuiX(mouseX);
        double gy = toGuiY(mouseY);
        if (onMouseScrolled(gx, gy, scrollY)) return true;
        return super.mouseScrolled(gx, gy, scrollX, scrollY);
    }

    /** 子类覆盖此方法处理自定义控件点击 */
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    /** 子类覆盖此方法处理自定义控件滚轮 */
    protected boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }
}
