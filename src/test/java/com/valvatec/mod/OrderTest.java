/*
 * Walks one order through its life and checks chat lines, screen dumps, order status and balances
 * at each step: carol orders from bob's shop, bob accepts and readies it, and rider dave accepts,
 * picks up and delivers it. The private helpers build on one another in order: placeOrder opens
 * the shop, readyOrder places and then readies, and deliver readies and then completes. Each test
 * therefore starts from the stage it needs. order() reads the shared DeliveryData store and
 * requires exactly one order.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** 从下单到送上门（顾客下单、商家出餐、骑手配送） */
class OrderTest extends GameTest {

    /** bob 开店：打包费 2 元，牛肉面 60 元存 3 份，饺子 12 元存 50 份，店铺在 (100, 64, 200) */
    private static void openShop() {
        // Item order matters: index 0 is 牛肉面 and index 1 is 饺子, the indexes checkout and getItems
        // use below.
        openShop("鲍勃面馆", 2, "100 64 200", "牛肉面 60 3", "饺子 12 50");
    }

    /** 开店、carol 充值并把地址设在 (-50, 64, 30) 后，换个地方点两份饺子 */
    private static String placeOrder() {
        openShop();
        carolTopsUp("-50 64 30");
        run("tp 5 64 5");
        // checkout(1, 2) orders two of item 1, the 12 yuan dumplings, for 24; the inventory dump
        // is appended so the receipt's lines can be checked.
        return checkout(1, 2) + "\n" + run("inv");
    }

    private static OrderData order() {
        Collection<OrderData> all = DeliveryData.getAllOrders().values();
        // Fails if a step created no order or an extra one, so later status checks can't read the
        // wrong order.
        assertEquals(1, all.size());
        return all.iterator().next();
    }

    /** 下单后 bob 接单、出餐 */
    private static void readyOrder() {
        placeOrder();
        run(READY);
    }

    /** dave 成为骑手，接单、取餐、送达 */
    private static void deliver() {
        readyOrder();
        run(ACCEPTED);
        run("click 确认取餐", "tp -50 64 30", "click 确认送达");
    }

    @Test
    void placingAnOrderGivesAReceiptAndCharges() {
        String out = placeOrder();
        assertShows(out, "[chat -> bob] 【新订单】订单号: 1，金额: 24元，打包费: 2元",
                "[chat -> carol] 下单成功！订单小票已放入背包",
                // 背包里的小票及其提示
                "0: 1 x 订单小票 (fooddelivery:order_receipt)", "订单号: #1", "店铺: 鲍勃面馆", "顾客: carol",
                "商品: 饺子x2", "金额: 24元  打包费: 2元", "配送费: 10元");
        // 余额 200 - (24 + 2)
        assertEquals(174, data("carol").getBalance());
        assertEquals(1, data("carol").getTotalOrders());
        OrderData o = order();
        assertEquals(OrderData.OrderStatus.PENDING, o.getStatus());
        // 送货地址取收货地址，而非下单时所在的位置
        assertEquals(-50, o.getCustomerX());
        // Shop Z comes from the shop location (100, 64, 200) set in openShop.
        assertEquals(200, o.getShopZ());
        // Stock of item 1 drops from 50 to 48 when the order is placed, before bob has accepted
        // it.
        assertEquals(48, DeliveryData.getShop(player("bob").getUUID()).getItems().get(1).getStock());
    }

    @Test
    void shopAcceptsAndReadiesTheOrder() {
        placeOrder();
        // bob is switched to only after carol's two screens are closed; his phone is in slot 0.
        String out = run("esc", "esc", "as bob", "hold 0", "use", "click 我的店铺", "screen");
        assertShows(out, "#1  24元", "顾客 carol · 24元 · 待接单");
        // mouse 500 140 selects the order row and the second click hits accept, moving the order
        // from PENDING to PREPARING.
        assertShows(run("mouse 500 140", "mouse 527 404"), "【外卖系统】订单 #1 已接单，开始制作！");
        assertEquals(OrderData.OrderStatus.PREPARING, order().getStatus());
        // 制作中的订单不在骑手的可接列表里
        assertTrue(DeliveryData.getAvailableOrders().isEmpty());
        // Once READY, the order appears in the available list that riders read.
        assertShows(run("mouse 605 404", "screen"), "【外卖系统】订单 #1 已出餐，等待外卖员取餐！", "待取餐");
        assertEquals(OrderData.OrderStatus.READY, order().getStatus());
        assertEquals(1, DeliveryData.getAvailableOrders().size());
    }

