/*
 * A receipt item whose order details live in the stack's custom NBT. setOrderData writes them
 * through StackNbt.update, and the tooltip reads them back through StackNbt.read. A receipt with
 * no tag, or with no OrderNumber key, shows as blank.
 */
package com.valvatec.mod.item.custom;

import com.valvatec.mod.util.StackNbt;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 订单小票：下单成功后发给顾客，记录订单信息。
 */
public class OrderReceiptItem extends Item {

    public OrderReceiptItem(Properties properties) {
        super(properties);
    }

    /** 写入订单信息（订单号存于 OrderNumber，取餐柜据此显示 "#订单号"） */
    public static void setOrderData(ItemStack stack, UUID orderId, int orderNumber, String shopName,
                                    String customerName, String itemsDesc, int totalPrice,
                                    int deliveryFee, int packingFee) {
        // Null strings become empty strings because CompoundTag.putString does not accept null, so
        // the tooltip cannot tell a missing name from an empty one.
        StackNbt.update(stack, tag -> {
            tag.putUUID("OrderId", orderId);
            tag.putInt("OrderNumber", orderNumber);
            tag.putString("ShopName", shopName == null ? "" : shopName);
            tag.putString("CustomerName", customerName == null ? "" : customerName);
            tag.putString("Items", itemsDesc == null ? "" : itemsDesc);
            tag.putInt("TotalPrice", totalPrice);
            tag.putInt("DeliveryFee", deliveryFee);
            tag.putInt("PackingFee", packingFee);
        });
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = StackNbt.read(stack);
        // Only OrderNumber is checked. Other missing keys read as 0 or an empty string, so a
        // partly written tag still shows a full tooltip filled with defaults.
        if (tag == null || !tag.contains("OrderNumber")) {
            tooltip.add(Component.literal("空白小票")
                    .withStyle(style -> style.withColor(0xAAAAAA)));
            super.appendHoverText(stack, context, tooltip, flag);
            return;
        }

        tooltip.add(Component.literal("订单号: #" + tag.getInt("OrderNumber"))
                .withStyle(style -> style.withColor(0xFFD700)));
        tooltip.add(Component.literal("店铺: " + tag.getString("ShopName"))
                .withStyle(style -> style.withColor(0x55FFFF)));
        tooltip.add(Component.literal("顾客: " + tag.getString("CustomerName"))
                .withStyle(style -> style.withColor(0x55FFFF)));
        tooltip.add(Component.literal("商品: " + tag.getString("Items"))
                .withStyle(style -> style.withColor(0xBDC3C7)));
        // Price and packing fee share one line; for example, TotalPrice 30 and PackingFee 2 show
        // "金额: 30元  打包费: 2元".
        tooltip.add(Component.literal("金额: " + tag.getInt("TotalPrice") + "元  打包费: "
                        + tag.getInt("PackingFee") + "元")
                .withStyle(style -> style.withColor(0x55FF55)));
        tooltip.add(Component.literal("配送费: " + tag.getInt("DeliveryFee") + "元")
                .withStyle(style -> style.withColor(0xAAAAAA)));
        // The base tooltip is appended on both the blank and the filled path.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
