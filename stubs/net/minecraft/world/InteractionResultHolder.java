// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final T object;

    /**
     * The result argument is dropped here, unlike the real holder, which keeps it for getResult.
     */
    public InteractionResultHolder(InteractionResult result, T object) {
        this.object = object;
    }

    public T getObject() { return object; }

    public static <T> InteractionResultHolder<T> success(T o) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, o); }

    public static <T> InteractionResultHolder<T> consume(T o) { return new InteractionResultHolder<>(InteractionResult.CONSUME, o); }

    public static <T> InteractionResultHolder<T> pass(T o) { return new InteractionResultHolder<>(InteractionResult.PASS, o); }

    public static <T> InteractionResultHolder<T> sidedSuccess(T o, boolean clientSide) { return clientSide ? success(o) : consume(o); }
}
