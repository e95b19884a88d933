/*
 * Registers every menu type of the mod under fooddelivery and gives each one a client factory that
 * rebuilds the menu from the extra buffer the server sent when opening it. Block-tied menus read a
 * position first and look up the block entity in the client level, falling back to a constructor
 * without one. List-style menus pass the whole buffer to their constructor, some ignore it, and
 * the packing bag maps a missing buffer or true to the main hand and false to the off hand. The
 * bytes each factory reads must match what the server wrote for that menu.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.blockentity.ComputerBlockEntity;
import com.valvatec.mod.blockentity.PrintingMachineBlockEntity;
import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 菜单类型注册。
 *
 * 客户端工厂按服务端打开菜单时写入的附加数据还原菜单；
 * 未写入任何数据（或服务端直接 create(id, inv)）时 data 为 null，使用无数据构造。
 */
public class ModMenuTypes {

    /**
     * Menu types exist only after register has been given the mod bus; every menu constructor
     * calls get() on its holder here.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "fooddelivery");

    // 手机主界面：无附加数据
    public static final DeferredHolder<MenuType<?>, MenuType<PhoneMenu>> PHONE_MENU =
            registerMenuType("phone_menu", (windowId, inv, data) -> new PhoneMenu(windowId, inv));

    // 经营电脑：方块打开时附带坐标；手机远程打开（移动端）无附加数据
    public static final DeferredHolder<MenuType<?>, MenuType<ComputerMenu>> COMPUTER_MENU =
            registerMenuType("computer_menu", (windowId, inv, data) -> {
                // readableBytes guards against an empty buffer, and the && order means
                // readBlockPos runs only when bytes remain. The instanceof test fails when the
                // chunk is not loaded on the client or a different block now sits at that
                // position.
                if (data != null && data.readableBytes() > 0
                        && inv.player.level().getBlockEntity(data.readBlockPos()) instanceof ComputerBlockEntity be) {
                    return new ComputerMenu(windowId, inv, be);
                }
                // Covers a null buffer, an empty buffer and a position whose block entity is not a
                // ComputerBlockEntity.
                return new ComputerMenu(windowId, inv);
            });

    // 打单机：方块实体的 writeClientSideData 写入坐标；手机远程打开无附加数据
    public static final DeferredHolder<MenuType<?>, MenuType<PrintingMachineMenu>> PRINTING_MACHINE_MENU =
            registerMenuType("printing_machine_menu", (windowId, inv, data) -> {
                // Same pattern as the computer menu: the position is read only when bytes remain,
                // otherwise the menu falls back to the constructor without a block entity.
                if (data != null && data.readableBytes() > 0
                        && inv.player.level().getBlockEntity(data.readBlockPos()) instanceof PrintingMachineBlockEntity be) {
                    return new PrintingMachineMenu(windowId, inv, be);
                }
                return new PrintingMachineMenu(windowId, inv);
            });

    /**
     * This factory and the next two ignore the buffer, so anything written for them is never read.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ShopBrowseMenu>> SHOP_BROWSE_MENU =
            registerMenuType("shop_browse_menu", (windowId, inv, data) -> new ShopBrowseMenu(windowId, inv));

    public static final DeferredHolder<MenuType<?>, MenuType<DeliveryNavMenu>> DELIVERY_NAV_MENU =
            registerMenuType("delivery_nav_menu", (windowId, inv, data) -> new DeliveryNavMenu(windowId, inv));

    public static final DeferredHolder<MenuType<?>, MenuType<PersonalCenterMenu>> PERSONAL_CENTER_MENU =
            registerMenuType("personal_center_menu", (windowId, inv, data) -> new PersonalCenterMenu(windowId, inv));

    // 外卖箱：客户端使用空的 9 格容器，内容由服务端同步
    public static final DeferredHolder<MenuType<?>, MenuType<DeliveryBoxMenu>> DELIVERY_BOX_MENU =
            registerMenuType("delivery_box_menu", (windowId, inv, data) -> new DeliveryBoxMenu(windowId, inv));

    // 智能取餐柜：先读方块坐标，剩余字节为柜子快照（由菜单构造读取）
    public static final DeferredHolder<MenuType<?>, MenuType<SmartDeliveryCabinetMenu>> SMART_DELIVERY_CABINET_MENU =
            registerMenuType("smart_delivery_cabinet_menu", (windowId, inv, data) -> {
                // Null data gives a menu at BlockPos.ZERO with no block entity and no snapshot.
                if (data == null) {
                    return new SmartDeliveryCabinetMenu(windowId, inv, null, BlockPos.ZERO, null);
                }
                // Must come first so that the buffer passed on is already positioned at the
                // snapshot.
                BlockPos pos = data.readBlockPos();
                // Null when the block entity is missing client-side; the menu still receives the
                // position and the snapshot.
                SmartDeliveryCabinetBlockEntity be =
                        inv.player.level().getBlockEntity(pos) instanceof SmartDeliveryCabinetBlockEntity c ? c : null;
                return new SmartDeliveryCabinetMenu(windowId, inv, be, pos, data);
            });

    // 打包袋：附加数据为袋子是否在主手
    public static final DeferredHolder<MenuType<?>, MenuType<PackingBagMenu>> PACKING_BAG_MENU =
            registerMenuType("packing_bag_menu", (windowId, inv, data) -> new PackingBagMenu(windowId, inv,
                    data == null || data.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND));

    /**
     * From here on, each factory picks the buffer-reading constructor whenever data is non-null,
     * so the server must always write the expected layout, including the count for an empty list.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ReviewMenu>> REVIEW_MENU =
            registerMenuType("review_menu", (windowId, inv, data) ->
                    data != null ? new ReviewMenu(windowId, inv, data) : new ReviewMenu(windowId, inv));

    public static final DeferredHolder<MenuType<?>, MenuType<ViewReviewsMenu>> REVIEW_VIEW_MENU =
            registerMenuType("review_view_menu", (windowId, inv, data) ->
                    data != null ? new ViewReviewsMenu(windowId, inv, data) : new ViewReviewsMenu(windowId, inv));

    public static final DeferredHolder<MenuType<?>, MenuType<MyReviewHistoryMenu>> REVIEW_HISTORY_MENU =
            registerMenuType("review_history_menu", (windowId, inv, data) ->
                    data != null ? new MyReviewHistoryMenu(windowId, inv, data) : new MyReviewHistoryMenu(windowId, inv));

    public static final DeferredHolder<MenuType<?>, MenuType<CompletedDeliveriesMenu>> COMPLETED_DELIVERIES_MENU =
            registerMenuType("completed_deliveries_menu", (windowId, inv, data) ->
                    data != null ? new CompletedDeliveriesMenu(windowId, inv, data) : new CompletedDeliveriesMenu(windowId, inv));

    public static final DeferredHolder<MenuType<?>, MenuType<CustomerOrderCenterMenu>> CUSTOMER_ORDER_CENTER_MENU =
            registerMenuType("customer_order_center_menu", (windowId, inv, data) ->
                    data != null ? new CustomerOrderCenterMenu(windowId, inv, data) : new CustomerOrderCenterMenu(windowId, inv));

    /**
     * The buffer holds a refund count and records, then a complaint count and records.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DisputeCenterMenu>> DISPUTE_CENTER_MENU =
            registerMenuType("dispute_center_menu", (windowId, inv, data) ->
                    data != null ? new DisputeCenterMenu(windowId, inv, data) : new DisputeCenterMenu(windowId, inv));

    public static final DeferredHolder<MenuType<?>, MenuType<PlatformCenterMenu>> PLATFORM_CENTER_MENU =
            registerMenuType("platform_center_menu", (windowId, inv, data) ->
                    data != null ? new PlatformCenterMenu(windowId, inv, data) : new PlatformCenterMenu(windowId, inv));

    /**
     * Wraps the factory with IMenuTypeExtension.create so that NeoForge passes the extra buffer to
     * it on the client.
     */
    private static <T extends AbstractContainerMenu> DeferredHolder<MenuType<?>, MenuType<T>> registerMenuType(
            String name, IContainerFactory<T> factory) {
        return MENUS.register(name, () -> IMenuTypeExtension.create(factory));
    }

    /**
     * Call once with the mod event bus during mod construction.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
