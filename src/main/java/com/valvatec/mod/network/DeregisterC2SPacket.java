/*
 * Handles a client request to give up a role. A target of 0 closes the player's shop, and any
 * other value removes the courier role. Each branch refuses with a message while work is still in
 * progress. On success it saves the data and sends the player's updated record back to the client.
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
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 注销店铺/外卖员。
 * - target=0 注销店铺(仅当无活动订单)
 * - 其他值 注销外卖员(必须无正在配送的单子;同时清空评分 + 接单统计)
 */
public class DeregisterC2SPacket implements CustomPacketPayload {

    public static final Type<DeregisterC2SPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "deregister_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, DeregisterC2SPacket> STREAM_CODEC = StreamCodec.ofMember(
            (msg, buf) -> msg.write(buf),
            DeregisterC2SPacket::new
    );

    /**
     * 0 selects the shop branch and every other value selects the courier branch, so there is no
     * invalid target.
     */
    private final int target;

    @Override
    public Type<DeregisterC2SPacket> type() {
        return TYPE;
    }

    public DeregisterC2SPacket(int target) {
        this.target = target;
    }

    public DeregisterC2SPacket(FriendlyByteBuf buf) {
        this.target = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(target);
    }

    public static void handle(DeregisterC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            UUID uuid = player.getUUID();
            // Fetched up front because both branches change it and the final sync sends it to the
            // client.
            PlayerData pd = DeliveryData.getOrCreatePlayer(uuid);

            if (msg.target == 0) {
                // 注销店铺 (仅当无活动订单)
                boolean hasActive = DeliveryData.getShopOrders(uuid).stream()
                        .anyMatch(o -> o.getStatus() != OrderData.OrderStatus.DELIVERED
                                && o.getStatus() != OrderData.OrderStatus.CANCELLED
                                && o.getStatus() != OrderData.OrderStatus.REFUNDED);
                // Any shop order not yet in DELIVERED, CANCELLED or REFUNDED blocks
                // deregistration. An order that is still pending or in transit counts as active.
                if (hasActive) {
                    player.sendSystemMessage(Component.translatable("message.fooddelivery.role.has_active_order"));
                    return;
                }
                // Clears the role flag and then drops the shop entry itself.
                pd.setShopOwner(false);
                DeliveryData.removeShop(uuid);
                player.sendSystemMessage(Component.translatable("message.fooddelivery.deregister.shop"));
            } else {
                // 注销外卖员: 必须没有正在配送的单子
                if (DeliveryData.getDeliveryPersonCurrentOrder(uuid) != null) {
                    player.sendSystemMessage(Component.translatable("message.fooddelivery.role.has_active_order"));
                    return;
                }
                // Resets the courier's stats along with the role. Deliveries and rating count go
                // to 0 and the rating returns to the 5.0 default, so signing up again starts
                // fresh.
                pd.setDeliveryPerson(false);
                pd.setTotalDeliveries(0);
                pd.setDeliveryRating(5.0f);
                pd.setDeliveryRatingCount(0);
                player.sendSystemMessage(Component.translatable("message.fooddelivery.deregister.courier"));
            }
            // Reached only after a branch succeeds, because each refusal returns early. This way a
            // rejected request neither saves nor syncs.
            DeliverySavedData.markDirty(player.level());
            // Sends the modified player record so the client sees the role change right away.
            PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(pd));
        });
    }
}
