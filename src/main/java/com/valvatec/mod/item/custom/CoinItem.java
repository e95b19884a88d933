/*
 * An item with a fixed yuan face value set at construction, exposed through getValue and shown as
 * a gold tooltip line.
 */
package com.valvatec.mod.item.custom;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 货币（硬币 / 纸币），每个都有固定面额（元）。
 * 通过个人中心充值时按面额折算为余额。
 */
public class CoinItem extends Item {

    /**
     * Set once per registered item, not per stack, so every stack of one coin has the same value.
     */
    private final int value;

    public CoinItem(Properties properties, int value) {
        super(properties);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Added before the base tooltip lines so the face value appears first.
        tooltip.add(Component.literal("面额：" + value + "元")
                .withStyle(style -> style.withColor(0xFFD700)));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
