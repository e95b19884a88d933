/*
 * Checks reviews after delivery: carol rates the shop and the rider, the ratings feed the shop's
 * and the rider's averages, and each party can list what was written. ordered and delivered are
 * package-visible so PersistenceTest can reuse them. delivered builds on ordered, and review
 * expects a delivered order with dave as the rider. Two tests also send ReviewOrderC2SPacket
 * directly to show the server ignores reviews of undelivered orders and repeated ones.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.OrderItem;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.network.ReviewOrderC2SPacket;

import java.util.List;
import java.util.UUID;

import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/**
 * 评价：顾客给商家和外卖员打分留言，商家与外卖员查看评价，顾客查看评价记录。
 */
class ReviewTest extends GameTest {

    /** bob 开店（打包费 2 元，定位在原点）上架汉堡、可乐，carol 充值、在 (100, 64, 100) 设地址后下单两份汉堡，bob 接单出餐 */
    static void ordered() {
        openShop("鲍勃小馆", 2, "0 0 0", "汉堡 20 50", "可乐 5 50");
        // The 0 picks 汉堡, index 0 of the items listed above.
        orderReady("100 64 100", 0);
    }

    /** 一单送达：返回该订单 */
    static OrderData delivered() {
        ordered();
        run(ACCEPTED);
        run("click 确认取餐", "click 确认送达");
        // carol has only this order, so index 0 is the one just delivered.
        OrderData order = DeliveryData.getCustomerOrders(player("carol").getUUID()).get(0);
        assertEquals(OrderData.OrderStatus.DELIVERED, order.getStatus());
        return order;
    }

    /** carol 给商家 4 星「汉堡很好吃」，给外卖员 3 星「送得有点慢」 */
    static String review() {
        // mouse 316 190 selects the first order row; "type #2" and "type #3" fill the shop and
        // rider comment fields.
        return run("as carol", "use", "click 我的评价", "mouse 316 190",
                "mouse 528 250", "type #2 汉堡很好吃", "click 提交商家评价",
                "mouse 510 334", "type #3 送得有点慢", "click 提交外卖员评价", "esc", "esc");
    }

    @Test
    void eachRowSelectsItsOrder() {
        // 五张送达的订单（按订单号倒序排列）：点哪一行就选中哪一单
        run("join carol", "give phone", "use");
        for (int i = 0; i < 5; i++) {
            // Orders are created directly in DeliveryData and forced to DELIVERED, bypassing shops
            // and riders, so only the list's row handling is tested; they get ids 1 to 5.
            DeliveryData.createOrder(player("carol").getUUID(), "carol", UUID.randomUUID(), "小馆",
                    List.of(new OrderItem("饭", 1, 10)), 10, 0, 0, 0).setStatus(OrderData.OrderStatus.DELIVERED);
        }
        run("click 我的评价");
        for (int row = 0; row < 5; row++) {
            // Row r sits at y = 200 + 30r and shows order 5 − r; for example, row 2 at y 260
            // selects order #3.
            assertShows(run("mouse 316 " + (200 + 30 * row), "screen"), "474,172 #2C3E50 订单 #" + (5 - row));
        }
    }

    @Test
    void reviewChangesShopAndRiderAverages() {
        OrderData order = delivered();
        ShopData shop = DeliveryData.getShop(player("bob").getUUID());
        assertEquals(0, shop.getRatingCount());

        assertShows(review(), "【外卖系统】已评价商家，感谢反馈！", "【外卖系统】已评价外卖员，感谢反馈！");
        assertEquals(4, order.getShopRating());
        assertEquals("汉堡很好吃", order.getShopReview());
        assertEquals(3, order.getDeliveryRating());
        assertEquals("送得有点慢", order.getDeliveryReview());
        // With one review each, the averages equal the single scores: 4.0 for the shop and 3.0 for
        // dave.
        assertEquals(4.0f, shop.getRating(), 0.001);
        assertEquals(1, shop.getRatingCount());
        assertEquals(3.0f, data("dave").getDeliveryRating(), 0.001);
        assertEquals(1, data("dave").getDeliveryRatingCount());
    }

    @Test
    void inventoryKeyTypesIntoTheComment() {
        OrderData order = delivered();
        // 评语输入框聚焦时按 E 是输入字母，不关闭界面
        assertShows(run("as carol", "use", "click 我的评价", "mouse 316 190", "mouse 528 250",
                "type #2 nic", "key E", "click 提交商家评价"), "【外卖系统】已评价商家，感谢反馈！");
        // "nic" followed by the E key gives "nice".
        assertEquals("nice", order.getShopReview());
    }

    @Test
    void onlyDeliveredOrdersAndOnlyOnce() {
        ordered();
        // 未送达的订单不在待评价列表里，服务端也不收它的评价
        String out = run("as carol", "use", "click 我的评价", "screen");
        assertShows(out, "ReviewScreen opened: 我的评价");
        assertFalse(out.contains("订单 #1"), out);
        OrderData order = DeliveryData.getCustomerOrders(player("carol").getUUID()).get(0);
        // Sent while the order is still READY; the server must drop it, so isShopReviewed stays
        // false.
        PacketDistributor.sendToServer(new ReviewOrderC2SPacket(order.getOrderId(), ReviewOrderC2SPacket.TARGET_SHOP, 1, ""));
        assertFalse(order.isShopReviewed());
        run("esc", "esc");
        run(ACCEPTED);
        run("click 确认取餐", "click 确认送达");
        review();

        // 同一订单再次评价（重发的数据包）不改变评分
        PacketDistributor.sendToServer(new ReviewOrderC2SPacket(order.getOrderId(), ReviewOrderC2SPacket.TARGET_SHOP, 1, "再评"));
        PacketDistributor.sendToServer(new ReviewOrderC2SPacket(order.getOrderId(), ReviewOrderC2SPacket.TARGET_DELIVERY, 1, "再评"));
        // Still 4 with a count of 1: the resent ratings of 1 left both averages unchanged.
        assertEquals(4, order.getShopRating());
        assertEquals(1, DeliveryData.getShop(player("bob").getUUID()).getRatingCount());
        assertEquals(3.0f, data("dave").getDeliveryRating(), 0.001);
        assertEquals("送得有点慢", order.getDeliveryReview());
    }

    @Test
    void shopAndRiderReviewLists() {
        delivered();
        review();
        assertShows(run("as bob", "use", "click 我的店铺", "click 评价", "screen"),
                "[screen -> bob] ViewReviewsScreen opened: 店铺评价",
                "⭐ 平均分: 4.0  (1 条)", "订单 #1  ·  顾客: carol", "“汉堡很好吃”");
        assertShows(run("as dave", "use", "click 我要接单", "click 评价", "screen"),
                "[screen -> dave] ViewReviewsScreen opened: 配送评价",
                "⭐ 平均分: 3.0  (1 条)", "订单 #1  ·  店铺: 鲍勃小馆", "“送得有点慢”");
    }

    @Test
    void reviewHistory() {
        delivered();
        review();
        // After review() carol has closed her screens, so "use" reopens the phone.
        assertShows(run("use", "click 评价记录", "screen"),
                "MyReviewHistoryScreen opened: 我的评价记录", "已评价订单: 1 单",
                "订单 #1  ·  店铺: 鲍勃小馆", "商家: “汉堡很好吃”", "dave: “送得有点慢”");
    }
}
