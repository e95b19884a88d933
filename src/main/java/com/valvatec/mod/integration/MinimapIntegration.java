/*
 * Client-side only: shows a cabinet's name, block coordinates and dimension string to the local
 * player as a blue chat line, for example "【配送柜】A 位置: 10 64 -3 (overworld)".
 */
package com.valvatec.mod.integration;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * 小地图路径点：在聊天栏提示配送柜位置（客户端）
 */
public class MinimapIntegration {

    public static void addCabinetWaypoint(BlockPos pos, String name, String dimension) {
        var player = Minecraft.getInstance().player;
        // Returns silently when there is no local player.
        if (player == null) return;
        player.displayClientMessage(Component.literal("【配送柜】" + name + " 位置: "
                + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " (" + dimension + ")")
                .withStyle(style -> style.withColor(0x3498DB)), false);
    }
}
