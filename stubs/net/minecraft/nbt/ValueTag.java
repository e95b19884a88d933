// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

/** Numbers, strings and int arrays (the stand-in keeps them in one class). */
final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    public byte getId() { return id; }

    public Tag copy() { return value instanceof int[] a ? new ValueTag(id, a.clone()) : this; }

    boolean isNumeric() { return id >= TAG_BYTE && id <= TAG_DOUBLE; }

    public String getAsString() { return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value); }

    @Override public String toString() { return id == TAG_STRING ? '"' + (String) value + '"' : getAsString(); }

    @Override public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Objects.deepEquals(t.value, value);
    }

    @Override public int hashCode() { return value instanceof int[] a ? Arrays.hashCode(a) : Objects.hashCode(value); }
}
