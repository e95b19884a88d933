// Stand-in for the host's fastutil (as bundled with Minecraft 1.21.1): not the real class.
package it.unimi.dsi.fastutil.booleans;

/**
 * Not a Consumer<Boolean>, unlike fastutil's.
 */
@FunctionalInterface
public interface BooleanConsumer {
    void accept(boolean value);
}
