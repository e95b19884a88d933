/*
 * Boots the mod in the test host and checks four things in order. Every public DeferredHolder
 * field on the seven registry classes resolves. A joining player gets stored delivery data with a
 * balance of 100. A command, a given item and its screen all work. Quitting stops the server and
 * removes the player.
 */
package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valvatec.mod.block.ModBlocks;
import com.valvatec.mod.blockentity.ModBlockEntities;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.entity.ModEntities;
import com.valvatec.mod.item.ModItems;
import com.valvatec.mod.menu.ModMenuTypes;
import com.valvatec.mod.sound.ModSounds;

import java.lang.reflect.Field;
import java.util.List;

import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** 模组在替身主机中启动，注册表已填好，玩家可以加入 */
class StartTest extends GameTest {

    @Test
    void modStartsRegistersAreFilledAndPlayerJoins() throws Exception {
        // 每个 DeferredRegister 的条目都已注册（未注册时 get() 抛出 unbound value）
        for (Class<?> c : List.of(ModBlocks.class, ModItems.class, ModBlockEntities.class, ModMenuTypes.class,
                ModEntities.class, ModSounds.class, ModCreativeTab.class)) {
            // getFields sees only public fields, inherited ones included, and f.get(null) works
            // only for static ones, so each holder must be a public static field.
            for (Field f : c.getFields()) {
                // Fields of other types are skipped; only DeferredHolder values are resolved.
                if (f.get(null) instanceof DeferredHolder<?, ?> h) {
                    assertNotNull(h.get(), c.getSimpleName() + "." + f.getName());
                }
            }
        }

        // 登录：登录时同步玩家数据（随之建立，初始余额 100）
        assertShows(run("join alice op"), "[login] alice joined");
        // The data is looked up by the player's UUID, so the join above must come first.
        assertEquals(100, DeliveryData.getPlayerData(player("alice").getUUID()).getBalance());
        // 游戏总线上的命令、网络包、菜单与界面都已接上
        assertShows(run("/fd addmoney 5", "give phone", "use"), "当前余额: 105元", "PhoneScreen opened: 外卖手机");

        // Stopping the server also drops the player, which is why player("alice") gives null right
        // after.
        assertShows(run("quit"), "[server] stopped, world saved");
        assertNull(player("alice"));
    }
}
