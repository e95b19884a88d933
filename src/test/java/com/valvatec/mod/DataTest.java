/*
 * Checks that players, shops, orders and complaints survive a save, quit and reload, together with
 * the discount, fee and refund values computed when an order was placed. Orders and the refund
 * request are sent as the client-to-server packets that screen buttons would send, while other
 * state is set directly on the data objects. After the quit, DeliveryData is re-initialised and
 * the complaints are cleared, so every later assertion reads what was loaded.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.data.Complaint;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.OrderItem;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.network.PlaceOrderC2SPacket;
import com.valvatec.mod.network.RequestRefundC2SPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** 数据模型经 DeliverySavedData 存取不丢失；折扣、配送费、退款金额 */
class DataTest extends GameTest {

    /** 以当前客户端玩家身份发包（界面按钮所做的事），返回产生的输出 */
    private static String send(CustomPacketPayload payload) {
        int from = Main.LOG.size();
        PacketDistributor.sendToServer(payload);
        // Only log lines added before sendToServer returns make up the returned output.
        return String.join("\n", Main.LOG.subList(from, Main.LOG.size()));
    }

    /** alice 开店：折扣 20%，牛肉面 15 元（折后 12），打包费 3，配送费 0 但最低 5 */
    private static ShopData openShop() {
        // alice joins as an operator so she can run /fd commands; bob will be the customer.
        run("join alice op", "join bob", "as alice", "/fd shop");
        ShopData shop = DeliveryData.getShop(player("alice").getUUID());
        shop.setShopName("兰州拉面");
        shop.setOpen(true);
        // A 20 percent discount turns the 15 price into 12. A delivery fee of 0 with a minimum of
        // 5 is stored as 5 on orders.
        shop.setDiscount(20);
        shop.setPackingFee(3);
        shop.setDeliveryFee(0);
        shop.setMinDeliveryFee(5);
        // Stock 8, less the 2 and 1 bowls ordered below, reads 5 after the reload.
        shop.addItem(new ShopData.ShopItem("牛肉面", 15, 8, "招牌", "面食"));
        shop.addItem(new ShopData.ShopItem("可乐", 3, 20, "冰镇", "饮料"));
        return shop;
    }

    private static OrderData order(int number) {
        // Finds an order by its displayed number. orElseThrow raises NoSuchElementException if no
        // order has that number.
        return DeliveryData.getAllOrders().values().stream().filter(o -> o.getOrderNumber() == number).findFirst().orElseThrow();
    }

