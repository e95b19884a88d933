/*
 * Handles a delivery person's request to take an order, which carries only the order UUID over the
 * wire. On the server thread, the handler tries to assign the order to the sender. If that works,
 * it marks the sender as a delivery person and syncs that flag back. It then refreshes the
 * available-order list for all delivery persons, notifies the order's shop owner, sends the sender
 * their current order and marks saved data dirty. If the assignment fails, nothing is changed or
 * sent.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.PlayerData;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 接单请求 C2S 数据包
 *
 * 当外卖员从可接订单列表中点击「接单」按钮时，客户端向服务端发送此数据包。
 *
 * 处理流程：
 * 分配外卖员 → 同步新的订单状态给外卖员和所有相关方
 */
public class AcceptOrderC2SPacket implements CustomPacketPayload {
    public static final Type<AcceptOrderC2SPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "accept_order_c2_s_packet"));

    /**
     * Pairs write with the buffer constructor; both must use the same layout, which is a single
     * UUID.
     */
    public static final StreamCodec<FriendlyByteBuf, AcceptOrderC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(AcceptOrderC2SPacket::write, AcceptOrderC2SPacket::new);

    private final UUID orderId;

    @Override
    public Type<AcceptOrderC2SPacket> type() {
        return TYPE;
    }

    /**
     * 客户端构造器
     * @param orderId 要接单的订单 UUID
     */
    public AcceptOrderC2SPacket(UUID orderId) {
        this.orderId = orderId;
    }

    /**
     * 从缓冲区反序列化
     * @param buf 包含序列化订单 UUID 的缓冲区
     */
    public AcceptOrderC2SPacket(FriendlyByteBuf buf) {
        this.orderId = buf.readUUID();
    }

    /**
     * 将订单 UUID 序列化到缓冲区
     * @param buf 输出缓冲区
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(orderId);
    }

    /**
     * 处理接单请求
     * @param msg 接单数据包（含订单 UUID）
     * @param context 网络处理上下文
     */
    public static void handle(AcceptOrderC2SPacket msg, IPayloadContext context) {
        // The body is deferred through enqueueWork rather than run directly on the network thread,
        // and all data changes happen inside it.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) {
                // 尝试将该订单分配给此外卖员，失败则不做任何处理
                boolean success = DeliveryData.assignDeliveryPerson(msg.orderId, player.getUUID(), player.getName().getString());
                // Every later step depends on this result, so a rejected assignment produces no
                // syncs and no save.
                if (success) {
                    // 将外卖员身份标记保存到 PlayerData 并同步到客户端
                    PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
                    // The delivery-person flag is set only after a successful assignment, and it
                    // is sent to the client straight away so its view matches the server.
                    playerData.setDeliveryPerson(true);
                    PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(playerData));

                    // 同步订单状态变更给所有相关方
                    NetworkUtils.syncAvailableOrdersToAllDeliveryPersons(player.getServer());
                    // 订单状态变更，通知店主：新接单
                    OrderData order = DeliveryData.getOrder(msg.orderId);
                    // The order is fetched again after assignment; if the lookup returns null,
                    // only the shop-owner notification is skipped.
                    if (order != null) {
                        NetworkUtils.syncNewOrderToShopOwner(player.getServer(), order.getShopUUID());
                    }
                    // 同步外卖员当前接受订单状态
                    NetworkUtils.syncCurrentOrderToPlayer(player);
                    // 标记数据待保存
                    DeliverySavedData.markDirty(player.level());
                }
            }
        });
    }
}
