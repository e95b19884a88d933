/*
 * On right-click, the server looks up or creates the player's PlayerData by UUID. If the player is
 * not yet a delivery person, it sets that flag, marks the delivery saved data dirty and consumes
 * one license; otherwise it only sends a notice. The client side does nothing but report success.
 */
package com.valvatec.mod.item.custom;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 智能取餐系统 - 外卖员证
 * 右键使用后玩家成为外卖员，可以接单配送。
 */
public class DeliveryLicenseItem extends Item {

    public DeliveryLicenseItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) {
            // Runs only on the server, so the role flag and saved data change in one place.
            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());

            if (playerData.isDeliveryPerson()) {
                player.sendSystemMessage(Component.literal("你已经是外卖员了，无需重复注册！")
                        .withStyle(style -> style.withColor(0xFFD700)));
            } else {
                // 注册为外卖员
                playerData.setDeliveryPerson(true);
                DeliverySavedData.markDirty(level);

                player.sendSystemMessage(Component.literal("恭喜！你已成功注册成为外卖员！")
                        .withStyle(style -> style.withColor(0x55FF55)));

                // 消耗证件
                ItemStack stack = player.getItemInHand(hand);
                // Shrinks only on the registration path; an already registered player keeps the
                // license. With a stack of one, the hand becomes empty, and that emptied stack is
                // what is returned below.
                stack.shrink(1);
            }
        }

        // The client receives SUCCESS for the swing animation; the server receives CONSUME.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("右键使用：注册成为外卖员")
                .withStyle(style -> style.withColor(0x55FF55)));
        tooltip.add(Component.literal("接单配送，赚取配送费")
                .withStyle(style -> style.withColor(0xAAAAAA)));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
