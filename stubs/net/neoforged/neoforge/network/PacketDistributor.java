// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Each payload really goes through its codec and a buffer; it reaches a client only for the player the client plays. */
public final class PacketDistributor {
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The task runs at once on the calling thread, while NeoForge queues it for the main
            // thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Main.clientPlayer();
        deliver(PayloadRegistrar.TO_SERVER, payload, sender);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_SERVER, p, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // A payload for any other player is still encoded and decoded, but no handler runs.
        Player target = player == Main.clientPlayer() ? Minecraft.getInstance().player : null;
        deliver(PayloadRegistrar.TO_CLIENT, payload, target);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_CLIENT, p, target);
    }

    /** Encodes and decodes the payload; runs the handler when someone receives it (receiver != null). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Entry<?>> handlers,
            CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Entry entry = handlers.get(payload.type());
        if (entry == null) throw new IllegalStateException("Unregistered payload for this direction: " + payload.type().id());
        RegistryFriendlyByteBuf buf = Main.newBuf();
        entry.codec().encode(buf, payload);
        Object decoded = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left "
                + buf.readableBytes() + " bytes unread");
        if (receiver != null) entry.handler().handle(decoded, new Context(receiver));
    }
}
