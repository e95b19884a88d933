/*
 * Holds one delivery order. The identity, customer, shop, item lines, price and drop-off point are
 * fixed at construction. Mutable fields track status, fees, the refund workflow, shop location,
 * rider, reviews and timestamps. The constructor copies the item list and stamps the creation
 * time, and setStatus stamps the accept or delivery time when the status becomes ACCEPTED or
 * DELIVERED. Name and refund-text getters return an empty string in place of null, and the refund
 * amount is the goods total plus the packing fee.
 */
package com.valvatec.mod.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 外卖订单：顾客、商家、餐品、费用、配送员、退款与评价
 */
public class OrderData {
    private final UUID orderId;
    private final int orderNumber;
    private final UUID customerUUID;
    private final String customerName;
    private final UUID shopUUID; // 店主 UUID
    private final String shopName;
    /**
     * The constructor copies the caller's list so later changes to that list leave the order
     * alone; getItems still hands out this list itself, so callers can change it.
     */
    private final List<OrderItem> items;
    private final int totalPrice; // 餐品折后总价，不含打包费与配送费
    /**
     * The drop-off point is captured when the order is made and stays fixed even if the customer
     * moves.
     */
    private final double customerX, customerY, customerZ;

    /**
     * New orders start PENDING. setStatus accepts any value, so the order of transitions is left
     * to the callers.
     */
    private OrderStatus status = OrderStatus.PENDING;
    private int deliveryFee;  // 骑手跑腿费（不向顾客收取）
    private int packingFee;   // 打包费
    /**
     * Refund state is tracked separately from status; the setter turns null back into NONE.
     */
    private RefundStatus refundStatus = RefundStatus.NONE;
    private String refundReason = "";
    private String refundRequester = "";
    private boolean escalatedToPlatform;
    /**
     * Not set by the constructor; the shop coordinates stay 0,0,0 until setShopPosition or the
     * single-axis setters run.
     */
    private double shopX, shopY, shopZ;
    private UUID deliveryPersonUUID;   // 未分配骑手时为 null
    private String deliveryPersonName;
    private int shopRating;            // 1-5，0 = 未评价
    private int deliveryRating;
    private boolean shopReviewed;
    private boolean deliveryReviewed;
    private String shopReview;
    private String deliveryReview;
    /**
     * Times are epoch milliseconds from System.currentTimeMillis; acceptTime and deliverTime stay
     * 0 until the matching status is set.
     */
    private long createTime;
    private long acceptTime;
    private long deliverTime;

    public enum OrderStatus {
        PENDING,    // 待接单
        PREPARING,  // 制作中
        READY,      // 待取餐（可被骑手接单）
        ACCEPTED,   // 配送中（骑手已接单）
        PICKED_UP,  // 已取餐
        DELIVERED,  // 已完成
        CANCELLED,  // 已取消
        REFUNDED    // 已退款
    }

    public enum RefundStatus {
        NONE,     // 无
        PENDING,  // 待处理
        APPROVED, // 已退款
        REJECTED  // 被拒绝（可上诉平台）
    }

    /**
     * Sets only identity, items, price and customer position; fees, shop position and rider must
     * be set afterwards.
     */
    public OrderData(UUID orderId, int orderNumber, UUID customerUUID, String customerName,
                     UUID shopUUID, String shopName, List<OrderItem> items, int totalPrice,
                     double customerX, double customerY, double customerZ) {
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.customerUUID = customerUUID;
        this.customerName = customerName;
        this.shopUUID = shopUUID;
        this.shopName = shopName;
        this.items = new ArrayList<>(items);
        this.totalPrice = totalPrice;
        this.customerX = customerX;
        this.customerY = customerY;
        this.customerZ = customerZ;
        // createTime also has a setter, so a stored value can replace this stamp after
        // construction.
        this.createTime = System.currentTimeMillis();
    }

    public UUID getOrderId() { return orderId; }
    public int getOrderNumber() { return orderNumber; }
    public UUID getCustomerUUID() { return customerUUID; }
    /**
     * Returns an empty string instead of null, unlike getDeliveryPersonName and the review
     * getters, which can return null.
     */
    public String getCustomerName() { return customerName != null ? customerName : ""; }
    public UUID getShopUUID() { return shopUUID; }
    public String getShopName() { return shopName != null ? shopName : ""; }
    public List<OrderItem> getItems() { return items; }
    public int getTotalPrice() { return totalPrice; }
    public double getCustomerX() { return customerX; }
    public double getCustomerY() { return customerY; }
    public double getCustomerZ() { return customerZ; }

