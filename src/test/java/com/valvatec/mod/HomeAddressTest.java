/*
 * Checks that an order placed with no home address goes to where the customer stood, and that
 * after an address is set in the personal centre, later orders go to that saved address even after
 * restarts and a move.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;

import org.junit.jupiter.api.Test;

/** 个人中心设置收货地址后下单，订单送往该地址 */
class HomeAddressTest extends GameTest {

    /** alice 在当前位置下单，返回她最新的订单 */
    private static OrderData order() {
        run("use");
        checkout(0, 1);
        run("esc", "esc");
        // Index 0 is alice's newest order, which is the one just placed.
        return DeliveryData.getCustomerOrders(player("alice").getUUID()).get(0);
    }

    @Test
    void orderingAfterSettingTheHomeAddressDeliversThere() {
        openShop("老王面馆", 0, null, "牛肉面 10 100");
        run("join alice", "give phone", "tp 7 65 8");
        // 未设置地址：送往下单时的位置
        OrderData first = order();
        assertEquals(7, first.getCustomerX());
        assertEquals(8, first.getCustomerZ());

        // 存档后，在个人中心设置地址：聊天确认，打开着的界面随即显示
        String out = run("restart", "tp 100 70 -30", "use", "click 个人中心", "click 设置地址", "screen", "esc");
        assertShows(out, "[chat -> alice] 【收货地址】已将收货地址设为当前坐标 (100, 70, -30)", "X:100  Y:70  Z:-30");

        // 地址本身标记了存档（此前的改动已存过）；换个地方下单，仍送往该地址
        run("restart", "tp 0 64 0");
        OrderData second = order();
        assertEquals(2, DeliveryData.getCustomerOrders(player("alice").getUUID()).size());
        assertEquals(100, second.getCustomerX());
        assertEquals(70, second.getCustomerY());
        assertEquals(-30, second.getCustomerZ());
    }
}
