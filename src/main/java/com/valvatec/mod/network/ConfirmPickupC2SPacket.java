/*
 * Handles a rider's pickup confirmation on the server, moving their current order from ACCEPTED to
 * PICKED_UP so that ConfirmDeliveryC2SPacket can later complete it. The payload is empty, so the
 * order is looked up from the sender's UUID, and an order in any other state is ignored without
 * feedback. After the change the handler resyncs the shop owner's order list and the rider's
 * current order, then marks the saved data dirty.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ConfirmPickupC2SPacket implements CustomPacketPayload {

    public static final Type<ConfirmPickupC2SPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "confirm_pickup_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, ConfirmPickupC2SPacket> STREAM_CODEC = StreamCodec.ofMember(
            (msg, buf) -> msg.write(buf),
            ConfirmPickupC2SPacket::new
    );

    @Override
    public Type<ConfirmPickupC2SPacket> type() {
        return TYPE;
    }

    public ConfirmPickupC2SPacket() {
    }

    public ConfirmPickupC2SPacket(FriendlyByteBuf buf) {
    }

    public void write(FriendlyByteBuf buf) {
    }

    public static void handle(ConfirmPickupC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            OrderData order = DeliveryData.getDeliveryPersonCurrentOrder(player.getUUID());
            // Both checks must pass before anything changes. A missing order or a repeated pickup
            // returns before any sync or save.
            if (order == null || order.getStatus() != OrderData.OrderStatus.ACCEPTED) {
                return;
            }

            // This is the only change to the order, and both syncs run after it so that the
            // clients receive PICKED_UP.
            order.setStatus(OrderData.OrderStatus.PICKED_UP);

            NetworkUtils.syncNewOrderToShopOwner(player.getServer(), order.getShopUUID());
            NetworkUtils.syncCurrentOrderToPlayer(player);
            DeliverySavedData.markDirty(player.level());
        });
    }
}
