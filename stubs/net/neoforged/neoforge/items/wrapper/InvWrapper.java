// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.neoforged.neoforge.items.IItemHandler;

/** A Container seen as an IItemHandler. */
public class InvWrapper implements IItemHandler {
    public InvWrapper(Container inv) {}
}
