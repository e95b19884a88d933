// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
