/*
 * Tests the packing bag, bags set on the ground, the smart delivery cabinet and the delivery box
 * end to end. The helpers build on each other: acceptedOrder sets up a shop, a customer order and
 * a rider who accepted it; fillBag loads a bag; and deposit combines both and stores the sealed
 * bag in a cabinet, returning the six-digit pickup code parsed from chat. The tests then check
 * chat and screen output and read server-side state such as bag data, cabinet slots, order status
 * and balances.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.entity.PlacedPackingBag;
import com.valvatec.mod.item.custom.PackingBagItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** 打包袋、放在地上的打包袋、智能外卖柜、外卖箱 */
class CabinetTest extends GameTest {

    /**
     * The command strings in the helpers repeat these coordinates literally, so both must change
     * together.
     */
    private static final BlockPos CABINET = new BlockPos(5, 0, 5);

    /** 从下单到送上门的前半程：bob 开店，carol 下单，bob 接单出餐，dave 接单（dave 在线、手机在 0 号槽） */
    private static void acceptedOrder() {
        openShop("兰州拉面", 0, null, "拉面 20 50");
        // carol tops up, sets her address at the origin and orders two of row 0, and bob marks the
        // order ready.
        orderReady("0 0 0", 0);
        // dave registers as a rider and accepts the first order. His phone stays open until the
        // two escapes close it.
        run(ACCEPTED);
        run("esc", "esc");
    }

    /** 当前玩家拿出打包袋（1 号槽），装入 5 个芯片和 3 个硬币；打包界面保持打开 */
    private static String fillBag() {
        // The slot commands shift-click the chips and coins into the open bag, putting 5 + 3 = 8
        // items in it. The tests rely on that count later.
        return run("give packing_bag", "give phone_chip 5", "give coin_1 3", "hold 1", "use", "slot 38", "slot 39");
    }

    private static ItemStack held(String name) {
        return player(name).getMainHandItem();
    }

    private static SmartDeliveryCabinetBlockEntity cabinet() {
        // Returns null when no cabinet has been placed at CABINET.
        return (SmartDeliveryCabinetBlockEntity) Main.server().overworld().getBlockEntity(CABINET);
    }

