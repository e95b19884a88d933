// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

/** The client's side of the game's interactions with the server. */
public class MultiPlayerGameMode {
    /** A menu button: the server runs clickMenuButton on the player's open menu, if it is still the one clicked. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = Main.clientPlayer();
        if (player == null || player.containerMenu == null || player.containerMenu.containerId != containerId) return;
        if (player.containerMenu.stillValid(player) && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }
}
