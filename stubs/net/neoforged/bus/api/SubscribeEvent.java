// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.bus.api;

import java.lang.annotation.*;

/**
 * Lacks NeoForge's priority and receiveCanceled.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
}
