// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

/** A data component type; the stand-in keeps its NBT form as two functions (null = not saved). */
public final class DataComponentType<T> {
    private final String name;
    final Function<T, Tag> encoder;
    final Function<Tag, T> decoder;

    DataComponentType(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        this.name = name;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public Tag encode(T value) { return encoder == null ? null : encoder.apply(value); }

    public T decode(Tag tag) { return decoder.apply(tag); }

    @Override public String toString() { return name; }
}
