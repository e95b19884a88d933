/*
 * A right-click on the server opens PhoneMenu, titled with the phone's translated item name. The
 * client side only returns success; the screen appears when the server's open request reaches it.
 */
package com.valvatec.mod.item.custom;

import com.valvatec.mod.menu.PhoneMenu;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 外卖手机：右键打开手机主界面（下单、接单、开店、查看订单）。
 */
public class PhoneItem extends Item {

    public PhoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The pattern match both limits this to the server and yields the ServerPlayer that
        // openMenu needs.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // No extra data is written, which matches PHONE_MENU's client factory because that
            // factory ignores its data argument.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new PhoneMenu(id, inv),
                    Component.translatable("item.fooddelivery.phone")));
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("右键打开：下单、接单、开店、查看订单")
                .withStyle(style -> style.withColor(0xAAAAAA)));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
