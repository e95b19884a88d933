/*
 * A right-click opens the manual screen on the client and passes the stack's display name; the
 * server does nothing except return the matching CONSUME result.
 */
package com.valvatec.mod.item.custom;

import com.valvatec.mod.client.ManualOpener;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 外卖手册：右键在客户端打开使用说明。
 */
public class ManualItem extends Item {

    public ManualItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // getHoverName includes any anvil rename, so a renamed manual passes its custom name to
        // the screen.
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            // 仅在客户端引用界面类
            ManualOpener.openManual(stack.getHoverName());
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
