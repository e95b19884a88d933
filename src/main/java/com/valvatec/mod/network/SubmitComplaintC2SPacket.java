/*
 * Submits a complaint from client to server. The payload carries an optional order id, an int
 * target type, the target's UUID and a reason. On the main thread, handle rejects unknown targets
 * and complaints against oneself. It then builds a Complaint with a fresh random id, labels the
 * target by role and attaches the order when one is given. Finally it stores the complaint in
 * DeliveryData, marks the saved data dirty and returns the player to the customer order center.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.Complaint;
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

public class SubmitComplaintC2SPacket implements CustomPacketPayload {

    public static final Type<SubmitComplaintC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "submit_complaint_c2_s_packet"));

    public static final StreamCodec<FriendlyByteBuf, SubmitComplaintC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(SubmitComplaintC2SPacket::write, SubmitComplaintC2SPacket::new);

    private final UUID orderId;
    /**
     * Wire form of Complaint.TargetType: only 1 maps to DELIVERY, and every other value, including
     * 0 and out-of-range numbers, maps to MERCHANT.
     */
    private final int targetType;
    private final UUID targetUUID;
    private final String reason;

    @Override
    public Type<SubmitComplaintC2SPacket> type() {
        return TYPE;
    }

    public SubmitComplaintC2SPacket(UUID orderId, int targetType, UUID targetUUID, String reason) {
        this.orderId = orderId;
        this.targetType = targetType;
        this.targetUUID = targetUUID;
        // A null reason becomes an empty string so write can always encode it.
        this.reason = reason != null ? reason : "";
    }

    public SubmitComplaintC2SPacket(FriendlyByteBuf buf) {
        // A presence flag precedes the order id, so a complaint without an order decodes to null;
        // targetUUID has no flag and is always read.
        this.orderId = buf.readBoolean() ? buf.readUUID() : null;
        this.targetType = buf.readInt();
        this.targetUUID = buf.readUUID();
        this.reason = buf.readUtf();
    }

    public void write(FriendlyByteBuf buf) {
        // The flag is written first so the reader knows whether a UUID follows. For example, a
        // null orderId costs one boolean byte instead of a sixteen-byte UUID.
        buf.writeBoolean(orderId != null);
        if (orderId != null) {
            buf.writeUUID(orderId);
        }
        buf.writeInt(targetType);
        buf.writeUUID(targetUUID);
        buf.writeUtf(reason);
    }

    public static void handle(SubmitComplaintC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = (ServerPlayer) context.player();
            if (player != null) {
                // The existence check runs before the self check, so a player with no PlayerData
                // who names themselves gets the not-found message.
                PlayerData target = DeliveryData.getPlayerData(msg.targetUUID);
                if (target == null) {
                    player.sendSystemMessage(Component.literal("【投诉】被投诉方不存在")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }

                if (msg.targetUUID.equals(player.getUUID())) {
                    player.sendSystemMessage(Component.literal("【投诉】不能投诉自己")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }

                // For example, targetType 1 gives DELIVERY, while 0, 2 or -5 all give MERCHANT.
                Complaint.TargetType type = msg.targetType == 1 ? Complaint.TargetType.DELIVERY : Complaint.TargetType.MERCHANT;
                // Stores the complainant's id and current display name. The role label checks shop
                // owner before delivery person, so a target with both flags is labelled as a
                // merchant, and a target with neither falls back to a plain player label.
                Complaint complaint = new Complaint(UUID.randomUUID(), player.getUUID(), player.getName().getString(),
                        type, msg.targetUUID,
                        target.isShopOwner() ? "商家" : (target.isDeliveryPerson() ? "外卖员" : "玩家"));

                complaint.setReason(msg.reason);

                // The order id is kept even if the lookup fails; only the order number depends on
                // DeliveryData still holding the order.
                if (msg.orderId != null) {
                    complaint.setOrderId(msg.orderId);
                    OrderData order = DeliveryData.getOrder(msg.orderId);
                    if (order != null) {
                        complaint.setOrderNumber(order.getOrderNumber());
                    }
                }

                // The complaint is added before markDirty so the save flag covers the new entry.
                DeliveryData.addComplaint(complaint);
                DeliverySavedData.markDirty(player.level());

                player.sendSystemMessage(Component.literal("【投诉】已提交，等待被投诉方处理")
                    .withStyle(s -> s.withColor(0x27AE60)));

                // Reopens the customer order center so the player returns to their orders after
                // submitting.
                MenuOpener.openCustomerOrderCenter(player);
            }
        });
    }
}
