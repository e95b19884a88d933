// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent BUNDLE_INSERT = event("item.bundle.insert");
    public static final SoundEvent BUNDLE_REMOVE_ONE = event("item.bundle.remove_one");

    private static SoundEvent event(String name) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name)); }
}
