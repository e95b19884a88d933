/*
 * Covers becoming a merchant and running a shop: the licence item, the settings and product fields
 * of the shop panel, and the computer and printing-machine blocks. openShopPanel leaves bob in
 * ComputerScreen, whose numbered text fields the tests fill with "type #n" before clicking
 * buttons. Assertions read state back from DeliveryData or the server-side block entity rather
 * than from what the client shows.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.blockentity.PrintingMachineBlockEntity;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.ShopData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** 成为商家并经营店铺（执照、店铺设置、商品、电脑方块、打单机） */
class ShopTest extends GameTest {

    /** bob 用执照成为商家，用手机打开「我的店铺」面板 */
    private static void openShopPanel() {
        run("join bob");
        // Concatenates the panel output with a screen dump so the open event and the panel title
        // are checked together.
        assertShows(run(SHOP_PANEL) + run("screen"), "ComputerScreen opened", "🖥 店铺管理面板");
    }

    private static ShopData shop() {
        return DeliveryData.getShop(player("bob").getUUID());
    }

    @Test
    void licenceMakesAShopOwnerOnce() {
        assertShows(run("join bob", "give shop_license 2", "use"), "恭喜！你已成功注册成为商家！");
        assertTrue(data("bob").isShopOwner());
        // Using one of two licences leaves 1 in slot 0.
        assertEquals(1, player("bob").getInventory().getItem(0).getCount());
        // 已是商家：不再消耗执照
        assertShows(run("use"), "你已经是商家了，无需重复注册！");
        assertEquals(1, player("bob").getInventory().getItem(0).getCount());
    }

    @Test
    void savingSettingsChangesTheShopAndOthersSeeIt() {
        openShopPanel();
        // Fields #6 to #11 take discount, promotion, delivery fee, minimum delivery fee, minimum
        // order price and packing fee, matching the assertions below; 已打烊 toggles the shop open.
        run("tp 10 64 20", "type #4 鲍勃面馆", "type #6 20", "type #7 满减", "type #8 5", "type #9 2",
                "type #10 15", "type #11 3", "click 已打烊", "click 保存");
        ShopData s = shop();
        assertEquals("鲍勃面馆", s.getShopName());
        assertTrue(s.isOpen());
        assertEquals(List.of(20, 5, 2, 15, 3), List.of(s.getDiscount(), s.getDeliveryFee(),
                s.getMinDeliveryFee(), s.getMinOrderPrice(), s.getPackingFee()));
        assertEquals("满减", s.getPromotion());
        // 设定位：取玩家当前坐标
        run("tp 7 65 8");
        // The shop position is the player's current block coordinates from the tp before.
        assertShows(run("click 设定位"), "【店铺定位】已将店铺位置设为当前坐标 (7, 65, 8)");
        assertEquals(7, shop().getPosX());
        // 另一位玩家的点外卖列表里出现新店名
        assertShows(run("esc", "esc", "join amy", "give phone", "use", "click 点外卖", "screen"),
                "鲍勃面馆", "🔥80%");
    }

    @Test
    void addToggleAndRemoveProducts() {
        openShopPanel();
        // #15 is the name, #16 the price, #17 the stock and #19 the description; the second
        // product leaves stock and description empty.
        run("type #15 牛肉面", "type #16 18", "type #17 50", "type #19 招牌", "click 上架",
                "type #15 炸酱面", "type #16 12", "click 上架");
        // 同步会换掉店铺对象（两端共用 DeliveryData），每次重新取
        List<ShopData.ShopItem> items = shop().getItems();
        assertEquals(2, items.size());
        assertEquals("招牌", items.get(0).getDescription());
        assertEquals(12, items.get(1).getPrice());
        // 商品名为空：不上架
        run("click 上架");
        assertEquals(2, shop().getItems().size());
        // 第二行：左键下架、再左键上架
        assertShows(run("mouse 330 410"), "【商品】已下架商品 #2");
        assertFalse(shop().getItems().get(1).isAvailable());
        assertShows(run("mouse 330 410"), "【商品】已上架商品 #2");
        assertTrue(shop().getItems().get(1).isAvailable());
        // 右键删除第一行
        assertShows(run("mouse 330 390 right"), "【商品】已删除商品「牛肉面」");
        assertEquals("炸酱面", shop().getItems().get(0).getItemName());
    }

    @Test
    void computerBlockOpensThePanel() {
        openShopPanel();
        run("type #4 鲍勃面馆", "click 保存", "esc", "esc", "give computer", "hold 1");
        // The placed block opens the same panel under the title 经营电脑 and shows the saved shop
        // name.
        assertShows(run("place computer 5 64 5", "useblock 5 64 5", "screen"),
                "ComputerScreen opened: 经营电脑", "🖥 店铺管理面板", "\"鲍勃面馆\"");
    }

    @Test
    void printingMachineRingsOnANewOrderAndServesIt() {
        openShopPanel();
        setUpShop("鲍勃面馆", 0, null, "牛肉面 10 100");
        // tick 40 lets the placed machine run while no order exists.
        run("esc", "esc", "give printing_machine", "hold 1", "place printing_machine 6 64 5", "tick 40");
        assertShows(run("useblock 6 64 5", "screen", "esc"), "🖨️ 商家打印机 - 鲍勃面馆");
        // 没有订单时不响
        assertFalse(run("tick 40").contains("order_notification"));

        // 第二台打单机关掉提示音：新订单时只有开着的那台响
        run("tp 7 64 4", "place printing_machine 7 64 5", "useblock 7 64 5", "click 提示音", "esc");
        run("join amy", "give phone", "use");
        checkout(0, 1);
        run("as bob");
        String out = run("tick 20");
        // The sound plays at the centre of block (6, 64, 5), +0.5 on each axis; the muted machine
        // at 7 64 5 stays silent.
        assertShows(out, "[sound] fooddelivery:order_notification @ 6.5 64.5 5.5");
        assertFalse(out.contains("@ 7.5 64.5 5.5"), out);
        // 开关的状态由服务端菜单按按钮 id 设定（1 开 / 0 关）
        run("useblock 7 64 5");
        // Sends button id 1 straight from the client, then reads the server's block entity to
        // confirm the menu turned the sound on.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(player("bob").containerMenu.containerId, 1);
        assertTrue(((PrintingMachineBlockEntity) Main.server().overworld().getBlockEntity(new BlockPos(7, 64, 5))).isSoundEnabled());
        run("esc");
        // 同一订单只响一次
        assertFalse(run("tick 40").contains("order_notification"));

        OrderData order = DeliveryData.getShopOrders(player("bob").getUUID()).get(0);
        // 待接单的订单不能出餐
        run("useblock 6 64 5", "mouse 380 230", "click 出餐", "esc");
        assertEquals(OrderData.OrderStatus.PENDING, order.getStatus());
        // 电脑上接单（回车）后，打单机「✅ 出餐」
        run("give computer", "hold 2", "place computer 5 64 5", "useblock 5 64 5", "key ENTER", "esc", "esc");
        assertEquals(OrderData.OrderStatus.PREPARING, order.getStatus());
        // Once PREPARING, the same click readies the order and announces it to the rider pool.
        assertShows(run("useblock 6 64 5", "mouse 380 230", "click 出餐"), "订单 #1 已出餐，等待外卖员取餐！");
        assertEquals(OrderData.OrderStatus.READY, order.getStatus());
    }
}
