// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    /** Stand-in convenience: no registries to carry. */
    public RegistryFriendlyByteBuf(ByteBuf source) { this(source, RegistryAccess.EMPTY); }

    public RegistryAccess registryAccess() { return registryAccess; }
}
