/*
 * A per-player record of balance, role flags, delivery and order counters, rider rating and an
 * optional home address. A new record starts with the configured initial balance and a 5.0 rating
 * with zero votes. addDeliveryRating keeps a running average, and a flag, not special coordinate
 * values, marks whether a home address is set.
 */
package com.valvatec.mod.data;

import com.valvatec.mod.config.ModConfig;

import java.util.UUID;

/**
 * 玩家数据：余额、身份、配送统计与收货地址
 */
public class PlayerData {
    private final UUID playerUUID;
    private int balance;
    private boolean shopOwner;
    private boolean deliveryPerson;
    private boolean customerService;
    private int totalDeliveries = 0;
    private float deliveryRating = 5.0f;
    private int deliveryRatingCount = 0;
    private int totalOrders;
    private boolean hasHomeAddress;
    private double homeX, homeY, homeZ;

    public PlayerData(UUID playerUUID) {
        this.playerUUID = playerUUID;
        // The config is read at construction, so it must already be loaded; changing the config
        // later does not alter balances already set.
        this.balance = ModConfig.INITIAL_BALANCE.get();
    }

    public UUID getPlayerUUID() { return playerUUID; }

    // 余额
    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public void addBalance(int amount) { balance += amount; }
    /**
     * Subtracting more than the balance leaves it negative, so any funds check is the caller's
     * job.
     */
    public void subtractBalance(int amount) { balance -= amount; }

    // 身份
    public boolean isShopOwner() { return shopOwner; }
    public void setShopOwner(boolean shopOwner) { this.shopOwner = shopOwner; }
    public boolean isDeliveryPerson() { return deliveryPerson; }
    public void setDeliveryPerson(boolean deliveryPerson) { this.deliveryPerson = deliveryPerson; }
    public boolean isCustomerService() { return customerService; }
    public void setCustomerService(boolean customerService) { this.customerService = customerService; }

    // 配送统计
    public int getTotalDeliveries() { return totalDeliveries; }
    public void setTotalDeliveries(int totalDeliveries) { this.totalDeliveries = totalDeliveries; }
    public void incrementDeliveries() { totalDeliveries++; }
    public float getDeliveryRating() { return deliveryRating; }
    public void setDeliveryRating(float deliveryRating) { this.deliveryRating = deliveryRating; }
    public int getDeliveryRatingCount() { return deliveryRatingCount; }
    public void setDeliveryRatingCount(int deliveryRatingCount) { this.deliveryRatingCount = deliveryRatingCount; }

    /**
     * Running average: a rating of 4.0 over 2 votes plus a 5 gives (8+5)/3 = 4.33 with count 3. At
     * count 0 the starting 5.0 is multiplied by 0, so the first vote alone becomes the rating.
     */
    public void addDeliveryRating(int stars) {
        deliveryRating = (deliveryRating * deliveryRatingCount + stars) / (deliveryRatingCount + 1);
        deliveryRatingCount++;
    }

    // 下单统计
    public int getTotalOrders() { return totalOrders; }
    public void setTotalOrders(int totalOrders) { this.totalOrders = totalOrders; }
    public void incrementOrders() { totalOrders++; }

    // 收货地址
    public boolean hasHomeAddress() { return hasHomeAddress; }
    /**
     * Setting the coordinates also raises the flag that hasHomeAddress reports.
     */
    public void setHomeAddress(double x, double y, double z) {
        this.homeX = x;
        this.homeY = y;
        this.homeZ = z;
        this.hasHomeAddress = true;
    }
    /**
     * Only the flag is cleared; the old coordinates can still be read through the getters.
     */
    public void clearHomeAddress() { hasHomeAddress = false; }
    public double getHomeX() { return homeX; }
    public double getHomeY() { return homeY; }
    public double getHomeZ() { return homeZ; }
}
