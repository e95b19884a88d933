/*
 * Lets a shop owner mark an order ready for pickup, moving it from PREPARING to READY. On the
 * server, handle acts only when the order exists, belongs to the sender's shop and is PREPARING,
 * so an order must be accepted before it can be marked ready. It then syncs the shop owner's order
 * list and the list of orders available to every delivery person, and confirms to the owner.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ShopReadyOrderC2SPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ShopReadyOrderC2SPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
            "fooddelivery", "shop_ready_order_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, ShopReadyOrderC2SPacket> STREAM_CODEC =
        StreamCodec.ofMember((packet, buf) -> packet.write(buf), ShopReadyOrderC2SPacket::new);

    @Override
    public CustomPacketPayload.Type<ShopReadyOrderC2SPacket> type() {
        return TYPE;
    }

    private final UUID orderId;

    public ShopReadyOrderC2SPacket(UUID orderId) {
        this.orderId = orderId;
    }

    public ShopReadyOrderC2SPacket(FriendlyByteBuf buf) {
        this.orderId = buf.readUUID();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(orderId);
    }

    public static void handle(ShopReadyOrderC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            OrderData order = DeliveryData.getOrder(msg.orderId);
            // The PREPARING check makes repeat packets harmless: after the first, the status is
            // READY and the condition fails.
            if (order != null && order.getShopUUID().equals(player.getUUID())
                    && order.getStatus() == OrderData.OrderStatus.PREPARING) {
                // The status change comes before both syncs, so delivery persons receive the order
                // already marked READY.
                order.setStatus(OrderData.OrderStatus.READY);

                NetworkUtils.syncNewOrderToShopOwner(player.getServer(), order.getShopUUID());
                // This broadcast is what lets delivery persons see the order; the shop-side sync
                // alone updates only the owner's view.
                NetworkUtils.syncAvailableOrdersToAllDeliveryPersons(player.getServer());

                player.sendSystemMessage(Component.literal("【外卖系统】订单 #" + order.getOrderNumber() + " 已出餐，等待外卖员取餐！"));
            }
            // Placed outside the if, so it also runs when the request was rejected and nothing
            // changed.
            DeliverySavedData.markDirty(player.level());
        });
    }
}
