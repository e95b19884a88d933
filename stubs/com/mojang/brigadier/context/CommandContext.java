// Stand-in for the host (Brigadier): not the real class.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

/**
 * getArgument accepts any value for a primitive class, whereas Brigadier checks the wrapper type
 * and throws on a mismatch.
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    /** Glue for the dispatcher. */
    public void putArgument(String name, Object value) {
        arguments.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (clazz.isPrimitive() || clazz.isInstance(value)) return (V) value;
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                + ", not " + clazz);
    }
}
