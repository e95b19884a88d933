/*
 * A right-click hands the server player to MenuOpener.openPlatformCenter, which decides whether
 * and how the platform center opens. The item holds no state, and the client only returns success;
 * the tooltip lines describe its use.
 */
package com.valvatec.mod.item.custom;

import com.valvatec.mod.network.MenuOpener;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 平台终端：平台客服右键打开平台处理中心（权限由 MenuOpener 校验）。
 */
public class PlatformTerminalItem extends Item {

    public PlatformTerminalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Client-side clicks and players that are not a ServerPlayer skip the call, so the opener
        // only ever receives a server player.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            MenuOpener.openPlatformCenter(serverPlayer);
        }
        // Returned on both sides whether or not the opener actually opened anything.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("右键使用：打开平台处理中心")
                .withStyle(style -> style.withColor(0x55FFFF)));
        tooltip.add(Component.literal("仅平台客服可用，处理退款与投诉")
                .withStyle(style -> style.withColor(0xAAAAAA)));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
