/*
 * Lets a shop owner accept a customer's order, moving it from PENDING to PREPARING. On the server,
 * handle changes the order only when it exists, belongs to the sender's shop (the shop UUID equals
 * the player's UUID) and is still PENDING. The sender's order list is then synced back to them and
 * a confirmation is sent. A request that fails any condition changes nothing and gets no reply.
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

public class ShopAcceptOrderC2SPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ShopAcceptOrderC2SPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
            "fooddelivery", "shop_accept_order_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, ShopAcceptOrderC2SPacket> STREAM_CODEC =
        StreamCodec.ofMember((packet, buf) -> packet.write(buf), ShopAcceptOrderC2SPacket::new);

    @Override
    public CustomPacketPayload.Type<ShopAcceptOrderC2SPacket> type() {
        return TYPE;
    }

    private final UUID orderId;

    public ShopAcceptOrderC2SPacket(UUID orderId) {
        this.orderId = orderId;
    }

    public ShopAcceptOrderC2SPacket(FriendlyByteBuf buf) {
        this.orderId = buf.readUUID();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(orderId);
    }

    public static void handle(ShopAcceptOrderC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            OrderData order = DeliveryData.getOrder(msg.orderId);
            // The PENDING check means repeat packets for the same order do nothing after the
            // first.
            if (order != null && order.getShopUUID().equals(player.getUUID())
                    && order.getStatus() == OrderData.OrderStatus.PENDING) {
                // The status is set before the sync, so the list sent to the shop owner already
                // shows PREPARING.
                order.setStatus(OrderData.OrderStatus.PREPARING);

                // The sync targets the order's shop UUID, which the check above made equal to the
                // sender.
                NetworkUtils.syncNewOrderToShopOwner(player.getServer(), order.getShopUUID());

                player.sendSystemMessage(Component.literal("【外卖系统】订单 #" + order.getOrderNumber() + " 已接单，开始制作！"));
            }
            // This sits outside the if, so the data is marked dirty even for a rejected request.
            DeliverySavedData.markDirty(player.level());
        });
    }
}
