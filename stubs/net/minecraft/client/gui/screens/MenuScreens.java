// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    /** Filled by RegisterMenuScreensEvent. */
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Stand-in glue (the host's create(type, mc, id, title)): the client menu is already built from the server's bytes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void open(AbstractContainerMenu menu, Component title) {
        ScreenConstructor constructor = SCREENS.get(menu.getType());
        if (constructor == null) {
            Main.print("[screen] no screen registered for " + menu.getClass().getSimpleName());
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Screen screen = constructor.create(menu, mc.player.getInventory(), title);
        mc.player.containerMenu = menu;
        mc.setScreen(screen);
    }

    /** Stand-in glue for RegisterMenuScreensEvent. */
    public static void register(MenuType<?> type, ScreenConstructor<?, ?> constructor) {
        SCREENS.put(type, constructor);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
