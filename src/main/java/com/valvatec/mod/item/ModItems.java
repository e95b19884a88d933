/*
 * Registers all of the mod's items in one deferred register under the fooddelivery namespace:
 * single-stack tools (phone, manual, receipt, terminal), two licenses, the packing bag, six
 * CoinItem denominations and block items for four ModBlocks blocks. COIN_DENOMINATIONS holds the
 * coin holders in descending value and mirrors CurrencyUtil.DENOMINATIONS, so changing a coin
 * means changing both. The block item suppliers call get() on ModBlocks holders, so those blocks
 * must already be registered when item registration runs.
 */
package com.valvatec.mod.item;

import com.valvatec.mod.block.ModBlocks;
import com.valvatec.mod.item.custom.CoinItem;
import com.valvatec.mod.item.custom.DeliveryLicenseItem;
import com.valvatec.mod.item.custom.ManualItem;
import com.valvatec.mod.item.custom.OrderReceiptItem;
import com.valvatec.mod.item.custom.PackingBagItem;
import com.valvatec.mod.item.custom.PhoneItem;
import com.valvatec.mod.item.custom.PlatformTerminalItem;
import com.valvatec.mod.item.custom.ShopLicenseItem;

import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 外卖模组的所有物品。
 */
public class ModItems {

    /**
     * None of the DeferredItem fields below resolves until register(eventBus) has run; calling
     * get() on them earlier fails.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fooddelivery");

    // 基础物品
    public static final DeferredItem<PhoneItem> PHONE =
            ITEMS.register("phone", () -> new PhoneItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<ManualItem> MANUAL =
            ITEMS.register("manual", () -> new ManualItem(new Item.Properties().stacksTo(1)));
    /**
     * A plain item with the default stack size and no behaviour of its own.
     */
    public static final DeferredItem<Item> PHONE_CHIP =
            ITEMS.register("phone_chip", () -> new Item(new Item.Properties()));

    // 货币：硬币与纸币
    public static final DeferredItem<Item> COIN_1 = registerCoin("coin_1", 1);
    /**
     * A coin's registry name and the value passed to registerCoin are independent; only the value
     * sets the tooltip and what CoinItem.getValue reports.
     */
    public static final DeferredItem<Item> NOTE_5 = registerCoin("note_5", 5);
    public static final DeferredItem<Item> NOTE_10 = registerCoin("note_10", 10);
    public static final DeferredItem<Item> NOTE_20 = registerCoin("note_20", 20);
    public static final DeferredItem<Item> NOTE_50 = registerCoin("note_50", 50);
    public static final DeferredItem<Item> NOTE_100 = registerCoin("note_100", 100);

    /** 面额从大到小，提现与充值都按此顺序贪心计算 */
    public static final List<DeferredHolder<Item, Item>> COIN_DENOMINATIONS =
            List.of(NOTE_100, NOTE_50, NOTE_20, NOTE_10, NOTE_5, COIN_1);

    // 订单小票
    public static final DeferredItem<OrderReceiptItem> ORDER_RECEIPT =
            ITEMS.register("order_receipt", () -> new OrderReceiptItem(new Item.Properties().stacksTo(1)));

    // 证件
    public static final DeferredItem<ShopLicenseItem> SHOP_LICENSE =
            ITEMS.register("shop_license", () -> new ShopLicenseItem(new Item.Properties()));
    /**
     * Licenses keep the default stack size, so several can be held at once; DeliveryLicenseItem
     * consumes one per successful registration.
     */
    public static final DeferredItem<DeliveryLicenseItem> DELIVERY_LICENSE =
            ITEMS.register("delivery_license", () -> new DeliveryLicenseItem(new Item.Properties()));

    // 配送装备
    public static final DeferredItem<PackingBagItem> PACKING_BAG =
            ITEMS.register("packing_bag", () -> new PackingBagItem(new Item.Properties()));
    public static final DeferredItem<PlatformTerminalItem> PLATFORM_TERMINAL =
            ITEMS.register("platform_terminal", () -> new PlatformTerminalItem(new Item.Properties().stacksTo(1)));

    // 方块物品
    public static final DeferredItem<BlockItem> COMPUTER =
            ITEMS.register("computer", () -> new BlockItem(ModBlocks.COMPUTER.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> PRINTING_MACHINE =
            ITEMS.register("printing_machine", () -> new BlockItem(ModBlocks.PRINTING_MACHINE.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> DELIVERY_BOX =
            ITEMS.register("delivery_box", () -> new BlockItem(ModBlocks.DELIVERY_BOX.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> SMART_DELIVERY_CABINET =
            ITEMS.register("smart_delivery_cabinet", () -> new BlockItem(ModBlocks.SMART_DELIVERY_CABINET.get(), new Item.Properties()));

    /**
     * Builds a CoinItem with the given face value. The field type is DeferredItem<Item>, so
     * callers that need the value must cast the item to CoinItem.
     */
    private static DeferredItem<Item> registerCoin(String name, int value) {
        return ITEMS.register(name, () -> new CoinItem(new Item.Properties(), value));
    }

    /**
     * Must be called with the mod event bus before any item here exists.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
