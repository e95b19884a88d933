/*
 * Drives a scripted client and server through text commands to check that each menu type in the
 * fooddelivery namespace opens its screen on the client, filled with data the server wrote. opens
 * runs a command script and asserts that the named screen and one content string appear in the
 * output. It then records the type of the client's current container menu in the shared opened
 * set. The large test first builds a real order, reviews, a refund request and a complaint, so
 * every screen has something to show, and then compares opened with the registry list.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import org.junit.jupiter.api.Test;

/** 每种菜单类型都能从服务端写入的字节在客户端打开其注册的界面 */
class MenuTest extends GameTest {

    /** 客户端已打开过的菜单类型 */
    private final Set<MenuType<?>> opened = new HashSet<>();

    /** 执行打开界面的操作，检查打开的界面及其内容，记下客户端菜单的类型 */
    private void opens(String screen, String content, String... lines) {
        // Copies the varargs into an array one slot longer so that "screen" runs last and its dump
        // of the open screen lands in the returned output; lines itself stays unchanged.
        String[] all = Arrays.copyOf(lines, lines.length + 1);
        all[lines.length] = "screen";
        String out = run(all);
        // The "] " prefix matches both the "[screen] X opened" and the "[screen -> bob] X opened"
        // forms, so the check works whichever player is acting.
        assertShows(out, "] " + screen + " opened", content);
        // Reads the menu the client holds after the screen opened, so a type counts only once the
        // client has rebuilt it; being a set, repeated screens such as ComputerScreen or
        // ViewReviewsScreen add nothing.
        opened.add(Minecraft.getInstance().player.containerMenu.getType());
    }

    @Test
    void phoneButtonsOpenTheirScreens() {
        run("join alice", "give phone");
        // Each row holds the button label, the expected screen class and a line the screen shows
        // for a fresh player, so most expectations are empty-state texts; 100元 is the starting
        // balance.
        String[][] buttons = {
            {"点外卖", "ShopBrowseScreen", "暂无营业中的店铺"},
            {"我要接单", "DeliveryNavScreen", "暂无待接订单"},
            {"我的店铺", "ComputerScreen", "暂无商品，请在上方上架"},
            {"个人中心", "PersonalCenterScreen", "💰 100元   🎭 普通玩家"},
            {"我的评价", "ReviewScreen", "暂无待评价订单"},
            {"评价记录", "MyReviewHistoryScreen", "已评价订单: 0 单"},
            {"我的订单", "CustomerOrderCenterScreen", "暂无投诉记录"},
            {"纠纷中心", "DisputeCenterScreen", "暂无待处理退款"},
        };
        for (String[] b : buttons) {
            // The button click needs the phone open, hence "use" before each click.
            opens(b[1], b[2], "use", "click " + b[0]);
            // Esc 回到手机主界面
            assertShows(run("esc"), "PhoneScreen opened: 外卖手机");
        }
    }

    @Test
    void everyMenuTypeOpensItsScreenWithTheServersData() {
        // bob 开店（op，可用平台终端），carol 做骑手，alice 下单、送达、评价、退款、投诉
        run("join bob op");
        run(SHOP_PANEL);
        // Packing fee 0 and a 12 yuan noodle, which is why alice's balance later reads 88 (100 −
        // 12): her refund request is still pending.
        setUpShop("老王面馆", 0, "10 64 20", "牛肉面 12 100");
        run("esc", "esc");
        run("join carol", "give delivery_license", "use", "give phone");
        run("join alice", "give phone", "tp 100 70 -30", "use");
        checkout(0, 1);
        run("esc", "esc");
        run("as bob", "use", "click 我的店铺", "mouse 500 140", "key ENTER", "key R", "esc", "esc");
        // carol accepts by clicking the order row and teleports to the shop and then to alice's
        // position around the pick-up and deliver keys.
        run("as carol", "use", "click 我要接单", "mouse 310 192", "tp 10 64 20", "key P", "tp 100 70 -30", "key D",
                "esc", "esc");
        // alice reviews both parties, requests a refund and files a complaint, so the review,
        // history, order-centre and dispute screens each have a record.
        run("as alice", "use", "click 我的评价", "mouse 316 190", "mouse 546 250", "type #2 好吃", "click 提交商家评价",
                "mouse 528 334", "click 提交外卖员评价", "esc", "use", "click 我的订单", "mouse 320 157",
                "mouse 521 213", "type #1 太咸了", "click 确认退款", "mouse 320 157", "mouse 605 213",
                "mouse 536 232", "type #1 送得太慢", "click 提交投诉", "esc", "esc");

        opens("PhoneScreen", "💰 余额: 88元", "use");
        opens("ShopBrowseScreen", "起¥0 包¥0 送¥10", "click 点外卖");
        opens("PersonalCenterScreen", "🛒 总订单: 1单", "esc", "use", "click 个人中心");
        opens("ReviewScreen", "🛵 外卖员: carol   💰 12元", "esc", "use", "click 我的评价");
        opens("MyReviewHistoryScreen", "商家: “好吃”", "esc", "use", "click 评价记录");
        opens("CustomerOrderCenterScreen", "退款状态：待处理", "esc", "use", "click 我的订单");
        run("esc", "esc", "as carol");
        opens("DeliveryNavScreen", "暂无配送任务", "use", "click 我要接单");
        opens("CompletedDeliveriesScreen", "#1  老王面馆  →  alice", "click 已完成");
        opens("ViewReviewsScreen", "平均分: 4.0  (1 条)", "esc", "click 评价");
        run("esc", "esc", "as bob");
        opens("DisputeCenterScreen", "原因：太咸了", "use", "click 纠纷中心");
        opens("ComputerScreen", "📍 X10 Y64 Z20", "esc", "use", "click 我的店铺");
        opens("ViewReviewsScreen", "平均分: 5.0  (1 条)", "click 评价");
        run("esc", "esc");
        // bob joined as op, which lets him open the platform terminal without a granted role.
        opens("PlatformCenterScreen", "#1 老王面馆", "give platform_terminal", "hold 1", "use");
        opens("PackingBagScreen", "编号 PB-", "esc", "give packing_bag", "hold 2", "use");
        run("esc");
        opens("PrintingMachineScreen", "商家打印机 - 老王面馆",
                "give printing_machine", "place printing_machine 1 64 1", "useblock 1 64 1");
        opens("ComputerScreen", "牛肉面", "esc", "give computer", "place computer 2 64 1", "useblock 2 64 1");
        opens("DeliveryBoxScreen", "外卖箱", "esc", "give delivery_box", "place delivery_box 3 64 1",
                "useblock 3 64 1");
        opens("SmartDeliveryCabinetScreen", "柜号: A01", "esc", "give smart_delivery_cabinet",
                "place smart_delivery_cabinet 4 64 1", "useblock 4 64 1");

        // 16 种菜单类型各打开了自己的界面
        assertEquals(new HashSet<>(menuTypes()), opened);
    }

    /**
     * Collects every menu type whose registry id is in the fooddelivery namespace; the count check
     * of 16 makes the test fail if a type is added or removed.
     */
    private static List<MenuType<?>> menuTypes() {
        List<MenuType<?>> types = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.MENU.keySet()) {
            if (id.getNamespace().equals("fooddelivery")) types.add(BuiltInRegistries.MENU.get(id));
        }
        assertEquals(16, types.size());
        return types;
    }
}
