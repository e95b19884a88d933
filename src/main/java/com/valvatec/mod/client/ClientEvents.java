/*
 * Draws a delivery navigation panel in the top-right corner after each GUI render. It takes the
 * current order from the client order cache that the sync packet fills. An order in ACCEPTED
 * status points the player to the shop, and one in PICKED_UP status points to the customer. Any
 * other status, no player, or no order draws nothing.
 */
package com.valvatec.mod.client;

import com.valvatec.mod.network.SyncOrderListS2CPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "fooddelivery", value = Dist.CLIENT)
public class ClientEvents {

    /**
     * 渲染导航HUD
     * 当玩家正在接单或配送时显示导航信息
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        SyncOrderListS2CPacket.OrderInfo currentOrder = SyncOrderListS2CPacket.ClientOrderCache.getCurrentOrder();
        if (currentOrder == null) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();

        // 计算目标坐标和距离
        double targetX, targetY, targetZ;
        String targetName, statusText;
        double distance;

        // The constant comes first, so a null status fails both checks and falls through to the
        // early return.
        if ("ACCEPTED".equals(currentOrder.status)) {
            // 已接单，显示前往商家的导航
            targetX = currentOrder.shopX;
            targetY = currentOrder.shopY;
            targetZ = currentOrder.shopZ;
            targetName = currentOrder.shopName;
            statusText = "前往取餐";
        } else if ("PICKED_UP".equals(currentOrder.status)) {
            // 已取餐，显示前往客户的导航
            targetX = currentOrder.customerX;
            targetY = currentOrder.customerY;
            targetZ = currentOrder.customerZ;
            targetName = currentOrder.customerName;
            statusText = "配送中";
        } else {
            return;
        }

        // 计算距离
        double dx = targetX - player.getX();
        double dy = targetY - player.getY();
        double dz = targetZ - player.getZ();
        distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // 绘制导航信息框（右上角）
        int x = mc.getWindow().getGuiScaledWidth() - 150;
        int y = 20;

        // 背景
        guiGraphics.fill(x - 5, y - 5, x + 145, y + 60, 0x90000000);

        // 标题
        guiGraphics.drawString(mc.font, "📦 配送导航", x, y, 0xFFFF00);
        y += 12;

        // 订单编号
        guiGraphics.drawString(mc.font, "订单: #" + currentOrder.orderNumber, x, y, 0xFFFFFF);
        y += 10;

        // 状态
        guiGraphics.drawString(mc.font, "状态: " + statusText, x, y, 0x00FF00);
        y += 10;

        // 目标
        guiGraphics.drawString(mc.font, "目标: " + targetName, x, y, 0xFFFFFF);
        y += 10;

        // 距离
        String distanceText = String.format("距离: %.1f 米", distance);
        // Under 10 is green, 10 up to 50 is yellow, and 50 or more is red; 25.0 shows yellow.
        int color = distance < 10 ? 0x00FF00 : (distance < 50 ? 0xFFFF00 : 0xFF0000);
        guiGraphics.drawString(mc.font, distanceText, x, y, color);
    }
}
