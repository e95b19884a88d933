package com.valvatec.mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.PlayerData;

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
        DeliveryData.init();
        DeliveryData.getAllComplaints().clear();
        Main.LOG.clear();
    }

    /** 依次执行控制台命令，返回这几行命令产生的输出 */
    protected static String run(String... lines) {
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
            assertTrue(out.contains(f), "缺少「" + f + "」:\n" + out);
        }
    }

    protected static ServerPlayer player(String name) {
        return Main.player(name);
    }

    protected static PlayerData data(String name) {
        return DeliveryData.getOrCreatePlayer(player(name).getUUID());
    }
}
