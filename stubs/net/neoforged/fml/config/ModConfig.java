// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT }
}
