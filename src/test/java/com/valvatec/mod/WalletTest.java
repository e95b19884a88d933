/*
 * Tests the wallet and role flows by feeding text commands to run and checking both the printed
 * output and the stored DeliveryData. The flows covered are currency top-up and withdrawal in the
 * personal center, the /fd commands with and without operator rights, resigning and deregistering
 * as shop owner or rider, and refusal of both while an order is in progress. The private helpers
 * build the shared setups: a fresh personal center, a computer panel at 0 64 0, and a running
 * order.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.item.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** 钱包（个人中心、充值、提现）、/fd 命令、离职与注销 */
class WalletTest extends GameTest {

    /**
     * Asserts a fresh profile (100 yuan, ordinary player, zero orders), so it only fits a player
     * that has not built up data yet.
     */
    private static void openPersonalCenter(String name) {
        run("join " + name, "give phone", "use");
        assertShows(run("click 个人中心", "screen"), "PersonalCenterScreen opened", "💰 100元", "🎭 普通玩家", "未设置", "🛒 总订单: 0单");
    }

    /**
     * Sums stack sizes of the matching item and gives 0 when there is none; the player must still
     * be online for player(name) to resolve.
     */
    private static int count(String name, Item item) {
        int n = 0;
        // Only the main item slots are scanned; Minecraft keeps armor and offhand in separate
        // lists.
        for (ItemStack s : player(name).getInventory().items) {
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    /**
     * Can return null once the shop has been deregistered, as deregisterAfterConfirmation relies
     * on.
     */
    private static ShopData shop(String name) {
        return DeliveryData.getShop(player(name).getUUID());
    }

    /** bob 用 /fd 成为商家（rider 时也成为外卖员），在 (0, 64, 0) 放下电脑并打开店铺面板 */
    private static void computerPanel(boolean rider) {
        run("join bob", "/fd shop");
        if (rider) run("/fd delivery");
        // The block is placed and used at the same coordinates; later tests reopen the panel with
        // useblock 0 64 0.
        run("give computer", "place computer 0 64 0", "useblock 0 64 0");
    }

    /** bob 在电脑上开店上架饺子，carol 下单，bob 接单出餐，dan 接单（订单进行中） */
    private static void orderInProgress() {
        computerPanel(false);
        setUpShop("鲍勃面馆", 0, null, "饺子 10 100");
        run("join carol", "give phone", "use", "click 点外卖", "click 设置我的位置",
                "mouse 320 200", "mouse 320 198", "click 加入购物车", "click 结算",
                "as bob", "useblock 0 64 0", "key ENTER", "key R",
                "join dan", "/fd delivery", "give phone", "use", "click 我要接单", "key ENTER");
        // Later tests rely on dan holding a current order here; without it the refusal checks
        // would have nothing to refuse.
        assertNotNull(DeliveryData.getDeliveryPersonCurrentOrder(player("dan").getUUID()));
    }

    @Test
    void topUpTakesTheCoinsIntoTheBalance() {
        openPersonalCenter("carol");
        run("give note_50", "give coin_1 3", "give note_10");
        // 空或非数字的金额：普通充值按钮不发送 0（0 即全部充值）
        assertFalse(run("click 充值", "type #7 abc", "click 充值").contains("充值成功"));
        // Coins held are 50 + 3×1 + 10 = 63; paying 53 exactly uses the 50 note and the three 1
        // coins, which leaves the 10 note untouched.
        assertShows(run("type #7 53", "click 充值", "screen"), "【充值成功】+53元，当前余额: 153元", "💰 153元");
        assertEquals(153, data("carol").getBalance());
        assertEquals(0, count("carol", ModItems.NOTE_50.get()) + count("carol", ModItems.COIN_1.get()));
        assertEquals(1, count("carol", ModItems.NOTE_10.get()));
        // 只剩大面值时拆开一张，找零放回背包
        assertShows(run("type #7 4", "click 充值"), "【充值成功】+4元，当前余额: 157元");
        assertEquals(0, count("carol", ModItems.NOTE_10.get()));
        assertEquals(1, count("carol", ModItems.NOTE_5.get()));
        assertEquals(1, count("carol", ModItems.COIN_1.get()));
    }

    @Test
    void topUpRefusedWithoutMoney() {
        openPersonalCenter("carol");
        // A refused top-up must leave the balance at its starting 100.
        assertShows(run("type #7 20", "click 充值"), "【充值】背包内没有货币，无法充值");
        assertEquals(100, data("carol").getBalance());
    }

    @Test
    void withdrawPaysOutNotesAndCoins() {
        openPersonalCenter("carol");
        // 空或 0 的金额：普通提现按钮不发送 0（0 即全部提现）
        assertFalse(run("click 提现", "type #4 0", "click 提现").contains("提现成功"));
        // The payout goes from the largest fitting denomination down: 76 = 50 + 20 + 5 + 1,
        // leaving 100 − 76 = 24, with no 100 or 10 note handed out.
        assertShows(run("type #4 76", "click 提现", "screen"), "【提现成功】76元（50×1 20×1 5×1 1×1） 已放入背包，当前余额: 24元", "💰 24元");
        assertEquals(24, data("carol").getBalance());
        for (var item : java.util.List.of(ModItems.NOTE_50, ModItems.NOTE_20, ModItems.NOTE_5, ModItems.COIN_1)) {
            assertEquals(1, count("carol", item.get()));
        }
        assertEquals(0, count("carol", ModItems.NOTE_100.get()) + count("carol", ModItems.NOTE_10.get()));
    }

    @Test
    void fdCommands() {
        run("join dave op", "join carol");
        // The assertions up to the "as dave" step expect commands to run as carol, the last player
        // to join.
        assertShows(run("/fd balance"), "你的余额: 100元（100×1）");
        // 非管理员：addmoney 与 cs 不可用
        assertFalse(run("/fd addmoney 30", "/fd cs add carol").contains("已"));
        assertEquals(100, data("carol").getBalance());
        assertFalse(data("carol").isCustomerService());
        // The second /fd shop reports the existing role, and shop owner and rider can be held
        // together.
        assertShows(run("/fd shop", "/fd delivery", "/fd shop"), "恭喜你成为商家！", "恭喜你成为外卖员！", "你已经是商家了！");
        assertTrue(data("carol").isShopOwner() && data("carol").isDeliveryPerson());
        assertNotNull(shop("carol"));
        assertShows(run("/fd help"), "=== 外卖系统命令 ===", "/fd balance", "/fd addmoney <金额>", "/fd cs add|remove <玩家>");
        // 管理员
        assertShows(run("as dave", "/fd addmoney 30"), "已增加 30元（20×1 10×1），当前余额: 130元");
        assertEquals(130, data("dave").getBalance());
        assertShows(run("/fd cs add carol"), "已授予 1 名玩家「平台客服」权限");
        assertTrue(data("carol").isCustomerService());
        assertShows(run("/fd cs list"), "· carol", "当前平台客服共 1 名");
        assertShows(run("/fd cs remove carol"), "已撤销 1 名玩家的「平台客服」权限");
        assertFalse(data("carol").isCustomerService());
        // 服务器控制台（没有玩家）授予的客服身份也会存档
        run("restart");
        // A source with a null entity has no player behind it; the grant it makes must still
        // survive the restart that follows.
        Main.server().getCommands().performPrefixedCommand(new CommandSourceStack(Main.server(), null), "/fd cs add carol");
        run("restart");
        assertTrue(data("carol").isCustomerService());
    }

    @Test
    void resignFromComputerAndNavigation() {
        computerPanel(true);
        setUpShop("鲍勃面馆", 0, null, "饺子 10 100");
        assertShows(run("click 离职"), "你已辞去商家身份，店铺已停业，商品已全部下架", "ComputerScreen closed");
        // pd is read once and checked again after the rider resignation, so this relies on the
        // same PlayerData object being updated in place.
        PlayerData pd = data("bob");
        assertFalse(pd.isShopOwner());
        assertFalse(shop("bob").isOpen());
        assertFalse(shop("bob").getItems().get(0).isAvailable());
        assertShows(run("give phone", "hold 1", "use", "click 我要接单", "click 离职"), "你已辞去外卖员身份");
        assertFalse(pd.isDeliveryPerson());
    }

    @Test
    void deregisterAfterConfirmation() {
        computerPanel(true);
        assertShows(run("click 注销", "screen"), "ConfirmScreen opened: 确认注销商家身份？", "确认注销", "取消");
        // 取消：什么也不变
        run("click 取消");
        assertNotNull(shop("bob"));
        // Cancelling closed the panel, so it is reopened before confirming; confirmed
        // deregistration removes the shop entirely rather than just closing it.
        assertShows(run("useblock 0 64 0", "click 注销", "click 确认注销"), "店铺已注销");
        assertNull(shop("bob"));
        assertFalse(data("bob").isShopOwner());
        PlayerData pd = data("bob");
        // Stats are seeded first (3 deliveries, one rating of 1) so that the reset to 0
        // deliveries, 0 ratings and the 5.0 default is visible.
        pd.setTotalDeliveries(3);
        pd.addDeliveryRating(1);
        assertShows(run("give phone", "hold 1", "use", "click 我要接单", "click 注销", "click 确认注销"),
                "确认注销外卖员身份？", "外卖员身份已注销，评分与接单统计已清空");
        assertFalse(pd.isDeliveryPerson());
        assertEquals(0, pd.getTotalDeliveries());
        assertEquals(0, pd.getDeliveryRatingCount());
        assertEquals(5.0f, pd.getDeliveryRating());
    }

    @Test
    void refusedWhileAnOrderIsInProgress() {
        orderInProgress();
        String refused = "你还有未完成的订单，暂时无法操作";
        // The refusal text is counted with split(refused, -1), whose -1 limit keeps trailing empty
        // parts; for example "a R b R" splits into 3 parts, giving 2 even when the output ends
        // with the refusal.
        assertEquals(2, run("click 离职", "use", "click 我要接单", "click 注销", "click 确认注销").split(refused, -1).length - 1);
        assertTrue(data("dan").isDeliveryPerson());
        // The shop owner of the running order is refused too, for both resigning and the confirmed
        // deregistration.
        assertEquals(2, run("as bob", "useblock 0 64 0", "click 离职", "useblock 0 64 0", "click 注销", "click 确认注销")
                .split(refused, -1).length - 1);
        assertTrue(data("bob").isShopOwner());
        assertTrue(shop("bob").isOpen());
    }
}