    @Test
    void riderAcceptsPicksUpAndDelivers() {
        readyOrder();
        run("join dave", "give delivery_license", "use", "give phone", "use");
        assertTrue(data("dave").isDeliveryPerson());
        // dave stands at (100, 64, 180), 20 blocks from the shop at z 200, which is the distance
        // shown.
        assertShows(run("tp 100 64 180", "click 我要接单", "screen"), "#1 鲍勃面馆", "🍔 饺子x2", "📏 20方块");
        // 点击订单行即接单；导航框指向店铺
        assertShows(run("mouse 310 192", "screen"), "[hud] 810,42 #00FF00 状态: 前往取餐", "目标: 鲍勃面馆");
        OrderData o = order();
        assertEquals(OrderData.OrderStatus.ACCEPTED, o.getStatus());
        assertEquals(player("dave").getUUID(), o.getDeliveryPersonUUID());
        // After pick-up the target switches from the shop to carol's home at (-50, 64, 30).
        assertShows(run("click 确认取餐", "screen"), "状态: 配送中", "目标: carol", "📍 (-50,64,30)");
        assertEquals(OrderData.OrderStatus.PICKED_UP, o.getStatus());
        String out = run("tp -50 64 30", "click 确认送达", "screen");
        assertShows(out, "[chat -> bob] 【外卖系统】订单 #1 已完成，收入 24元已入账",
                "[chat -> carol] 【外卖系统】您的订单 #1 已送达，请查收！", "🟡 暂无配送任务");
        // No HUD line after delivery: the navigation box shows only while the rider has an active
        // order.
        assertFalse(out.contains("[hud]"), out);
        assertEquals(OrderData.OrderStatus.DELIVERED, o.getStatus());
        // 商家得货款 + 打包费，骑手得配送费
        assertEquals(100 + 24 + 2, data("bob").getBalance());
        // Starting balance 100 plus the 10 yuan delivery fee printed on the receipt.
        assertEquals(100 + 10, data("dave").getBalance());
        assertEquals(1, data("dave").getTotalDeliveries());
    }

    @Test
    void completedDeliveriesListTheOrder() {
        deliver();
        // Formats the expected date from the order's own deliver time with the same MM-dd HH:mm
        // pattern, so the check doesn't depend on when the test runs.
        String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(order().getDeliverTime()));
        assertShows(run("click 已完成", "screen"), "CompletedDeliveriesScreen opened: 已完成订单",
                "1 单", "10 元", "#1  鲍勃面馆  →  carol", "🍔 饺子x2", "💰 +10元", "📅 " + time);
    }

    @Test
    void ordersBeyondStockOrBalanceAreRefused() {
        openShop();
        // carol 未充值：余额 100 元不够两份牛肉面（122 元）
        run("join carol", "give note_100", "give phone", "hold 1", "use");
        // Two beef noodles cost 2 × 60 + 2 packing = 122, above her balance of 100.
        assertShows(checkout(0, 2), "【下单失败】余额不足（需 122元，含打包费 2元）");
        // 四份超过库存 3
        run("click 加入购物车", "click 加入购物车", "click 加入购物车", "click 加入购物车");
        assertShows(run("click 结算"), "【下单失败】商品「牛肉面」库存不足");
        // Neither refusal leaves anything behind: no order, the balance stays at 100 and the beef
        // stock stays at 3.
        assertTrue(DeliveryData.getAllOrders().isEmpty());
        assertEquals(100, data("carol").getBalance());
        assertEquals(3, DeliveryData.getShop(player("bob").getUUID()).getItems().get(0).getStock());
    }
}
