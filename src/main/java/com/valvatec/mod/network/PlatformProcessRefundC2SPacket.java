/*
 * Lets a platform customer-service player, or any player with permission level 2, approve or
 * reject an order's refund request, overriding the merchant's decision. The client sends an order
 * UUID and an approve flag, which STREAM_CODEC writes and reads in that order. The handler runs on
 * the server thread and checks permission, that the order exists and its refund status. On
 * approval it moves money and marks the order REFUNDED; on rejection it marks the refund REJECTED.
 * In both cases it clears the escalation flag, saves, resyncs the shop's orders to the acting
 * player and reopens the platform center.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.PlayerData;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 【平台客服端】处理退款请求，可覆盖商家的处理结果。
 */
public class PlatformProcessRefundC2SPacket implements CustomPacketPayload {
    
    /**
     * Payload id for this packet; its path differs from the merchant refund packet's, so the two
     * handlers receive separate requests.
     */
    public static final Type<PlatformProcessRefundC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "platform_process_refund_c2_s_packet"));
    
    /**
     * Pairs the member write with the buffer constructor, so both must handle the same fields in
     * the same order: UUID, then boolean.
     */
    public static final StreamCodec<FriendlyByteBuf, PlatformProcessRefundC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(PlatformProcessRefundC2SPacket::write, PlatformProcessRefundC2SPacket::new);

    @Override
    public Type<PlatformProcessRefundC2SPacket> type() {
        return TYPE;
    }

    private final UUID orderId;
    private final boolean approve;

    public PlatformProcessRefundC2SPacket(UUID orderId, boolean approve) {
        this.orderId = orderId;
        this.approve = approve;
    }

    /**
     * Reads in exactly the order write emits; swapping the two reads would decode a wrong order id
     * and flag.
     */
    public PlatformProcessRefundC2SPacket(FriendlyByteBuf buf) {
        this.orderId = buf.readUUID();
        this.approve = buf.readBoolean();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(orderId);
        buf.writeBoolean(approve);
    }

    public static void handle(PlatformProcessRefundC2SPacket msg, IPayloadContext context) {
        // enqueueWork defers the body to the main server thread, so balance and order changes do
        // not run alongside the game tick.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            PlayerData pd = DeliveryData.getOrCreatePlayer(player.getUUID());
            // Either check is enough: the stored customer-service flag, or operator permission
            // level 2. getOrCreatePlayer returns a record even for a player never seen before.
            if (!pd.isCustomerService() && !player.hasPermissions(2)) {
                player.sendSystemMessage(Component.literal("【平台处理】你不是平台客服，无权限处理退款")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            OrderData order = DeliveryData.getOrder(msg.orderId);
            if (order == null) {
                player.sendSystemMessage(Component.literal("【平台处理】订单不存在")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // An already APPROVED refund is stopped here, so repeating the request cannot credit
            // the customer twice.
            if (order.getRefundStatus() == OrderData.RefundStatus.APPROVED) {
                player.sendSystemMessage(Component.literal("【平台处理】该订单退款已处理，无需重复操作")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // Only PENDING or REJECTED pass. REJECTED is allowed so the platform can overturn a
            // merchant's refusal; any other refund status gets the "nothing to process" message.
            if (order.getRefundStatus() != OrderData.RefundStatus.PENDING
                    && order.getRefundStatus() != OrderData.RefundStatus.REJECTED) {
                player.sendSystemMessage(Component.literal("【平台处理】该订单没有可处理的退款申请")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            if (msg.approve) {
                // For a refund of 30 on a DELIVERED order, the customer gains 30 and the shop
                // loses 30. On an order in any other status only the customer is credited.
                int refundAmount = order.getRefundAmount();
                DeliveryData.addPlayerBalance(order.getCustomerUUID(), refundAmount);
                if (order.getStatus() == OrderData.OrderStatus.DELIVERED) {
                    DeliveryData.addPlayerBalance(order.getShopUUID(), -refundAmount);
                }
                order.setRefundStatus(OrderData.RefundStatus.APPROVED);
                order.setStatus(OrderData.OrderStatus.REFUNDED);
                // Clearing the escalation flag in both branches records that the platform has
                // settled this dispute.
                order.setEscalatedToPlatform(false);

                UUID dpUUID = order.getDeliveryPersonUUID();
                // The delivery person's current-order view is refreshed only if they are online.
                if (dpUUID != null && player.getServer() != null) {
                    ServerPlayer dp = player.getServer().getPlayerList().getPlayer(dpUUID);
                    if (dp != null) {
                        NetworkUtils.syncCurrentOrderToPlayer(dp);
                    }
                }
                // Every delivery person's list of available orders is resent, because this order
                // is now REFUNDED.
                NetworkUtils.syncAvailableOrdersToAllDeliveryPersons(player.getServer());
                player.sendSystemMessage(Component.literal("【平台退款】已强制同意退款 " + refundAmount + "元（覆盖商家决定）")
                        .withStyle(s -> s.withColor(0x27AE60)));

                ServerPlayer customer = player.getServer().getPlayerList().getPlayer(order.getCustomerUUID());
                if (customer != null) {
                    customer.sendSystemMessage(Component.literal("【退款】平台客服已同意你的退款申请 " + refundAmount + "元，已退回余额")
                            .withStyle(s -> s.withColor(0x27AE60)));
                }
            } else {
                // Rejection leaves the order status as it was and changes only the refund status;
                // no balance moves.
                order.setRefundStatus(OrderData.RefundStatus.REJECTED);
                order.setEscalatedToPlatform(false);
                player.sendSystemMessage(Component.literal("【平台退款】已驳回退款申请（维持商家处理结果）")
                        .withStyle(s -> s.withColor(0xE67E22)));

                ServerPlayer customer = player.getServer().getPlayerList().getPlayer(order.getCustomerUUID());
                if (customer != null) {
                    customer.sendSystemMessage(Component.literal("【退款】平台客服复核后驳回了你的退款申请，维持商家处理结果")
                            .withStyle(s -> s.withColor(0xE67E22)));
                }
            }

            // Marks the saved data dirty so the changes are persisted. It then sends the order's
            // shop orders to the acting player, not to the merchant, and reopens the platform
            // center to show the result.
            DeliverySavedData.markDirty(player.level());
            NetworkUtils.syncShopOrdersToPlayer(player, order.getShopUUID());
            MenuOpener.openPlatformCenter(player);
        });
    }
}
