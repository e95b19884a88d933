/*
 * Carries a customer's refund request for one order, given by its UUID, with a free-text reason
 * from client to server. The codec sends the two fields through write and the buffer constructor
 * in a fixed order. On the server, handle checks that the order exists, belongs to the sender, is
 * not cancelled or refunded and has no open refund. Only then does it mark the refund PENDING,
 * save the data and reopen the customer's order center.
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

public class RequestRefundC2SPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RequestRefundC2SPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
            "fooddelivery", "request_refund_c2_s_packet"));
    /**
     * ofMember pairs write with the buffer constructor, so both must keep the same order: UUID
     * first, then the reason string.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestRefundC2SPacket> STREAM_CODEC =
        StreamCodec.ofMember((packet, buf) -> packet.write(buf), RequestRefundC2SPacket::new);

    @Override public CustomPacketPayload.Type<RequestRefundC2SPacket> type() { return TYPE; }

    private final UUID orderId;
    private final String reason;

    public RequestRefundC2SPacket(UUID orderId, String reason) {
        this.orderId = orderId;
        // A null reason becomes an empty string here, so write always has a string to send.
        this.reason = reason != null ? reason : "";
    }

    public RequestRefundC2SPacket(FriendlyByteBuf buf) {
        this.orderId = buf.readUUID();
        this.reason = buf.readUtf();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(orderId);
        buf.writeUtf(reason);
    }

    public static void handle(RequestRefundC2SPacket msg, IPayloadContext context) {
        // enqueueWork moves the body onto the main server thread, so order data is changed there
        // and not on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            OrderData order = DeliveryData.getOrder(msg.orderId);
            // Each failed check sends its own message in the error color and returns, so the order
            // is changed only after all four checks pass.
            if (order == null) {
                player.sendSystemMessage(Component.literal("【退款】订单不存在").withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            if (!order.getCustomerUUID().equals(player.getUUID())) {
                player.sendSystemMessage(Component.literal("【退款】只能对自己的订单申请退款").withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            OrderData.OrderStatus st = order.getStatus();
            if (st == OrderData.OrderStatus.CANCELLED || st == OrderData.OrderStatus.REFUNDED) {
                player.sendSystemMessage(Component.literal("【退款】该订单不可申请退款").withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            // Only PENDING and APPROVED block a new request; any other refund status lets the
            // player submit again, which overwrites the stored reason and requester.
            if (order.getRefundStatus() == OrderData.RefundStatus.PENDING ||
                order.getRefundStatus() == OrderData.RefundStatus.APPROVED) {
                player.sendSystemMessage(Component.literal("【退款】该订单已有退款申请，请勿重复提交").withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            order.setRefundStatus(OrderData.RefundStatus.PENDING);
            order.setRefundReason(msg.reason);
            // The requester is stored as the player's name text at request time, not as a UUID.
            order.setRefundRequester(player.getName().getString());
            // Marking the saved data dirty makes the new refund state persist when the level is
            // saved.
            DeliverySavedData.markDirty(player.level());

            player.sendSystemMessage(Component.literal("【退款】已提交退款申请，等待商家处理").withStyle(s -> s.withColor(0x27AE60)));

            // 拉取顾客最新订单列表
            MenuOpener.openCustomerOrderCenter(player);
        });
    }
}
