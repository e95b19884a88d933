// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending ServerPlayer for a packet to the server, the LocalPlayer for one to the client. */
    Player player();

    /** Runs the work at once (one thread here). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
