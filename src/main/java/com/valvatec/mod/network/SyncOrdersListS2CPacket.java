/*
 * Sends the available orders from server to client as one delimited string. handle only stores the
 * raw string in a static client cache. parseOrders then splits it into SimpleOrderInfo rows each
 * time it is called, so bad records are found only when the data is read, not when the packet
 * arrives.
 */
package com.valvatec.mod.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncOrdersListS2CPacket implements CustomPacketPayload {

    public static final Type<SyncOrdersListS2CPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "sync_orders_list_s2_c_packet"));

    public static final StreamCodec<FriendlyByteBuf, SyncOrdersListS2CPacket> STREAM_CODEC = 
            StreamCodec.ofMember(SyncOrdersListS2CPacket::write, SyncOrdersListS2CPacket::new);

    /**
     * Records are separated by '|' and fields by ','. The first four fields of each record are the
     * order UUID, the shop name, an integer total price and the item description.
     */
    private final String ordersData;

    @Override
    public Type<SyncOrdersListS2CPacket> type() {
        return TYPE;
    }

    public SyncOrdersListS2CPacket(String ordersData) {
        this.ordersData = ordersData;
    }

    public SyncOrdersListS2CPacket(FriendlyByteBuf buf) {
        this.ordersData = buf.readUtf();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(ordersData);
    }

    public static void handle(SyncOrdersListS2CPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // 客户端处理：缓存原始订单数据
            ClientOrderCache.availableOrdersData = msg.ordersData;
        });
    }

    public String getOrdersData() {
        return ordersData;
    }

    // 客户端简单缓存
    public static class ClientOrderCache {
        /**
         * Starts empty, so parseOrders returns an empty list until the first packet arrives;
         * handle replaces the whole string each time.
         */
        public static String availableOrdersData = "";
        
        // 解析缓存的订单数据
        public static List<SimpleOrderInfo> parseOrders() {
            List<SimpleOrderInfo> result = new ArrayList<>();
            // Checks for null as well, because the field is public and can be assigned from
            // anywhere.
            if (availableOrdersData == null || availableOrdersData.isEmpty()) {
                return result;
            }
            
            // The pipe is escaped because split takes a regex, where a bare '|' means alternation.
            // For example, "a,b,1,x|c,d,2,y" splits into two records.
            String[] orderStrs = availableOrdersData.split("\\|");
            for (String orderStr : orderStrs) {
                String[] fields = orderStr.split(",");
                // Records with fewer than four fields are skipped without notice, and fields after
                // the fourth are ignored.
                if (fields.length >= 4) {
                    // UUID.fromString and Integer.parseInt throw on malformed text, such as a
                    // price of "abc". The catch drops only that record, and the remaining records
                    // still parse.
                    try {
                        SimpleOrderInfo info = new SimpleOrderInfo();
                        info.orderId = UUID.fromString(fields[0]);
                        info.shopName = fields[1];
                        info.totalPrice = Integer.parseInt(fields[2]);
                        info.itemsDesc = fields[3];
                        result.add(info);
                    } catch (Exception e) {
                        // 解析失败，跳过
                    }
                }
            }
            return result;
        }
    }
    
    // 简单的订单信息类（用于客户端）
    public static class SimpleOrderInfo {
        public UUID orderId;
        public String shopName;
        public int totalPrice;
        public String itemsDesc;
    }
}
