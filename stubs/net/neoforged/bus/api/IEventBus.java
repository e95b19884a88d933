// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is found when posting: a listener that does not take the event is skipped. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** A class: its static {@link SubscribeEvent} methods; an object: its instance ones. */
    void register(Object target);

    <T extends Event> T post(T event);
}
