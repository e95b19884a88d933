// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;

/** The integrated client: the launcher sets player, level and the single-player server. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Stand-in glue for the launcher. */
    public void setSingleplayerServer(MinecraftServer server) {
        singleplayerServer = server;
    }

    /** Opens the screen (init with the window's GUI size) and prints it; null closes the open one. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        String who = player == null ? "?" : player.getGameProfile().getName();
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            Main.print("[screen -> " + who + "] " + screen.getClass().getSimpleName() + " opened: " + screen.getTitle().getString());
        } else if (old != null) {
            Main.print("[screen -> " + who + "] " + old.getClass().getSimpleName() + " closed");
        }
    }
}
