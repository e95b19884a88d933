/*
 * Draws a packing bag entity lying in the world as its item stack floating just above the ground,
 * turning slowly and bobbing, with a text label higher up that faces the camera. render first
 * draws the item inside its own pushed pose, then calls renderLabel, which pushes a fresh pose.
 * That way the label takes neither the spin nor the 0.6 scale of the item. When the bag stack is
 * empty, neither the item nor the label is drawn.
 */
package com.valvatec.mod.client.renderer;

import com.valvatec.mod.entity.PlacedPackingBag;
import com.valvatec.mod.item.custom.PackingBagItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * 丢弃在地上的打包袋的渲染器。
 *
 * <p>渲染打包袋物品 + 名字标签(#订单号 优先，否则显示打包袋ID)。
 */
public class PlacedPackingBagRenderer extends EntityRenderer<PlacedPackingBag> {

    public PlacedPackingBagRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Radius in blocks of the round ground shadow under the entity.
        this.shadowRadius = 0.35F;
    }

    @Override
    public ResourceLocation getTextureLocation(PlacedPackingBag entity) {
        // Item models draw from the block atlas, so that atlas is returned as the entity's
        // texture.
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    public void render(PlacedPackingBag entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);

        ItemStack bag = entity.getBag();
        // An empty stack ends the call before any pose is pushed, which also skips the label.
        if (bag.isEmpty()) return;

        // 渲染打包袋物品(离地约 0.3 格,缓慢旋转)
        poseStack.pushPose();
        poseStack.translate(0, 0.28, 0);
        // 慢速旋转动画 — 只绕 Y 轴
        float spinAngle = (entity.tickCount + partialTicks) / 20.0F;
        // The angle is in radians and grows by 1 every 20 ticks, so one full turn takes about 2π
        // seconds. At tickCount 40 with partialTicks 0 the angle is 2.0.
        poseStack.mulPose(Axis.YP.rotation(spinAngle));
        // 轻微上下浮动
        double bob = Math.sin(spinAngle * 2.0F) * 0.04;
        // The bob goes through its sine twice per turn. Its offset runs from -0.04 to 0.04, plus
        // 0.02, so the item sits between 0.26 and 0.34 blocks up.
        poseStack.translate(0, bob + 0.02, 0);
        poseStack.scale(0.6F, 0.6F, 0.6F);
        Minecraft.getInstance().getItemRenderer().renderStatic(
                bag,
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                bufferSource,
                entity.level(),
                0
        );
        poseStack.popPose();

        // 渲染名字标签: #订单号 优先, 否则显示打包袋ID
        renderLabel(entity, poseStack, bufferSource, packedLight);
    }

    private void renderLabel(PlacedPackingBag entity, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight) {
        ItemStack bag = entity.getBag();
        int orderNumber = PackingBagItem.getOrderNumber(bag);

        String labelText;
        int labelColor;
        // Order numbers of zero or less count as "no order". For example, 123 becomes "#123" in
        // warm yellow, and otherwise the bag id is shown in light gray.
        if (orderNumber > 0) {
            labelText = "#" + orderNumber;
            labelColor = 0xFFD95A; // 暖黄
        } else {
            String bagId = PackingBagItem.getBagId(bag);
            // With no order number and a null or empty id, the method returns before pushing a
            // pose, so the stack stays balanced.
            if (bagId == null || bagId.isEmpty()) {
                return; // 没有订单号也没有ID, 不显示标签
            }
            labelText = bagId;
            labelColor = 0xBDC3C7; // 浅灰
        }

        poseStack.pushPose();
        // 在打包袋上方显示标签
        poseStack.translate(0.0, 0.95, 0.0);
        // 面向摄像机
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        // Turning by the negated camera yaw around Y keeps the text facing the viewer
        // horizontally. Camera pitch is not applied.
        poseStack.mulPose(Axis.YP.rotationDegrees(-camera.getYRot()));
        float scale = 0.025F;
        // At 0.025, one font pixel is 1/40 of a block, so text 40 pixels wide spans one block.
        poseStack.scale(scale, scale, scale);

        Component textComp = Component.literal(labelText);
        Font font = Minecraft.getInstance().font;
        // Drawing starts at -textWidth/2, which centres the text on the entity. The background
        // value 0x7F000000 is black at about half opacity.
        float textWidth = font.width(textComp);

        // 绘制文字(半透明背景)
        font.drawInBatch(
                textComp,
                -textWidth / 2.0F,
                0.0F,
                labelColor,
                true, // 阴影
                poseStack.last().pose(),
                bufferSource,
                Font.DisplayMode.NORMAL,
                0x7F000000,
                packedLight
        );
        // Restores the pose the caller passed in, undoing the label's translation, rotation and
        // scale.
        poseStack.popPose();
    }
}
