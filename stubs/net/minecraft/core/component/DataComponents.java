// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    /** Stand-in: the types by id, for reading saved stacks. */
    public static final Map<String, DataComponentType<?>> BY_ID = new LinkedHashMap<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            type("minecraft:custom_data", CustomData::copyTag, t -> CustomData.of((CompoundTag) t));
    public static final DataComponentType<ItemContainerContents> CONTAINER =
            type("minecraft:container", ItemContainerContents::save, t -> ItemContainerContents.load((ListTag) t));
    /**
     * Passed no encoder or decoder here, while the game's custom name component has a codec and is
     * saved with the stack.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = type("minecraft:custom_name", null, null);

    private static <T> DataComponentType<T> type(String id, java.util.function.Function<T, net.minecraft.nbt.Tag> enc,
                                                 java.util.function.Function<net.minecraft.nbt.Tag, T> dec) {
        DataComponentType<T> t = new DataComponentType<>(id, enc, dec);
        BY_ID.put(id, t);
        return t;
    }
}
