/*
 * Registers JEI information pages for the mod's delivery items and blocks, with one addInfo call
 * per stack and one or two text lines each.
 */
package com.valvatec.mod.compat.jei;

import com.valvatec.mod.block.ModBlocks;
import com.valvatec.mod.item.ModItems;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The JeiPlugin annotation lets JEI discover and load this class without further registration.
 */
@JeiPlugin
public class FoodDeliveryJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // JEI tells plugins apart by this id, so it should stay unique and unchanged.
        return ResourceLocation.fromNamespaceAndPath("fooddelivery", "jei_plugin");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each addInfo call attaches its lines to a single stack; blocks are passed through asItem
        // so their item form carries the page.
        addInfo(registration, new ItemStack(ModItems.PHONE.get()),
                "外卖系统核心设备。",
                "右键打开：下单、接单、开店、查看订单。");

        addInfo(registration, new ItemStack(ModItems.PACKING_BAG.get()),
                "打包袋：把物品装入并封装后可存入智能外卖柜。",
                "支持物品录入、自动编号与状态管理，可堆叠 64 个。");

        addInfo(registration, new ItemStack(ModBlocks.SMART_DELIVERY_CABINET.get().asItem()),
                "智能外卖柜：凭取件码 + 身份校验取件。",
                "放置时会自动同步坐标到已安装的小地图模组航点。");

        addInfo(registration, new ItemStack(ModBlocks.PRINTING_MACHINE.get().asItem()),
                "打单机：商家打印与管理订单小票。");

        addInfo(registration, new ItemStack(ModBlocks.COMPUTER.get().asItem()),
                "电脑：商家后台管理终端，管理商品与营业状态。");

        addInfo(registration, new ItemStack(ModBlocks.DELIVERY_BOX.get().asItem()),
                "外卖箱：基础配送容器。");

        addInfo(registration, new ItemStack(ModItems.SHOP_LICENSE.get()),
                "商家许可证：开店经营的必需凭证。");

        addInfo(registration, new ItemStack(ModItems.DELIVERY_LICENSE.get()),
                "外卖员证：接单配送的必需凭证。");
    }

    private void addInfo(IRecipeRegistration reg, ItemStack stack, String... lines) {
        // Turns each string into a literal component in the same order, so the array holds exactly
        // one component per given line.
        Component[] components = new Component[lines.length];
        for (int i = 0; i < lines.length; i++) {
            components[i] = Component.literal(lines[i]);
        }
        reg.addItemStackInfo(stack, components);
    }
}
