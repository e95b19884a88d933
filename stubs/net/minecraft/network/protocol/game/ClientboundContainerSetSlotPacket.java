// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int slot;
    private final ItemStack itemStack;

    /**
     * The state id is dropped here, while the game's packet keeps it.
     */
    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.slot = slot;
        this.itemStack = itemStack.copy();
    }

    public int getContainerId() { return containerId; }

    public int getSlot() { return slot; }

    public ItemStack getItem() { return itemStack; }
}
