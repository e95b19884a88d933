// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name. The stand-in's "disk" is a static map, so a new server in the same JVM loads what the last one saved. */
public class DimensionDataStorage {
    private static final Map<String, CompoundTag> SAVED = new HashMap<>();
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && SAVED.containsKey(name)) {
            // Reads with empty registries; Minecraft passes the level's registries.
            data = factory.deserializer().apply(SAVED.get(name).copy(), RegistryAccess.EMPTY);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty SavedData to the static map (called when the server stops). */
    public void saveAll(HolderLookup.Provider registries) {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                SAVED.put(name, data.save(new CompoundTag(), registries).copy());
                data.setDirty(false);
            }
        });
    }

    public void save() { saveAll(RegistryAccess.EMPTY); }

    /** Stand-in glue: forget everything saved (a new world). */
    public static void clearSaved() { SAVED.clear(); }
}
