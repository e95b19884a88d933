/*
 * Handles a customer's appeal of a rejected refund on the server. The client sends only the order
 * ID, so the handler checks on the server that the order exists, belongs to the sender and has a
 * REJECTED refund. At the first failed check it replies with a chat error and stops. On success it
 * flags the order, marks the saved data dirty, confirms in chat and reopens the customer order
 * center.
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

/**
 * 顾客对 “已驳回” 的退款提起平台上诉 → 提交平台复核。
 * 仅 RefundStatus == REJECTED 时可触发；触发后 escalatedToPlatform = true。
 */
public class EscalateRefundC2SPacket implements CustomPacketPayload {

    public static final Type<EscalateRefundC2SPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "escalate_refund_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, EscalateRefundC2SPacket> STREAM_CODEC = StreamCodec.ofMember(
            (msg, buf) -> msg.write(buf),
            EscalateRefundC2SPacket::new
    );

    /**
     * The order the appeal targets, and the only field serialized; it is written and read as a
     * UUID in that same order.
     */
    private final UUID orderId;

    @Override public Type<EscalateRefundC2SPacket> type() { return TYPE; }

    public EscalateRefundC2SPacket(UUID orderId) { this.orderId = orderId; }
    public EscalateRefundC2SPacket(FriendlyByteBuf buf) { this.orderId = buf.readUUID(); }
    public void write(FriendlyByteBuf buf) { buf.writeUUID(orderId); }

    public static void handle(EscalateRefundC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            OrderData order = DeliveryData.getOrder(msg.orderId);
            if (order == null) {
                player.sendSystemMessage(Component.literal("【上诉平台】订单不存在")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            // The ID comes from the client, so the order's customer is compared with the sender's
            // UUID to refuse appeals on other customers' orders.
            if (!order.getCustomerUUID().equals(player.getUUID())) {
                player.sendSystemMessage(Component.literal("【上诉平台】只能对本人订单提起上诉")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            if (order.getRefundStatus() != OrderData.RefundStatus.REJECTED) {
                player.sendSystemMessage(Component.literal("【上诉平台】仅「被驳回」的退款可上诉至平台复核")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // Only the escalation flag changes here; this handler leaves the refund status at
            // REJECTED.
            order.setEscalatedToPlatform(true);
            DeliverySavedData.markDirty(player.level());
            // The confirmation is sent after the save is flagged and before the order center
            // opens.
            player.sendSystemMessage(Component.literal("【上诉平台】已将退款争议提交平台客服复核，请耐心等待处理")
                    .withStyle(s -> s.withColor(0x2C7BE5)));

            // 回到顾客订单中心
            MenuOpener.openCustomerOrderCenter(player);
        });
    }
}
