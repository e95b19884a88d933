// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's view: the same blocks, block entities and entities as the server level (always in sync). */
public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) { super(true, shared(serverLevel)); }
}
