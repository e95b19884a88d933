/*
 * Answers a client's request for the available order list. The request carries no data: its
 * constructor, buffer constructor and write are all empty. On the server thread the handler takes
 * up to the first 10 orders from DeliveryData.getAvailableOrders, packs them into one string, and
 * sends it back to the requesting player in a SyncOrdersListS2CPacket.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class RequestOrdersC2SPacket implements CustomPacketPayload {
    
    public static final Type<RequestOrdersC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "request_orders_c2_s_packet"));
    
    public static final StreamCodec<FriendlyByteBuf, RequestOrdersC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(RequestOrdersC2SPacket::write, RequestOrdersC2SPacket::new);

    @Override
    public Type<RequestOrdersC2SPacket> type() {
        return TYPE;
    }

    public RequestOrdersC2SPacket() {
    }

    public RequestOrdersC2SPacket(FriendlyByteBuf buf) {
    }

    public void write(FriendlyByteBuf buf) {
    }

    public static void handle(RequestOrdersC2SPacket msg, IPayloadContext context) {
        // Reading the shared order data happens on the main server thread through enqueueWork.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            
            List<OrderData> orders = DeliveryData.getAvailableOrders();

            // 最多 10 个订单，订单间用 "|" 分隔，字段间用 "," 分隔
            StringBuilder ordersString = new StringBuilder();
            // Math.min caps the count at 10. For 2 orders the result is
            // "id1,shopA,12,desc1|id2,shopB,8,desc2". With no orders an empty string is sent.
            for (int i = 0; i < Math.min(orders.size(), 10); i++) {
                OrderData order = orders.get(i);
                // The separator is added only before entries after the first, so the string never
                // starts or ends with "|".
                if (i > 0) ordersString.append("|");
                ordersString.append(order.getOrderId().toString())
                        .append(",")
                        .append(order.getShopName())
                        .append(",")
                        .append(order.getTotalPrice())
                        .append(",")
                        .append(order.getItemsDescription());
            }

            // The reply goes only to the requesting player.
            PacketDistributor.sendToPlayer(player, new SyncOrdersListS2CPacket(ordersString.toString()));
        });
    }
}
