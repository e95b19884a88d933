/*
 * Covers features outside the ordering flow: the manual's paged screen, the JEI info pages, the
 * delivery navigation HUD and whether saved data survives a server restart. The restart test
 * reuses ReviewTest's static helpers to reach a delivered, reviewed order, then adds a refund
 * request and a complaint and records balances. After the restart it compares the fields of the
 * reloaded objects. It ends by creating a new world to show that orders and complaints belong to
 * one save.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.data.Complaint;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.ShopData;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/**
 * 手册、JEI 信息页、重启后的存档数据、配送导航框。
 */
class PersistenceTest extends GameTest {

    @Test
    void manualOpensOnFirstPageAndTurns() {
        String out = run("join alice", "give manual", "use", "screen");
        assertShows(out, "ManualScreen opened: 外卖手册", "一、合成手机芯片", "第 1 / 2 页", "下一页 »");
        // mouse 740 458 hits the next-page control and 193 458 the previous one; with two pages
        // the label goes 1/2 → 2/2 → 1/2.
        assertShows(run("mouse 740 458", "screen"), "第 2 / 2 页", "« 上一页");
        assertShows(run("mouse 193 458", "screen"), "第 1 / 2 页");
        assertShows(run("esc", "screen"), "ManualScreen closed", "[screen] none");
    }

    @Test
    void jeiRegistersEightPages() {
        // Keeps only top-level "[jei] " lines; lines indented further after the tag belong to a
        // page and would inflate the count.
        List<String> pages = Arrays.stream(run("jei").split("\n"))
                .filter(l -> l.startsWith("[jei] ") && !l.startsWith("[jei]   ")).toList();
        assertEquals(8, pages.size(), String.join("\n", pages));
        for (String id : new String[] {"phone", "packing_bag", "smart_delivery_cabinet", "printing_machine",
                "computer", "delivery_box", "shop_license", "delivery_license"}) {
            // Each page must end with its fooddelivery registry id; a missing page fails with that
            // id as the message.
            assertTrue(pages.stream().anyMatch(p -> p.endsWith("(fooddelivery:" + id + ")")), id);
        }
    }

    @Test
    void restartKeepsEveryKindOfData() {
        OrderData order = ReviewTest.delivered();
        ReviewTest.review();
        run("use", "click 我的订单", "mouse 320 157", "mouse 521 213", "type #1 不想要了", "click 确认退款", "esc",
                "use", "click 我的订单", "mouse 320 157", "mouse 605 213", "type #1 汉堡凉了", "click 提交投诉", "esc", "esc");
        // Balances are captured after the refund request and the complaint, so the comparison
        // after restart covers every earlier change.
        int bob = data("bob").getBalance(), carol = data("carol").getBalance(), dave = data("dave").getBalance();
        assertEquals(1, DeliveryData.getAllComplaints().size());

        assertShows(run("restart"), "[server] stopped, world saved", "[server] started");

        OrderData loaded = DeliveryData.getOrder(order.getOrderId());
        assertNotSame(order, loaded);   // 从存档重新读入，而不是内存里的旧对象
        assertEquals(OrderData.OrderStatus.DELIVERED, loaded.getStatus());
        assertEquals("汉堡x2", loaded.getItemsDescription());
        assertEquals("dave", loaded.getDeliveryPersonName());
        // 4 and 3 are the ratings review() gives the shop and the rider.
        assertEquals(4, loaded.getShopRating());
        assertEquals("汉堡很好吃", loaded.getShopReview());
        assertEquals(3, loaded.getDeliveryRating());
        // Still PENDING: nobody decided the refund before the restart.
        assertEquals(OrderData.RefundStatus.PENDING, loaded.getRefundStatus());
        assertEquals("不想要了", loaded.getRefundReason());

        assertEquals(bob, data("bob").getBalance());
        assertEquals(carol, data("carol").getBalance());
        assertEquals(dave, data("dave").getBalance());
        assertTrue(data("bob").isShopOwner());
        assertTrue(data("dave").isDeliveryPerson());
        assertEquals(3.0f, data("dave").getDeliveryRating(), 0.001);
        assertTrue(data("carol").hasHomeAddress());
        assertEquals(100, data("carol").getHomeX(), 0.001);

        ShopData shop = DeliveryData.getShop(player("bob").getUUID());
        assertEquals("鲍勃小馆", shop.getShopName());
        assertTrue(shop.isOpen());
        assertEquals(2, shop.getPackingFee());
        assertEquals(4.0f, shop.getRating(), 0.001);
        assertEquals(2, shop.getItems().size());
        assertEquals("汉堡", shop.getItems().get(0).getItemName());
        // 汉堡 started at 50 and the order took two, leaving 48.
        assertEquals(48, shop.getItems().get(0).getStock());

        Complaint c = DeliveryData.getAllComplaints().iterator().next();
        assertEquals("汉堡凉了", c.getReason());
        assertEquals(order.getOrderId(), c.getOrderId());

        // 订单号接着上一单往下排
        run("as carol", "use");
        // The next order gets id 2, so the order counter survives the restart too.
        assertShows(checkout(1, 1), "【新订单】订单号: 2，");

        // 新存档里没有上一个存档的数据
        Main.newWorld();
        assertTrue(DeliveryData.getAllComplaints().isEmpty());
        assertTrue(DeliveryData.getAllOrders().isEmpty());
    }

    @Test
    void navigationBoxReadsCurrentOrder() {
        ReviewTest.ordered();
        run(ACCEPTED);
        // After tp 3 4 0 the rider is 5.0 from the shop at the origin (√(3² + 4²) = 5); the yellow
        // header shows with no screen open.
        assertShows(run("esc", "esc", "tp 3 4 0", "screen"), "[screen] none",
                "[hud] 810,20 #FFFF00 📦 配送导航", "订单: #1", "状态: 前往取餐", "目标: 鲍勃小馆", "距离: 5.0 米");
        run("use", "click 我要接单", "click 确认取餐", "esc", "esc");
        // Pick-up switches the HUD target from the shop to the customer.
        assertShows(run("screen"), "状态: 配送中", "目标: carol");
        run("use", "click 我要接单", "click 确认送达", "esc", "esc");
        assertFalse(run("screen").contains("[hud]"));
    }
}
