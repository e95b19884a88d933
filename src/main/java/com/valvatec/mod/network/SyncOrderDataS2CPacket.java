package com.valvatec.mod.network;

import java.util.UUID;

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

    public SyncOrderDataS2CPacket(FriendlyByteBuf buf) {
        UUID orderId = buf.readUUID();
        int orderNumber = buf.readInt();
        String shopName = buf.readUtf();
        String customerName = buf.readUtf();
        String itemsDescription = buf.readUtf();
        int totalPrice = buf.readInt();
        int deliveryFee = buf.readInt();
        int packingFee = buf.readInt();
        String refundStatus = buf.readUtf();
        double distance = buf.readDouble();
        String status = buf.readUtf();
        long createTime = buf.readLong();
        long acceptTime = buf.readLong();
        long deliverTime = buf.readLong();
        double shopX = buf.readDouble(), shopY = buf.readDouble(), shopZ = buf.readDouble();
        double customerX = buf.readDouble(), customerY = buf.readDouble(), customerZ = buf.readDouble();
        this.order = new SyncOrderListS2CPacket.OrderInfo(orderId, orderNumber, shopName, customerName,
                itemsDescription, totalPrice, deliveryFee, packingFee, refundStatus, distance, status,
                createTime, acceptTime, deliverTime, shopX, shopY, shopZ, customerX, customerY, customerZ);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(order.orderId);
        buf.writeInt(order.orderNumber);
        buf.writeUtf(order.shopName);
        buf.writeUtf(order.customerName != null ? order.customerName : "");
        buf.writeUtf(order.itemsDescription);
        buf.writeInt(order.totalPrice);
        buf.writeInt(order.deliveryFee);
        buf.writeInt(order.packingFee);
        buf.writeUtf(order.refundStatus != null ? order.refundStatus : "NONE");
        buf.writeDouble(order.distance);
        buf.writeUtf(order.status);
        buf.writeLong(order.createTime);
        buf.writeLong(order.acceptTime);
        buf.writeLong(order.deliverTime);
        buf.writeDouble(order.shopX);
        buf.writeDouble(order.shopY);
        buf.writeDouble(order.shopZ);
        buf.writeDouble(order.customerX);
        buf.writeDouble(order.customerY);
        buf.writeDouble(order.customerZ);
    }

    public static void handle(SyncOrderDataS2CPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> SyncOrderListS2CPacket.ClientOrderCache.setCurrentOrder(msg.order));
    }
}
