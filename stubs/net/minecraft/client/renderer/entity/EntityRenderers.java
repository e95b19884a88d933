// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Renderers are accepted and not built (nothing is rendered). */
public class EntityRenderers {
    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {}
}
