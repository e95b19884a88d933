/*
 * Connects the mod's server-side menus and entities to their client-side visuals, and runs only on
 * the physical client. When the menu-screen registration event fires, each menu type is bound to a
 * factory that builds the matching screen from the menu, the player's inventory and the title, so
 * opening that menu on the client shows the right screen. During client setup, the electric
 * scooter and placed packing bag entity types get their renderers and a completion message is
 * logged. Both handlers resolve registry entries through get(), so they depend on those entries
 * being registered first.
 */
package com.valvatec.mod.client;

import com.valvatec.mod.FoodDeliveryMod;
import com.valvatec.mod.client.renderer.ElectricScooterRenderer;
import com.valvatec.mod.client.renderer.PlacedPackingBagRenderer;
import com.valvatec.mod.entity.ModEntities;
import com.valvatec.mod.menu.ModMenuTypes;
import com.valvatec.mod.screen.CompletedDeliveriesScreen;
import com.valvatec.mod.screen.ComputerScreen;
import com.valvatec.mod.screen.CustomerOrderCenterScreen;
import com.valvatec.mod.screen.DeliveryBoxScreen;
import com.valvatec.mod.screen.DeliveryNavScreen;
import com.valvatec.mod.screen.DisputeCenterScreen;
import com.valvatec.mod.screen.MyReviewHistoryScreen;
import com.valvatec.mod.screen.PackingBagScreen;
import com.valvatec.mod.screen.PersonalCenterScreen;
import com.valvatec.mod.screen.PhoneScreen;
import com.valvatec.mod.screen.PlatformCenterScreen;
import com.valvatec.mod.screen.PrintingMachineScreen;
import com.valvatec.mod.screen.ReviewScreen;
import com.valvatec.mod.screen.ShopBrowseScreen;
import com.valvatec.mod.screen.SmartDeliveryCabinetScreen;
import com.valvatec.mod.screen.ViewReviewsScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Listens on the mod event bus for the mod id "fooddelivery", and only on the client distribution,
 * so the screen and renderer classes are never loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "fooddelivery", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * Each register call maps one menu type to a constructor with the signature (menu, inventory,
     * title). A menu type that is missing here has no screen on the client when the server opens
     * it, and registering a type twice would bind it to two factories.
     */
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // The lambdas could be written as constructor references; each one only forwards its three
        // arguments unchanged.
        event.register(ModMenuTypes.PHONE_MENU.get(), (menu, playerInventory, title) ->
                new PhoneScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.COMPUTER_MENU.get(), (menu, playerInventory, title) ->
                new ComputerScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.PRINTING_MACHINE_MENU.get(), (menu, playerInventory, title) ->
                new PrintingMachineScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.SHOP_BROWSE_MENU.get(), (menu, playerInventory, title) ->
                new ShopBrowseScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.DELIVERY_NAV_MENU.get(), (menu, playerInventory, title) ->
                new DeliveryNavScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.PERSONAL_CENTER_MENU.get(), (menu, playerInventory, title) ->
                new PersonalCenterScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.DELIVERY_BOX_MENU.get(), (menu, playerInventory, title) ->
                new DeliveryBoxScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.SMART_DELIVERY_CABINET_MENU.get(), (menu, playerInventory, title) ->
                new SmartDeliveryCabinetScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.PACKING_BAG_MENU.get(), (menu, playerInventory, title) ->
                new PackingBagScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.REVIEW_MENU.get(), (menu, playerInventory, title) ->
                new ReviewScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.REVIEW_VIEW_MENU.get(), (menu, playerInventory, title) ->
                new ViewReviewsScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.REVIEW_HISTORY_MENU.get(), (menu, playerInventory, title) ->
                new MyReviewHistoryScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.COMPLETED_DELIVERIES_MENU.get(), (menu, playerInventory, title) ->
                new CompletedDeliveriesScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.CUSTOMER_ORDER_CENTER_MENU.get(), (menu, playerInventory, title) ->
                new CustomerOrderCenterScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.DISPUTE_CENTER_MENU.get(), (menu, playerInventory, title) ->
                new DisputeCenterScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.PLATFORM_CENTER_MENU.get(), (menu, playerInventory, title) ->
                new PlatformCenterScreen(menu, playerInventory, title));
    }

    /**
     * Renderers are registered against the entity types looked up from the registry, and the
     * providers are constructor references that receive the renderer context when the game builds
     * its renderers.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // 注册实体渲染器
        net.minecraft.client.renderer.entity.EntityRenderers.register(ModEntities.ELECTRIC_SCOOTER.get(), ElectricScooterRenderer::new);

        // 注册放置打包袋实体渲染器
        net.minecraft.client.renderer.entity.EntityRenderers.register(ModEntities.PLACED_PACKING_BAG.get(), PlacedPackingBagRenderer::new);

        // Logged last, after both renderer registrations have returned.
        FoodDeliveryMod.LOGGER.info("Food Delivery Mod 客户端初始化完成");
    }
}
