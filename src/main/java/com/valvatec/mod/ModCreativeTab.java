/*
 * Registers one creative-mode tab under the fooddelivery namespace, with the phone as its icon and
 * a translated title, whose contents come from a lambda that adds the mod's items and blocks in a
 * fixed order. The deferred register builds the tab lazily, so each item and block holder is
 * resolved with get() only when the tab is created, after those registries are filled. register
 * must be called on the mod event bus, or the tab is never created.
 */
package com.valvatec.mod;

import com.valvatec.mod.block.ModBlocks;
import com.valvatec.mod.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom creative mode tab for the Food Delivery mod.
 * Contains all mod items in a dedicated tab.
 */
public class ModCreativeTab {

    // Create Deferred Register for Creative Mode Tabs
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fooddelivery");

    // Main mod tab
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FOOD_DELIVERY_TAB = 
            CREATIVE_MODE_TABS.register("food_delivery_tab", () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(ModItems.PHONE.get()))
                    .title(Component.translatable("itemGroup.fooddelivery"))
                    .displayItems((parameters, output) -> {
                        // Basic Items
                        output.accept(ModItems.PHONE.get());
                        // Items appear in the tab in the order accept is called, so the grouping
                        // here sets the on-screen layout.
                        output.accept(ModItems.MANUAL.get());
                        output.accept(ModItems.PHONE_CHIP.get());
                        
                        // Currency
                        output.accept(ModItems.COIN_1.get());
                        // Currency is listed in increasing face value, from the single coin up to
                        // the 100 note.
                        output.accept(ModItems.NOTE_5.get());
                        output.accept(ModItems.NOTE_10.get());
                        output.accept(ModItems.NOTE_20.get());
                        output.accept(ModItems.NOTE_50.get());
                        output.accept(ModItems.NOTE_100.get());
                        
                        // Order Items
                        output.accept(ModItems.ORDER_RECEIPT.get());
                        
                        // Documents
                        output.accept(ModItems.SHOP_LICENSE.get());
                        output.accept(ModItems.DELIVERY_LICENSE.get());
                        
                        // Delivery Equipment
                        output.accept(ModItems.PACKING_BAG.get());
                        output.accept(ModItems.PLATFORM_TERMINAL.get());
                        
                        // Blocks
                        output.accept(ModBlocks.COMPUTER.get());
                        // Blocks are passed through their block holders; accept takes any
                        // item-like value, so the tab shows each block's item form.
                        output.accept(ModBlocks.PRINTING_MACHINE.get());
                        output.accept(ModBlocks.DELIVERY_BOX.get());
                        output.accept(ModBlocks.SMART_DELIVERY_CABINET.get());
                    })
                    .build());

    /**
     * Register the creative tabs.
     */
    public static void register(IEventBus eventBus) {
        // Hooks the register into the bus so the tab is created during registry events; until then
        // FOOD_DELIVERY_TAB has no bound value for get() to return.
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