    /** 接单的 dave 把关联订单、封装好的打包袋存进外卖柜，返回取件码 */
    private static String deposit() {
        acceptedOrder();
        fillBag();
        // The first two clicks link the order and seal the bag. The later clicks, in the cabinet
        // screen, choose the bag and confirm the deposit. All coordinates depend on the screen
        // layouts.
        String out = run("mouse 500 280", "mouse 500 300", "esc", "give smart_delivery_cabinet",
                "place smart_delivery_cabinet 5 0 5", "useblock 5 0 5", "mouse 530 199", "mouse 420 250",
                "mouse 540 282", "esc");
        // The pattern expects compartment 2 and captures exactly six digits. When it finds
        // nothing, the whole output is shown in the failure.
        Matcher m = Pattern.compile("\\[chat -> dave\\] 打包袋 PB-\\w+ 已存入外卖柜 A01 的 2 号格，取件码：(\\d{6})").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    /** 当前玩家在外卖柜前输入取件码并取件 */
    private static String pickup(String code) {
        // The array holds the code's keys plus four fixed commands: open, focus the code field,
        // submit and close. A six-digit code gives 10 lines, with the keys at indices 2 to 7.
        String[] lines = new String[code.length() + 4];
        lines[0] = "useblock 5 0 5";
        lines[1] = "mouse 540 260";
        for (int i = 0; i < code.length(); i++) lines[i + 2] = "key " + code.charAt(i);
        lines[code.length() + 2] = "mouse 540 290";
        lines[code.length() + 3] = "esc";
        return run(lines);
    }

    @Test
    void packingAndSealingABag() {
        run("join carol", "join dave", "give phone");
        // The empty bag is opened, and clicking seal on it is refused with a message, so the bag
        // stays unsealed.
        String out = run("give packing_bag", "hold 1", "use", "screen", "mouse 500 300", "screen");
        assertShows(out, "PackingBagScreen opened: 打包袋", "编号 PB-", "空袋无法封装，请先放入物品");
        assertFalse(PackingBagItem.isSealed(held("dave")));

        // The type commands fill text field 1 with a note and field 2 with a recipient name. The
        // clicks set the recipient and then seal the bag, and the shift click on slot 0 checks
        // that a sealed bag gives nothing back.
        out = run("give phone_chip 5", "give coin_1 3", "slot 38", "slot 39", "type #1 两碗拉面", "type #2 carol",
                "mouse 420 300", "mouse 500 300", "slot 0", "screen");
        assertShows(out, "[chat -> dave] 收件人已设为 carol", "已封装，共 8 件物品", "shift-clicked slot 0: nothing moved",
                "件数 8 / 2种", "打包 dave", "✂ 拆封");
        ItemStack bag = held("dave");
        assertTrue(PackingBagItem.isSealed(bag));
        assertEquals("两碗拉面", PackingBagItem.getNote(bag));
        assertEquals(player("carol").getUUID(), PackingBagItem.getRecipientId(bag));
        // Inventory slot 2 is empty because its chips went into the bag.
        assertTrue(player("dave").getInventory().getItem(2).isEmpty());

        // Unsealing lets items be shift-clicked out again. The 3 coins come back as one stack,
        // which lands in inventory slot 7.
        out = run("mouse 500 300", "slot 0", "slot 1");
        assertShows(out, "[chat -> dave] 打包袋已解封，可以继续装袋", "shift-clicked slot 0: 5 x 手机芯片");
        assertFalse(PackingBagItem.isSealed(held("dave")));
        assertEquals(3, player("dave").getInventory().getItem(7).getCount());
    }

    @Test
    void linkingAnOrder() {
        run("join erin", "give phone");
        fillBag();
        // erin has no accepted delivery, so linking an order is refused.
        assertShows(run("mouse 500 280", "esc"), "[chat -> erin] 你当前没有正在配送的订单");

        acceptedOrder();
        fillBag();
        assertShows(run("mouse 500 280"), "[chat -> dave] 已关联订单 #1，收件人：carol");
        // Only one order exists, so the first map value is the accepted one.
        OrderData order = DeliveryData.getAllOrders().values().iterator().next();
        ItemStack bag = held("dave");
        assertEquals(order.getOrderId(), PackingBagItem.getOrderId(bag));
        assertEquals("兰州拉面", PackingBagItem.getShopName(bag));
        assertEquals(player("carol").getUUID(), PackingBagItem.getRecipientId(bag));
        // 第一张订单在界面和提示里都显示；关联后封装，收件人仍是顾客
        assertShows(run("mouse 500 300", "screen", "inv"), "订单 #1", "收件 carol", "订单：#1");
        assertEquals(player("carol").getUUID(), PackingBagItem.getRecipientId(held("dave")));
        // 之后在框里填的名字照样生效
        run("mouse 500 300", "type #2 erin", "mouse 500 300");
        assertEquals(player("erin").getUUID(), PackingBagItem.getRecipientId(held("dave")));
    }

    @Test
    void placingAndPickingUpABag() {
        run("join dave", "give phone");
        fillBag();
        // Seals the 8-item bag and closes the screen before placing it.
        run("mouse 500 300", "esc");
        String id = PackingBagItem.getBagId(held("dave"));
        assertShows(run("sneak on", "use"), "[chat -> dave] 打包袋已放置在地面上");
        assertTrue(held("dave").isEmpty());
        List<PlacedPackingBag> placed = Main.server().overworld().getEntities().stream()
                .filter(e -> e instanceof PlacedPackingBag).map(e -> (PlacedPackingBag) e).toList();
        assertEquals(1, placed.size());
        assertEquals(id, PackingBagItem.getBagId(placed.get(0).getBag()));

        run("useentity");
        assertEquals(id, PackingBagItem.getBagId(held("dave")));
        assertEquals(8, PackingBagItem.getItemCount(held("dave")));
        assertTrue(PackingBagItem.isSealed(held("dave")));
        // After pickup, the overworld holds no entities at all.
        assertTrue(Main.server().overworld().getEntities().isEmpty());
    }

    @Test
    void depositWithCodeAndSettlement() {
        acceptedOrder();
        fillBag();
        // Placing the cabinet sends its placer a location message with the cabinet id and
        // coordinates.
        assertShows(run("esc", "give smart_delivery_cabinet", "place smart_delivery_cabinet 5 0 5"),
                "[chat -> dave] 【配送柜】A01 位置: 5 0 5 (minecraft:overworld)");
        // 未封装的袋子不能寄存
        String out = run("useblock 5 0 5", "mouse 530 199", "mouse 540 282", "screen", "esc");
        assertShows(out, "SmartDeliveryCabinetScreen opened: 智能外卖柜", "未封装，无法寄存", "打包袋尚未封装，无法寄存");
        assertEquals(0, cabinet().getUsedSlots());
        // Balances are read before the deposit so the settlement amounts can be checked as
        // differences.
        int bob = data("bob").getBalance(), dave = data("dave").getBalance();
        // 离柜子太远时不能寄存
        out = run("use", "mouse 500 280", "mouse 500 300", "esc", "tp 100 0 100", "useblock 5 0 5", "mouse 530 199",
                "mouse 420 250", "mouse 540 282", "esc", "tp 0 0 0");
        assertFalse(out.contains("已存入"), out);
        assertEquals(0, cabinet().getUsedSlots());

        out = run("useblock 5 0 5", "mouse 530 199", "mouse 420 250", "mouse 540 282");
        Matcher m = Pattern.compile("\\[chat -> carol\\] 你的包裹 PB-\\w+ 已存入智能外卖柜 A01，取件码：(\\d{6})").matcher(out);
        assertTrue(m.find(), out);
        // A single deposit both notifies dave and settles the order.
        assertShows(out, "已存入外卖柜 A01 的 2 号格，取件码：" + m.group(1), "[chat -> dave] 订单 #1 已送达并完成结算");
        OrderData order = DeliveryData.getAllOrders().values().iterator().next();
        assertEquals(OrderData.OrderStatus.DELIVERED, order.getStatus());
        // Bob gains 40, the price of two bowls at 20 with a packing fee of 0. Dave gains 10.
        assertEquals(bob + 40, data("bob").getBalance());
        assertEquals(dave + 10, data("dave").getBalance());
        assertTrue(held("dave").isEmpty());
        // Index 1 is the compartment announced as 2 in chat, so cabinet slot indices start at 0.
        assertEquals(order.getOrderId(), cabinet().getSlotOrderId(1));
        assertEquals(player("carol").getUUID(), cabinet().getCustomerId(1));
    }

    @Test
    void pickupWithTheRightAndTheWrongCode() {
        String code = deposit();
        // Chooses a code certain to differ from the real one.
        String wrong = code.equals("123456") ? "654321" : "123456";
        // 不是收件人：凭对的码也取不走
        assertShows(pickup(code), "[chat -> dave] 该包裹不属于你，只有收件人本人可以取件");
        run("as carol");
        assertShows(pickup(wrong), "[chat -> carol] 本柜中没有该取件码对应的包裹");
        assertEquals(1, cabinet().getUsedSlots());
        // 离柜子太远时凭码也取不了，也试不出码
        run("tp 100 0 100");
        // From 100 blocks away the attempt produces no chat for carol at all, and the compartment
        // stays occupied.
        assertFalse(pickup(code).contains("[chat -> carol]"));
        assertEquals(1, cabinet().getUsedSlots());
        run("tp 0 0 0");

        assertShows(pickup(code), "[chat -> carol] 取件成功！物品已放入背包");
        assertEquals(0, cabinet().getUsedSlots());
        ItemStack bag = player("carol").getInventory().getItem(2);
        // A picked-up bag reports STATE_PICKED.
        assertEquals(PackingBagItem.STATE_PICKED, PackingBagItem.getState(bag));
        // The bag reached carol's slot 2. Unsealing it and shift-clicking slots 0 and 1 gives back
        // both stacks and leaves it empty.
        String out = run("hold 2", "use", "mouse 500 300", "slot 0", "slot 1");
        assertShows(out, "打包袋已解封", "slot 0: 5 x 手机芯片", "slot 1: 3 x 1元硬币");
        assertEquals(0, PackingBagItem.getItemCount(held("carol")));
        // The code stops working once its parcel has been collected.
        assertShows(pickup(code), "本柜中没有该取件码对应的包裹");
    }

    @Test
    void renamingTheCabinet() {
        run("join dave", "give smart_delivery_cabinet", "place smart_delivery_cabinet 5 0 5", "useblock 5 0 5");
        // The keys b, 0 and 2 are stored upper-cased as B02.
        assertShows(run("mouse 530 356", "key b", "key 0", "key 2", "mouse 575 356", "screen"),
                "[chat -> dave] 柜号已修改为 B02", "柜号: B02");
        assertEquals("B02", cabinet().getCabinetId());
        // 空柜号被拒；超过 6 位的输入只收前 6 位
        assertShows(run("mouse 575 356", "screen"), "请输入柜号");
        assertEquals("B02", cabinet().getCabinetId());
        // Seven letters are typed, but only the first six are kept.
        run("mouse 530 356", "key a", "key b", "key c", "key d", "key e", "key f", "key g", "mouse 575 356");
        assertEquals("ABCDEF", cabinet().getCabinetId());
        // 离柜子太远时不能改柜号
        run("tp 100 0 100", "useblock 5 0 5", "mouse 530 356", "key b", "mouse 575 356");
        assertEquals("ABCDEF", cabinet().getCabinetId());
    }

    @Test
    void deliveryBoxKeepsItsItemsAndDropsThem() {
        // In DeliveryBoxMenu, hotbar slot n is menu slot 36 + n. Slots 37 and 38 therefore
        // shift-click the chips and coins from hotbar slots 1 and 2 into box slots 0 and 1 before
        // the restart reloads the box.
        run("join dave", "give delivery_box", "give phone_chip 5", "give coin_1 3", "place delivery_box 2 0 2",
                "useblock 2 0 2", "slot 37", "slot 38", "restart");
        String out = run("useblock 2 0 2", "inv", "esc");
        assertShows(out, "DeliveryBoxScreen opened: 外卖箱", "slot 0: 5 x 手机芯片", "slot 1: 3 x 1元硬币");
        assertTrue(player("dave").getInventory().getItem(1).isEmpty());

        // Breaking the box removes its block entity and drops its contents as item entities.
        run("break 2 0 2");
        assertNull(Main.server().overworld().getBlockEntity(new BlockPos(2, 0, 2)));
        List<ItemStack> drops = Main.server().overworld().getEntities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        // Exactly two item entities remain, holding the 5 chips and the 3 coins.
        assertEquals(2, drops.size());
        assertEquals(5, drops.get(0).getCount());
        assertEquals(3, drops.get(1).getCount());
    }
}
