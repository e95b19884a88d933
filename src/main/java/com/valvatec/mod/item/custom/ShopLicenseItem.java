/*
 * Turns the player who right-clicks this item into a shop owner. On the server it flags the
 * player's record, creates their shop entry and marks the saved data dirty. It then messages the
 * player, sends the updated shop list to all players and uses up one item. A player who already
 * owns a shop only gets a notice and keeps the item. The tooltip describes this use.
 */
package com.valvatec.mod.item.custom;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.network.NetworkUtils;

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
 * 智能取餐系统 - 商家执照
 * 右键使用后玩家成为商家，并创建店铺数据。
 */
public class ShopLicenseItem extends Item {

    public ShopLicenseItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // All data changes happen only on the server, so the client never edits the shared
        // records.
        if (!level.isClientSide) {
            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());

            if (playerData.isShopOwner()) {
                player.sendSystemMessage(Component.literal("你已经是商家了，无需重复注册！")
                        .withStyle(style -> style.withColor(0xFFD700)));
            } else {
                // 注册为商家
                playerData.setShopOwner(true);

                // 初始化商店数据
                DeliveryData.getOrCreateShop(player.getUUID());
                // This runs after both the owner flag and the shop entry are set, so both changes
                // are marked for saving together.
                DeliverySavedData.markDirty(level);

                player.sendSystemMessage(Component.literal("恭喜！你已成功注册成为商家！")
                        .withStyle(style -> style.withColor(0x55FF55)));
                player.sendSystemMessage(Component.literal("放置商家电脑方块即可开始管理店铺")
                        .withStyle(style -> style.withColor(0x55FFFF)));

                // The broadcast needs the server instance, which is reached through the
                // server-side player.
                if (player instanceof ServerPlayer serverPlayer) {
                    net.minecraft.server.MinecraftServer server = serverPlayer.server;
                    NetworkUtils.syncShopListToAllPlayers(server);
                }

                // 消耗执照
                ItemStack stack = player.getItemInHand(hand);
                // One license is spent only on a successful registration; a repeat use leaves the
                // stack untouched.
                stack.shrink(1);
            }
        }

        // Both sides return the same held stack, with a success result suited to the calling side.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("右键使用：注册成为商家")
                .withStyle(style -> style.withColor(0x55FF55)));
        tooltip.add(Component.literal("拥有自己的店铺，售卖商品赚取元")
                .withStyle(style -> style.withColor(0xAAAAAA)));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
