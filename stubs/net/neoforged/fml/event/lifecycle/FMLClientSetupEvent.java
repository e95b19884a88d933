// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/**
 * Lacks NeoForge's enqueueWork.
 */
public class FMLClientSetupEvent extends Event {
}
