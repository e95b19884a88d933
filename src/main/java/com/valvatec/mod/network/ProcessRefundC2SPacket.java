/*
 * Lets the merchant who owns an order approve or reject a pending refund request. The packet
 * carries an order UUID and an approve flag, encoded by write and decoded by the buffer
 * constructor in the same order. On the server thread the handler checks that the order exists,
 * that the sender owns its shop and that the refund is PENDING. Approval credits the customer,
 * debits the shop only for delivered orders, marks the order REFUNDED and resyncs delivery persons
 * through releaseDeliveryPersonIfAny. Rejection only sets REJECTED. Both paths save, resync the
 * merchant's orders and reopen the dispute center.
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
 * 【商家端】处理退款请求。
 * 同意则把订单标记为 REFUNDED 并退款；拒绝则把退款状态标记为 REJECTED。
 */
public class ProcessRefundC2SPacket implements CustomPacketPayload {
    
    public static final Type<ProcessRefundC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "process_refund_c2_s_packet"));
    
    /**
     * write and the buffer constructor must handle the same fields in the same order: UUID, then
     * boolean.
     */
    public static final StreamCodec<FriendlyByteBuf, ProcessRefundC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(ProcessRefundC2SPacket::write, ProcessRefundC2SPacket::new);

    @Override
    public Type<ProcessRefundC2SPacket> type() {
        return TYPE;
    }

    private final UUID orderId;
    private final boolean approve;

    public ProcessRefundC2SPacket(UUID orderId, boolean approve) {
        this.orderId = orderId;
        this.approve = approve;
    }

    public ProcessRefundC2SPacket(FriendlyByteBuf buf) {
        this.orderId = buf.readUUID();
        this.approve = buf.readBoolean();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(orderId);
        buf.writeBoolean(approve);
    }

    public static void handle(ProcessRefundC2SPacket msg, IPayloadContext context) {
        // Runs on the main server thread, so the order and balance changes below are not made
        // concurrently with the game tick.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            
            OrderData order = DeliveryData.getOrder(msg.orderId);
            if (order == null) {
                player.sendSystemMessage(Component.literal("【退款处理】订单不存在")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // Ownership is the sender's UUID equal to the order's shop UUID; unlike the platform
            // packet, no permission level bypasses this check.
            if (!order.getShopUUID().equals(player.getUUID())) {
                player.sendSystemMessage(Component.literal("【退款处理】只有本店商家可以处理退款")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // Only PENDING is accepted, so a merchant cannot reverse their own APPROVED or
            // REJECTED decision. A REJECTED refund can still be overturned by the platform packet.
            if (order.getRefundStatus() != OrderData.RefundStatus.PENDING) {
                player.sendSystemMessage(Component.literal("【退款处理】该订单没有待处理的退款申请")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            if (msg.approve) {
                // Example: refund 50 on a DELIVERED order gives the customer +50 and the shop −50.
                // If the order is not DELIVERED, only the customer is credited.
                int refundAmount = order.getRefundAmount();
                DeliveryData.addPlayerBalance(order.getCustomerUUID(), refundAmount);
                if (order.getStatus() == OrderData.OrderStatus.DELIVERED) {
                    DeliveryData.addPlayerBalance(order.getShopUUID(), -refundAmount);
                }
                order.setRefundStatus(OrderData.RefundStatus.APPROVED);
                order.setStatus(OrderData.OrderStatus.REFUNDED);
                // Runs after the status change, so delivery persons are resynced with the order
                // already REFUNDED.
                releaseDeliveryPersonIfAny(player, order);
                player.sendSystemMessage(Component.literal("【退款】已同意退款 " + refundAmount + "元")
                        .withStyle(s -> s.withColor(0x27AE60)));

                // The customer is told only if online; the balance change above applies either
                // way.
                ServerPlayer customer = player.getServer().getPlayerList().getPlayer(order.getCustomerUUID());
                if (customer != null) {
                    customer.sendSystemMessage(Component.literal("【退款】商家已同意退款 " + refundAmount + "元，已退回余额")
                            .withStyle(s -> s.withColor(0x27AE60)));
                }
            } else {
                // Rejection moves no money and leaves the order status unchanged.
                order.setRefundStatus(OrderData.RefundStatus.REJECTED);
                player.sendSystemMessage(Component.literal("【退款】已拒绝退款申请")
                        .withStyle(s -> s.withColor(0xE67E22)));

                ServerPlayer customer = player.getServer().getPlayerList().getPlayer(order.getCustomerUUID());
                if (customer != null) {
                    customer.sendSystemMessage(Component.literal("【退款】商家已拒绝你的退款申请")
                            .withStyle(s -> s.withColor(0xE67E22)));
                }
            }

            // Persists the changes, then resends the shop's orders; the sender's UUID is the shop
            // UUID here because of the ownership check.
            DeliverySavedData.markDirty(player.level());
            NetworkUtils.syncShopOrdersToPlayer(player, player.getUUID());
            MenuOpener.openDisputeCenter(player);
        });
    }

    /**
     * Refreshes the assigned delivery person's current order if they are online, then resends
     * available orders to all delivery persons. getServer is null-checked before the player
     * lookup.
     */
    private static void releaseDeliveryPersonIfAny(ServerPlayer merchant, OrderData order) {
        UUID dpUUID = order.getDeliveryPersonUUID();
        if (dpUUID != null && merchant.getServer() != null) {
            ServerPlayer dp = merchant.getServer().getPlayerList().getPlayer(dpUUID);
            if (dp != null) {
                NetworkUtils.syncCurrentOrderToPlayer(dp);
            }
        }
        NetworkUtils.syncAvailableOrdersToAllDeliveryPersons(merchant.getServer());
    }
}
