/*
 * Handles a delivery rider's confirmation on the server that the order they carry has been
 * delivered. The payload is empty, so the server finds the order from the sender's UUID. It acts
 * only when that order is in PICKED_UP state, which ConfirmPickupC2SPacket sets. On success it
 * completes the order and raises the rider's delivery count. It then pushes fresh player data,
 * order lists and chat notices to the rider, and to the shop owner and customer if they are
 * online, and marks the saved data dirty.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.PlayerData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ConfirmDeliveryC2SPacket implements CustomPacketPayload {

    public static final Type<ConfirmDeliveryC2SPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "confirm_delivery_c2_s_packet"));
    /**
     * The payload has no fields: write and the buffer constructor neither write nor read any
     * bytes, so both ends stay in step.
     */
    public static final StreamCodec<FriendlyByteBuf, ConfirmDeliveryC2SPacket> STREAM_CODEC = StreamCodec.ofMember(
            (msg, buf) -> msg.write(buf),
            ConfirmDeliveryC2SPacket::new
    );

    @Override
    public Type<ConfirmDeliveryC2SPacket> type() {
        return TYPE;
    }

    public ConfirmDeliveryC2SPacket() {
    }

    public ConfirmDeliveryC2SPacket(FriendlyByteBuf buf) {
    }

    public void write(FriendlyByteBuf buf) {
    }

    public static void handle(ConfirmDeliveryC2SPacket msg, IPayloadContext context) {
        // The work is queued through enqueueWork so that it runs on the server thread, because it
        // changes shared DeliveryData and sends packets.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            OrderData order = DeliveryData.getDeliveryPersonCurrentOrder(player.getUUID());
            // If the rider has no current order, or the order is still ACCEPTED and not yet picked
            // up, the packet is ignored with no message to the rider.
            if (order == null || order.getStatus() != OrderData.OrderStatus.PICKED_UP) {
                return;
            }

            DeliveryData.completeOrder(order.getOrderId());

            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
            playerData.incrementDeliveries();
            PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(playerData));

            NetworkUtils.syncNewOrderToShopOwner(player.getServer(), order.getShopUUID());
            // The shop owner's order-list sync above always runs. The PlayerData sync and the
            // income notice with order number and total price reach the owner only if they are
            // online.
            ServerPlayer shopOwner = player.getServer().getPlayerList().getPlayer(order.getShopUUID());
            if (shopOwner != null) {
                PlayerData shopPlayerData = DeliveryData.getOrCreatePlayer(order.getShopUUID());
                PacketDistributor.sendToPlayer(shopOwner, new SyncPlayerDataS2CPacket(shopPlayerData));
                shopOwner.sendSystemMessage(Component.literal("【外卖系统】订单 #" + order.getOrderNumber() + " 已完成，收入 " + order.getTotalPrice() + "元已入账").withStyle(style -> style.withColor(0x27AE60)));
            }

            DeliverySavedData.markDirty(player.level());

            // 提醒顾客
            ServerPlayer customer = player.getServer().getPlayerList().getPlayer(order.getCustomerUUID());
            if (customer != null) {
                customer.sendSystemMessage(Component.literal(
                        "【外卖系统】您的订单 #" + order.getOrderNumber() + " 已送达，请查收！"));
            }

            // The last step refreshes the rider's current-order view after completion.
            NetworkUtils.syncCurrentOrderToPlayer(player);
        });
    }
}
