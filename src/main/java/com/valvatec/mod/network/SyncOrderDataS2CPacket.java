/*
 * Sends one order to the client by reusing SyncOrderListS2CPacket's encoding. write wraps the
 * order in a one-element list tagged TYPE_CURRENT_ORDER, and the buffer constructor decodes a
 * whole list and keeps its first entry. On the client the handler stores that order as the cached
 * current order.
 */
package com.valvatec.mod.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 同步单个当前订单到客户端
 */
public class SyncOrderDataS2CPacket implements CustomPacketPayload {
    public static final Type<SyncOrderDataS2CPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "sync_order_data_s2_c_packet"));
    public static final StreamCodec<FriendlyByteBuf, SyncOrderDataS2CPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncOrderDataS2CPacket::write, SyncOrderDataS2CPacket::new);

    private final SyncOrderListS2CPacket.OrderInfo order;

    @Override
    public Type<SyncOrderDataS2CPacket> type() {
        return TYPE;
    }

    public SyncOrderDataS2CPacket(SyncOrderListS2CPacket.OrderInfo order) {
        this.order = order;
    }

    /** 与订单列表包同一编码，列表中只有这一单 */
    public SyncOrderDataS2CPacket(FriendlyByteBuf buf) {
        // get(0) relies on write always sending exactly one order; a buffer that decodes to an
        // empty list would throw here.
        this.order = new SyncOrderListS2CPacket(buf).getOrders().get(0);
    }

    public void write(FriendlyByteBuf buf) {
        // List.of throws on a null element, so the order must not be null when the packet is
        // written.
        new SyncOrderListS2CPacket(List.of(order), SyncOrderListS2CPacket.TYPE_CURRENT_ORDER).write(buf);
    }

    public static void handle(SyncOrderDataS2CPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> SyncOrderListS2CPacket.ClientOrderCache.setCurrentOrder(msg.order));
    }
}
