// Stand-in for the host (Minecraft 1.21.1): not the real class.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;

/** The player's connection: a slot packet reaches the client when the client plays this player; others are dropped. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        if (!(packet instanceof ClientboundContainerSetSlotPacket p) || player != Main.clientPlayer()) return;
        LocalPlayer client = Minecraft.getInstance().player;
        // Id -1, the carried item, is ignored here; the real client sets it.
        if (p.getContainerId() == -2) {
            client.getInventory().setItem(p.getSlot(), p.getItem().copy());
        } else if (client.containerMenu != null && client.containerMenu.containerId == p.getContainerId()) {
            Slot slot = client.containerMenu.getSlot(p.getSlot());
            slot.container.setItem(slot.getContainerSlot(), p.getItem().copy());
        }
    }
}