    /** 餐品描述，如 "汉堡x2、可乐" */
    public String getItemsDescription() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) sb.append("、");
            sb.append(items.get(i).getItemName());
            if (items.get(i).getQuantity() > 1) {
                sb.append("x").append(items.get(i).getQuantity());
            }
        }
        return sb.toString();
    }

    /** 退款金额 = 餐品 + 打包费 */
    public int getRefundAmount() { return totalPrice + packingFee; }

    public OrderStatus getStatus() { return status; }
    /**
     * The time is taken on every call with that status, so setting ACCEPTED twice moves acceptTime
     * to the later call; other statuses leave both times untouched.
     */
    public void setStatus(OrderStatus status) {
        this.status = status;
        // 骑手接单、送达时记录时间
        if (status == OrderStatus.ACCEPTED) {
            this.acceptTime = System.currentTimeMillis();
        } else if (status == OrderStatus.DELIVERED) {
            this.deliverTime = System.currentTimeMillis();
        }
    }

    public int getDeliveryFee() { return deliveryFee; }
    public void setDeliveryFee(int deliveryFee) { this.deliveryFee = deliveryFee; }
    public int getPackingFee() { return packingFee; }
    public void setPackingFee(int packingFee) { this.packingFee = packingFee; }

    public RefundStatus getRefundStatus() { return refundStatus; }
    /**
     * Mapping null to NONE, together with the NONE default, keeps getRefundStatus from returning
     * null.
     */
    public void setRefundStatus(RefundStatus refundStatus) { this.refundStatus = refundStatus != null ? refundStatus : RefundStatus.NONE; }
    public String getRefundReason() { return refundReason != null ? refundReason : ""; }
    public void setRefundReason(String refundReason) { this.refundReason = refundReason != null ? refundReason : ""; }
    public String getRefundRequester() { return refundRequester != null ? refundRequester : ""; }
    public void setRefundRequester(String refundRequester) { this.refundRequester = refundRequester != null ? refundRequester : ""; }
    public boolean isEscalatedToPlatform() { return escalatedToPlatform; }
    public void setEscalatedToPlatform(boolean escalatedToPlatform) { this.escalatedToPlatform = escalatedToPlatform; }

    public double getShopX() { return shopX; }
    public void setShopX(double shopX) { this.shopX = shopX; }
    public double getShopY() { return shopY; }
    public void setShopY(double shopY) { this.shopY = shopY; }
    public double getShopZ() { return shopZ; }
    public void setShopZ(double shopZ) { this.shopZ = shopZ; }
    public void setShopPosition(double x, double y, double z) {
        this.shopX = x;
        this.shopY = y;
        this.shopZ = z;
    }

    public UUID getDeliveryPersonUUID() { return deliveryPersonUUID; }
    /**
     * Passing null puts the order back into the no-rider state that the field describes.
     */
    public void setDeliveryPersonUUID(UUID deliveryPersonUUID) { this.deliveryPersonUUID = deliveryPersonUUID; }
    /**
     * Unlike the customer and shop name getters, this can return null.
     */
    public String getDeliveryPersonName() { return deliveryPersonName; }
    public void setDeliveryPersonName(String deliveryPersonName) { this.deliveryPersonName = deliveryPersonName; }

    // 评价
    public int getShopRating() { return shopRating; }
    public void setShopRating(int shopRating) { this.shopRating = shopRating; }
    public int getDeliveryRating() { return deliveryRating; }
    public void setDeliveryRating(int deliveryRating) { this.deliveryRating = deliveryRating; }
    public boolean isShopReviewed() { return shopReviewed; }
    public void setShopReviewed(boolean shopReviewed) { this.shopReviewed = shopReviewed; }
    public boolean isDeliveryReviewed() { return deliveryReviewed; }
    public void setDeliveryReviewed(boolean deliveryReviewed) { this.deliveryReviewed = deliveryReviewed; }
    public String getShopReview() { return shopReview; }
    public void setShopReview(String shopReview) { this.shopReview = shopReview; }
    public String getDeliveryReview() { return deliveryReview; }
    public void setDeliveryReview(String deliveryReview) { this.deliveryReview = deliveryReview; }

    public long getCreateTime() { return createTime; }
    /**
     * The time setters let stored values replace the ones stamped by the constructor and by
     * setStatus.
     */
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getAcceptTime() { return acceptTime; }
    public void setAcceptTime(long acceptTime) { this.acceptTime = acceptTime; }
    public long getDeliverTime() { return deliverTime; }
    public void setDeliverTime(long deliverTime) { this.deliverTime = deliverTime; }
}