    @Test
    void saveAndLoadKeepPlayersShopsOrdersAndComplaints() {
        ShopData shop = openShop();
        UUID alice = player("alice").getUUID(), bob = player("bob").getUUID();
        // Index 1 is the cola, which becomes unavailable.
        shop.toggleItemAvailable(1);
        // bob becomes customer service as well as a rider before placing orders.
        run("/fd cs add bob", "as bob", "/fd delivery");
        // Two orders, of 2 bowls and then 1 bowl, become orders 1 and 2. The packet carries 15,
        // but the stored unit price is the discounted 12.
        send(new PlaceOrderC2SPacket(alice, List.of("牛肉面"), List.of(2), List.of(15)));
        send(new PlaceOrderC2SPacket(alice, List.of("牛肉面"), List.of(1), List.of(15)));
        send(new RequestRefundC2SPacket(order(2).getOrderId(), "太咸"));

        // 1 号单：出餐、骑手 bob 接单、送达并评价
        OrderData done = order(1);
        // Order 1 is forced to READY so it can be assigned to bob and completed.
        done.setStatus(OrderData.OrderStatus.READY);
        DeliveryData.assignDeliveryPerson(done.getOrderId(), bob, "bob");
        DeliveryData.completeOrder(done.getOrderId());
        done.setShopRating(4);
        done.setShopReviewed(true);
        done.setShopReview("面很筋道");
        PlayerData bobData = data("bob");
        bobData.setHomeAddress(10, 64, -20);
        bobData.incrementDeliveries();
        bobData.addDeliveryRating(4);
        // 送达超过 24 小时的旧单不再保存
        OrderData old = DeliveryData.createOrder(bob, "bob", alice, "兰州拉面", List.of(new OrderItem("可乐", 1, 3)), 3, 0, 0, 0);
        old.setStatus(OrderData.OrderStatus.DELIVERED);
        old.setDeliverTime(System.currentTimeMillis() - 25 * 3600_000L);

        Complaint c = new Complaint(UUID.randomUUID(), bob, "bob", Complaint.TargetType.MERCHANT, alice, "alice");
        c.setOrderId(done.getOrderId());
        c.setReason("送餐太慢");
        c.setStatus(Complaint.Status.APPEALED);
        c.setAppeal("高峰期");
        DeliveryData.addComplaint(c);
        int aliceBalance = data("alice").getBalance(), bobBalance = bobData.getBalance();
        // Adding alice as customer service also marks the data for saving, so the quit writes
        // every change above.
        run("as alice", "/fd cs add alice"); // 标记存档

        // 重开游戏：新进程里内存为空，一切从存档读回
        run("quit");
        // After the quit, DeliveryData is re-initialised and the complaint map emptied, so the
        // checks below see only what was loaded.
        DeliveryData.init();
        DeliveryData.getAllComplaints().clear();
        run("join alice", "join bob");

        PlayerData a = data("alice"), b = data("bob");
        assertEquals(aliceBalance, a.getBalance());
        assertTrue(a.isShopOwner() && a.isCustomerService() && !a.isDeliveryPerson());
        assertEquals(bobBalance, b.getBalance());
        assertTrue(b.isDeliveryPerson() && b.isCustomerService() && b.hasHomeAddress());
        assertEquals(List.of(10.0, 64.0, -20.0), List.of(b.getHomeX(), b.getHomeY(), b.getHomeZ()));
        assertEquals(2, b.getTotalOrders());
        assertEquals(1, b.getTotalDeliveries());
        assertEquals(1, b.getDeliveryRatingCount());
        assertEquals(4.0f, b.getDeliveryRating());

        ShopData s = DeliveryData.getShop(alice);
        assertEquals("兰州拉面", s.getShopName());
        assertTrue(s.isOpen());
        assertEquals(List.of(20, 3, 0, 5, 2), List.of(s.getDiscount(), s.getPackingFee(), s.getDeliveryFee(), s.getMinDeliveryFee(), s.getTotalSales()));
        ShopData.ShopItem noodle = s.getItems().get(0), cola = s.getItems().get(1);
        assertEquals(List.of("牛肉面", 15, 5, "招牌", "面食"), List.of(noodle.getItemName(), noodle.getPrice(), noodle.getStock(), noodle.getDescription(), noodle.getCategory()));
        assertTrue(noodle.isAvailable());
        assertFalse(cola.isAvailable());

        assertEquals(2, DeliveryData.getAllOrders().size());
        OrderData d = order(1);
        assertEquals(OrderData.OrderStatus.DELIVERED, d.getStatus());
        assertEquals(bob, d.getDeliveryPersonUUID());
        assertEquals("bob", d.getDeliveryPersonName());
        assertEquals(done.getDeliverTime(), d.getDeliverTime());
        assertEquals(done.getAcceptTime(), d.getAcceptTime());
        assertEquals("牛肉面x2", d.getItemsDescription());
        // The unit price 12 is 15 less 20 percent. The total of 24 is 2 × 12, and the delivery fee
        // is raised from 0 to the minimum of 5.
        assertEquals(12, d.getItems().get(0).getUnitPrice());
        assertEquals(List.of(24, 3, 5), List.of(d.getTotalPrice(), d.getPackingFee(), d.getDeliveryFee()));
        assertTrue(d.isShopReviewed());
        assertEquals(4, d.getShopRating());
        assertEquals("面很筋道", d.getShopReview());
        OrderData r = order(2);
        assertEquals(OrderData.OrderStatus.PENDING, r.getStatus());
        assertEquals(OrderData.RefundStatus.PENDING, r.getRefundStatus());
        assertEquals("太咸", r.getRefundReason());
        assertEquals("bob", r.getRefundRequester());
        // Order 2 was never assigned, so it has no rider and stays PENDING with its refund
        // request.
        assertNull(r.getDeliveryPersonUUID());

        Complaint k = DeliveryData.getComplaint(c.getId());
        assertEquals(List.of("送餐太慢", "高峰期", Complaint.Status.APPEALED, Complaint.TargetType.MERCHANT, done.getOrderId()),
                List.of(k.getReason(), k.getAppeal(), k.getStatus(), k.getTargetType(), k.getOrderId()));

        // 新订单号接在存档中最大的订单号之后
        run("as bob");
        send(new PlaceOrderC2SPacket(alice, List.of("牛肉面"), List.of(1), List.of(15)));
        // The new order gets number 3, one past the highest saved number. Index 0 is the newest of
        // bob's orders.
        assertEquals(3, DeliveryData.getCustomerOrders(bob).get(0).getOrderNumber());
    }
}
