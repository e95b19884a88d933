/*
 * Base class for the game tests. Before each test a fresh world is made and the shared log
 * emptied; tests then feed console lines to Main.exec and read the log lines those lines add. run
 * fails the test whenever its output contains [error], so every helper built on it checks for
 * errors too. The shared scenarios have an order: openShop runs SHOP_PANEL and then setUpShop, and
 * orderReady needs a shop already open before carolTopsUp, checkout and READY.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.PlayerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;

/**
 * 测试基类：每个测试在替身主机中开一个新世界，像玩家一样在控制台输入命令。
 */
public abstract class GameTest {

    @BeforeEach
    void newWorld() {
        Main.newWorld();
        // The log is cleared after the world is built, so setup output never reaches a test's
        // checks.
        Main.LOG.clear();
    }

    /** 依次执行控制台命令，返回这几行命令产生的输出 */
    protected static String run(String... lines) {
        // Output is sliced by log position, so each call returns only the lines added by its own
        // commands.
        int from = Main.LOG.size();
        for (String line : lines) {
            Main.exec(line);
        }
        String out = String.join("\n", Main.LOG.subList(from, Main.LOG.size()));
        assertFalse(out.contains("[error]"), out);
        return out;
    }

    protected static void assertShows(String out, String... fragments) {
        for (String f : fragments) {
            // The failure message includes the full output, so a missing fragment can be found
            // without rerunning the test.
            assertTrue(out.contains(f), "缺少「" + f + "」:\n" + out);
        }
    }

    protected static ServerPlayer player(String name) {
        return Main.player(name);
    }

    protected static PlayerData data(String name) {
        return DeliveryData.getOrCreatePlayer(player(name).getUUID());
    }

    // ===== 各测试共用的场景 =====

    /** 当前玩家用执照成为商家，用手机（0 号槽）打开「我的店铺」面板 */
    protected static final String[] SHOP_PANEL = {"give shop_license", "use", "give phone", "use", "click 我的店铺"};

    /** bob 在「我的店铺」接下第一张订单并出餐 */
    protected static final String[] READY = {"as bob", "use", "click 我的店铺", "mouse 500 140", "mouse 527 404",
        "mouse 605 404", "esc", "esc"};

    /** dave 用外卖员证成为骑手，在「我要接单」里接下第一张订单（界面开着） */
    protected static final String[] ACCEPTED = {"join dave", "give delivery_license", "use", "give phone", "use",
        "click 我要接单", "mouse 310 192"};

    /** 在开着的店铺面板里营业：店名、打包费，店铺定位在 at（"x y z"，null 为不定位），上架商品（每件「名称 价格 库存」） */
    protected static void setUpShop(String name, int packingFee, String at, String... items) {
        // Field numbers follow the panel layout: field 4 is the name and field 11 the packing fee.
        run("type #4 " + name, "click 已打烊", "type #11 " + packingFee, "click 保存");
        if (at != null) run("tp " + at, "click 设定位");
        for (String item : items) {
            // Each item is split on spaces into name, price and stock, so names must contain no
            // spaces. For example, "牛肉面 10 100" fills fields 15, 16 and 17 with 牛肉面, 10 and 100.
            String[] f = item.split(" ");
            run("type #15 " + f[0], "type #16 " + f[1], "type #17 " + f[2], "click 上架");
        }
    }

    /** bob 加入、成为商家并开店（见 setUpShop），关掉手机 */
    protected static void openShop(String name, int packingFee, String at, String... items) {
        run("join bob");
        run(SHOP_PANEL);
        setUpShop(name, packingFee, at, items);
        run("esc", "esc");
    }

    /** carol 带一张 100 元纸币加入（手机在 1 号槽），个人中心全部充值到 200 元，在 home 设收货地址，回到手机主界面 */
    protected static void carolTopsUp(String home) {
        run("join carol", "give note_100", "give phone", "hold 1", "use", "click 个人中心", "click 全部充值",
                "tp " + home, "click 设置地址", "esc");
    }

    /** 当前玩家在手机主界面点外卖：进第一家店，第 row 件商品（从 0 数）加入购物车 count 份，结算 */
    protected static String checkout(int row, int count) {
        // Products are 28 pixels apart starting at y 198, so row 0 is clicked at 198 and row 2 at
        // 254.
        List<String> lines = new ArrayList<>(List.of("click 点外卖", "mouse 320 200", "mouse 320 " + (198 + 28 * row)));
        // Each click adds one portion, so count clicks add count portions before checkout.
        lines.addAll(Collections.nCopies(count, "click 加入购物车"));
        lines.add("click 结算");
        return run(lines.toArray(String[]::new));
    }

    /** 店已开好：carol 充值、在 home 设收货地址后点第 row 件商品两份，bob 接单出餐 */
    protected static void orderReady(String home, int row) {
        carolTopsUp(home);
        checkout(row, 2);
        run(READY);
    }
}
