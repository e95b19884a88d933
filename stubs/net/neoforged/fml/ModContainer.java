// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    public ModContainer(String modId) {
    }

    /** No config files here: a spec answers with its defaults, so nothing is loaded. */
    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
    }
}
