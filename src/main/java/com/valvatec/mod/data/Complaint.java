/*
 * Holds one customer complaint against a merchant or delivery party, from filing through appeal to
 * resolution. The constructor fixes who complained, against whom and when; the setters then record
 * the linked order, the reason, the appeal and the outcome. Text getters never return null: they
 * give an empty string instead. The class enforces no order between status changes; any value can
 * be set at any time.
 */
package com.valvatec.mod.data;

import java.util.UUID;

public class Complaint {
    private final UUID id;
    private final UUID customerUUID;
    private final String customerName;
    private final TargetType targetType;
    private final UUID targetUUID;
    private final String targetName;
    /**
     * No order is linked until setOrderId is called, so this can be null, and orderNumber stays 0
     * unless set.
     */
    private UUID orderId;
    private int orderNumber = 0;
    private String reason = "";
    /**
     * A new complaint starts as PENDING with Resolution NONE, empty resolution text and a
     * resolvedTime of 0.
     */
    private Status status = Status.PENDING;
    private String appeal = "";
    private long createTime;
    private Resolution resolution = Resolution.NONE;
    private String resolutionNote = "";
    private String resolvedBy = "";
    private long resolvedTime;

    /**
     * Tells which kind of party targetUUID and targetName refer to.
     */
    public enum TargetType {
        MERCHANT,
        DELIVERY
    }

    public enum Status {
        PENDING,
        APPEALED,
        RESOLVED
    }

    public enum Resolution {
        NONE,
        UPHELD,
        DISMISSED
    }

    public Complaint(UUID id, UUID customerUUID, String customerName, TargetType targetType, UUID targetUUID, String targetName) {
        this.id = id;
        this.customerUUID = customerUUID;
        this.customerName = customerName;
        this.targetType = targetType;
        this.targetUUID = targetUUID;
        this.targetName = targetName;
        // Epoch milliseconds from the system clock at construction; setCreateTime can replace it
        // afterwards.
        this.createTime = System.currentTimeMillis();
    }

    public UUID getId() { return id; }
    public UUID getCustomerUUID() { return customerUUID; }
    /**
     * Names have no setters, so a null passed to the constructor stays stored and every read
     * returns "" for it.
     */
    public String getCustomerName() { return customerName != null ? customerName : ""; }
    public TargetType getTargetType() { return targetType; }
    public UUID getTargetUUID() { return targetUUID; }
    public String getTargetName() { return targetName != null ? targetName : ""; }

    public UUID getOrderId() { return orderId; }
    public void setOrderId(UUID orderId) { this.orderId = orderId; }
    public int getOrderNumber() { return orderNumber; }
    public void setOrderNumber(int orderNumber) { this.orderNumber = orderNumber; }

    public String getReason() { return reason != null ? reason : ""; }
    /**
     * A null argument is stored as "", so blank and missing reasons read the same.
     */
    public void setReason(String reason) { this.reason = reason != null ? reason : ""; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public String getAppeal() { return appeal != null ? appeal : ""; }
    public void setAppeal(String appeal) { this.appeal = appeal != null ? appeal : ""; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public Resolution getResolution() { return resolution; }
    public void setResolution(Resolution resolution) { this.resolution = resolution; }
    public String getResolutionNote() { return resolutionNote != null ? resolutionNote : ""; }
    public void setResolutionNote(String resolutionNote) { this.resolutionNote = resolutionNote != null ? resolutionNote : ""; }
    public String getResolvedBy() { return resolvedBy != null ? resolvedBy : ""; }
    public void setResolvedBy(String resolvedBy) { this.resolvedBy = resolvedBy != null ? resolvedBy : ""; }
    /**
     * Stays 0 until a resolver sets it.
     */
    public long getResolvedTime() { return resolvedTime; }
    public void setResolvedTime(long resolvedTime) { this.resolvedTime = resolvedTime; }
}
