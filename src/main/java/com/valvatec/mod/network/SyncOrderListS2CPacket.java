/*
 * Sends order lists from server to client, tagged with one of three order types. The type picks
 * the client cache slot to fill: available orders, shop orders or the single current order. write
 * sends the type and the entry count first, then flattens each OrderInfo field by field. The
 * buffer constructor rebuilds the entries in exactly that order. On the client main thread, handle
 * replaces the matching ClientOrderCache slot, and client code reads orders back through its
 * static getters.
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

public class SyncOrderListS2CPacket implements CustomPacketPayload {

    public static final Type<SyncOrderListS2CPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "sync_order_list_s2_c_packet"));

    public static final StreamCodec<FriendlyByteBuf, SyncOrderListS2CPacket> STREAM_CODEC = 
            StreamCodec.ofMember(SyncOrderListS2CPacket::write, SyncOrderListS2CPacket::new);

    /**
     * Held by reference; the copy is made only when ClientOrderCache stores it.
     */
    private final List<OrderInfo> orders;
    /**
     * One of the TYPE_ constants below; handle treats any other value as TYPE_AVAILABLE.
     */
    private final int orderType;

    @Override
    public Type<SyncOrderListS2CPacket> type() {
        return TYPE;
    }

    /**
     * One order row as the client sees it. Money amounts are ints, times are longs, and shop and
     * customer positions are separate x, y, z doubles.
     */
    public static class OrderInfo {
        public final UUID orderId;
        public final int orderNumber;
        public final String shopName;
        public final String customerName;
        public final String itemsDescription;
        public final int totalPrice;
        public final int deliveryFee;      // 配送费/跑腿费
        public final int packingFee;       // 打包费
        public final String refundStatus;  // 退款状态 (为空时按 NONE 发送)
        public final double distance;
        public final String status;
        public final long createTime;
        public final long acceptTime;
        public final long deliverTime;
        public final double shopX, shopY, shopZ;
        public final double customerX, customerY, customerZ;

        public OrderInfo(UUID orderId, int orderNumber, String shopName, String customerName,
                        String itemsDescription, int totalPrice, int deliveryFee, int packingFee,
                        String refundStatus, double distance, String status, 
                        long createTime, long acceptTime, long deliverTime,
                        double shopX, double shopY, double shopZ,
                        double customerX, double customerY, double customerZ) {
            this.orderId = orderId;
            this.orderNumber = orderNumber;
            this.shopName = shopName;
            this.customerName = customerName;
            this.itemsDescription = itemsDescription;
            this.totalPrice = totalPrice;
            this.deliveryFee = deliveryFee;
            this.packingFee = packingFee;
            this.refundStatus = refundStatus;
            this.distance = distance;
            this.status = status;
            this.createTime = createTime;
            this.acceptTime = acceptTime;
            this.deliverTime = deliverTime;
            this.shopX = shopX;
            this.shopY = shopY;
            this.shopZ = shopZ;
            this.customerX = customerX;
            this.customerY = customerY;
            this.customerZ = customerZ;
        }
    }

    /**
     * The single-argument form always tags the list as available orders.
     */
    public SyncOrderListS2CPacket(List<OrderInfo> orders) {
        this.orders = orders;
        this.orderType = TYPE_AVAILABLE;
    }

    public SyncOrderListS2CPacket(List<OrderInfo> orders, int orderType) {
        this.orders = orders;
        this.orderType = orderType;
    }

    // 0 = 可接取订单, 1 = 店家订单, 2 = 当前订单
    public static final int TYPE_AVAILABLE = 0;
    public static final int TYPE_SHOP_ORDERS = 1;
    public static final int TYPE_CURRENT_ORDER = 2;

    public SyncOrderListS2CPacket(FriendlyByteBuf buf) {
        // The type and the count come before the entries, in the same order write puts them.
        this.orderType = buf.readInt();
        // The count comes straight from the buffer; zero gives an empty list, which matters for
        // the current-order case in handle.
        int size = buf.readInt();
        this.orders = new ArrayList<>();
        for (int i = 0; i < size; i++) {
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
            // Reads shop x, y, z and then customer x, y, z, matching the six writeDouble calls in
            // write.
            double shopX = buf.readDouble(), shopY = buf.readDouble(), shopZ = buf.readDouble();
            double customerX = buf.readDouble(), customerY = buf.readDouble(), customerZ = buf.readDouble();
            orders.add(new OrderInfo(orderId, orderNumber, shopName, customerName, itemsDescription,
                    totalPrice, deliveryFee, packingFee, refundStatus, distance, status, 
                    createTime, acceptTime, deliverTime, shopX, shopY, shopZ,
                    customerX, customerY, customerZ));
        }
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(orderType);
        buf.writeInt(orders.size());
        for (OrderInfo order : orders) {
            buf.writeUUID(order.orderId);
            buf.writeInt(order.orderNumber);
            buf.writeUtf(order.shopName);
            // Only customerName gets an empty-string default here; shopName, itemsDescription and
            // status are written as given, so callers must not leave them null.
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
    }

    public static void handle(SyncOrderListS2CPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The order type alone chooses which cache slot the whole list replaces.
            if (msg.orderType == TYPE_SHOP_ORDERS) {
                ClientOrderCache.setShopOrders(msg.orders);
            } else if (msg.orderType == TYPE_CURRENT_ORDER) {
                // 当前订单：取第一条，列表为空则清除
                if (!msg.orders.isEmpty()) {
                    // Only the first entry is used; any further entries in a current-order packet
                    // are ignored.
                    ClientOrderCache.setCurrentOrder(msg.orders.get(0));
                } else {
                    ClientOrderCache.clearCurrentOrder();
                }
            } else {
                // Every other type value, known or not, replaces the available-orders list.
                ClientOrderCache.setAvailableOrders(msg.orders);
            }
        });
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Static client-side store that lasts as long as the client process and is shared by every
     * reader. The list setters copy the incoming list, so later changes to a packet's list do not
     * reach the cache. The getters, however, return the cached list itself.
     */
    public static class ClientOrderCache {
        private static List<OrderInfo> availableOrders = new ArrayList<>();
        private static List<OrderInfo> shopOrders = new ArrayList<>();
        /**
         * Null means no current order; setCurrentOrder stores the given OrderInfo reference as it
         * is.
         */
        private static OrderInfo currentOrder = null;

        public static void setAvailableOrders(List<OrderInfo> orders) {
            availableOrders = new ArrayList<>(orders);
        }

        public static List<OrderInfo> getAvailableOrders() {
            // Returns the live list, so a caller that changes it changes the cache until the next
            // setAvailableOrders.
            return availableOrders;
        }

        public static void setShopOrders(List<OrderInfo> orders) {
            shopOrders = new ArrayList<>(orders);
        }

        public static List<OrderInfo> getShopOrders() {
            return shopOrders;
        }

        public static void setCurrentOrder(OrderInfo order) {
            currentOrder = order;
        }

        public static OrderInfo getCurrentOrder() {
            return currentOrder;
        }

        public static void clearCurrentOrder() {
            currentOrder = null;
        }
    }
}
