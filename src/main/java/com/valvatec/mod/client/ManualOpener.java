/*
 * A static entry point that replaces whatever client screen is open with a new manual screen for
 * the given name.
 */
package com.valvatec.mod.client;

import com.valvatec.mod.screen.ManualScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * 打开手册 Screen 的入口。
 */
public final class ManualOpener {

    private ManualOpener() {}

    public static void openManual(Component manualName) {
        Minecraft.getInstance().setScreen(new ManualScreen(manualName));
    }
}
