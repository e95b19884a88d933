/*
 * Drives a game session through console commands to check that a placed printing machine and
 * computer keep their owners, that a smart delivery cabinet opens with the right snapshot, and
 * that a bag set on the ground survives a restart. Each test starts from the fresh world GameTest
 * provides and reads block entities and entities straight from the server overworld.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.blockentity.ComputerBlockEntity;
import com.valvatec.mod.blockentity.PrintingMachineBlockEntity;
import com.valvatec.mod.entity.PlacedPackingBag;
import com.valvatec.mod.item.custom.PackingBagItem;
import com.valvatec.mod.menu.CabinetSnapshot;
import com.valvatec.mod.menu.SmartDeliveryCabinetMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** 方块、方块实体与放在地上的打包袋 */
class BlocksTest extends GameTest {

    /**
     * These positions must match the coordinates written into the place and useblock commands
     * below.
     */
    private static final BlockPos PRINTER = new BlockPos(1, 64, 1), COMPUTER = new BlockPos(2, 64, 1),
            CABINET = new BlockPos(4, 64, 1);

    /**
     * The cast is unchecked and its type is chosen by the caller, so a wrong type argument fails
     * with ClassCastException only where the result is used. A position with no block entity gives
     * null.
     */
    private static <T> T be(BlockPos pos) {
        @SuppressWarnings("unchecked")
        T be = (T) Main.server().overworld().getBlockEntity(pos);
        return be;
    }

    private static List<Entity> bags() {
        // Collects every PlacedPackingBag in the server overworld.
        return Main.server().overworld().getEntities().stream().filter(e -> e instanceof PlacedPackingBag).toList();
    }

    @Test
    void placingAPrintingMachineBindsItToThePlacersShop() {
        openShop("老王面馆", 0, null, "牛肉面 10 100");
        run("give printing_machine", "place printing_machine 1 64 1", "give computer", "place computer 2 64 1",
                "useblock 2 64 1", "esc");
        assertEquals(player("bob").getUUID(), BlocksTest.<PrintingMachineBlockEntity>be(PRINTER).getShopOwnerUUID());
        assertEquals(player("bob").getUUID(), BlocksTest.<ComputerBlockEntity>be(COMPUTER).getOwnerUUID());

        // 绑定与电脑的归属随方块保存
        run("restart");
        // The restart reloads both block entities from the save, so these checks cover their NBT
        // round trip.
        assertEquals(player("bob").getUUID(), BlocksTest.<PrintingMachineBlockEntity>be(PRINTER).getShopOwnerUUID());
        assertEquals(player("bob").getUUID(), BlocksTest.<ComputerBlockEntity>be(COMPUTER).getOwnerUUID());
        assertShows(run("useblock 1 64 1", "screen", "esc"), "PrintingMachineScreen opened", "🖨️ 商家打印机 - 老王面馆");

        // 服务端计时器：新订单到来时打单机响铃
        assertFalse(run("tick 40").contains("order_notification"));
        run("join alice", "give phone", "use");
        // alice orders one of the first item, which creates a new order for bob's shop.
        checkout(0, 1);
        run("esc", "esc");
        // The sound plays at the printer block's centre, which is its position plus 0.5 on each
        // axis.
        assertShows(run("tick 20"), "[sound] fooddelivery:order_notification @ 1.5 64.5 1.5");
    }

    @Test
    void placingAndOpeningACabinet() {
        // Bob gives himself a bag and 3 chips, moves the chips in and seals the bag. The mouse
        // coordinates depend on the packing screen layout.
        run("join bob", "give packing_bag", "give phone_chip 3", "use", "slot 37", "mouse 502 295", "esc");
        // 放置者收到小地图路标（无小地图模组时为一条聊天消息）
        assertShows(run("give smart_delivery_cabinet", "place smart_delivery_cabinet 4 64 1"),
                "[chat -> bob] 【配送柜】A01 位置: 4 64 1 (minecraft:overworld)");

        // 打开时客户端菜单由坐标和柜体快照还原：手中已封装的袋子可寄存
        assertShows(run("useblock 4 64 1", "mouse 522 195", "screen"), "已封装 · 3件/1种", "存包裹");
        // This is the client-side menu, which must have been rebuilt from the block position and
        // the snapshot the server sent.
        SmartDeliveryCabinetMenu menu = (SmartDeliveryCabinetMenu) Minecraft.getInstance().player.containerMenu;
        assertEquals(CABINET, menu.getBlockPos());
        CabinetSnapshot snap = menu.getSnapshot();
        assertTrue(snap.hasBag && snap.bagSealed);
        assertEquals(PackingBagItem.getBagId(player("bob").getInventory().getItem(0)), snap.bagId);
        assertEquals(12, snap.slotCount);
    }

    @Test
    void aPlacedBagIsPickedUpAgainAfterARestart() {
        // Using the bag while sneaking places it on the ground as an entity instead of opening it.
        run("join bob", "give packing_bag", "give phone_chip 3", "use", "slot 37", "esc", "sneak on", "use",
                "sneak off");
        assertEquals(1, bags().size());
        String id = PackingBagItem.getBagId(((PlacedPackingBag) bags().get(0)).getBag());

        run("restart");
        // The reloaded entity must still carry the same bag id read before the restart.
        assertEquals(id, PackingBagItem.getBagId(((PlacedPackingBag) bags().get(0)).getBag()));
        assertShows(run("useentity"), "PlacedPackingBag: ");
        // Using the entity picks the bag back up, so no placed bag remains and the bag returns to
        // slot 0 with its 3 items.
        assertTrue(bags().isEmpty());
        assertEquals(id, PackingBagItem.getBagId(player("bob").getInventory().getItem(0)));
        assertEquals(3, PackingBagItem.getItemCount(player("bob").getInventory().getItem(0)));
    }
}
