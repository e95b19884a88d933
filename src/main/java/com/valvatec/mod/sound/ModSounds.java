/*
 * Registers five sound events in the "fooddelivery" namespace through a deferred register, each
 * exposed as a holder that is filled once the register is attached to an event bus.
 */
package com.valvatec.mod.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Must come before the holders: static fields initialize in textual order, so otherwise
     * registerSoundEvent would call register on null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "fooddelivery");

    public static final DeferredHolder<SoundEvent, SoundEvent> ORDER_NOTIFICATION =
            registerSoundEvent("order_notification");

    public static final DeferredHolder<SoundEvent, SoundEvent> ORDER_ACCEPTED =
            registerSoundEvent("order_accepted");

    public static final DeferredHolder<SoundEvent, SoundEvent> ORDER_COMPLETED =
            registerSoundEvent("order_completed");

    public static final DeferredHolder<SoundEvent, SoundEvent> ORDER_PLACED =
            registerSoundEvent("order_placed");

    public static final DeferredHolder<SoundEvent, SoundEvent> CASH_REGISTER =
            registerSoundEvent("cash_register");

    private static DeferredHolder<SoundEvent, SoundEvent> registerSoundEvent(String name) {
        var id = ResourceLocation.fromNamespaceAndPath("fooddelivery", name);
        // The supplier runs at registration time; the name doubles as the id path, so
        // "cash_register" gives fooddelivery:cash_register.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * The holders stay unbound until this attaches the register to an event bus.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
