/*
 * Holds one shop's settings and menu: name, open flag, discount and promotion, fees, position,
 * rating, sales and a list of ShopItem entries. Prices are stored at their original value, and
 * getDiscountedPrice applies the discount when asked. The delivery fee charged is the larger of
 * the set fee and the minimum. Items are addressed by list index for removal and toggling, and the
 * nested ShopItem also serves as a cart line, where stock holds the quantity bought.
 */
package com.valvatec.mod.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 店铺：营业设置、费用、位置、评分、销量与商品列表
 */
public class ShopData {
    private final UUID ownerUUID;
    /**
     * The default name for a new shop. The name and promotion setters turn null into an empty
     * string.
     */
    private String shopName = "我的店铺";
    private boolean open;
    private int discount;          // 折扣%，0 = 无折扣
    private String promotion = "";
    private int deliveryFee = 10;  // 配送费
    private int minDeliveryFee = 1; // 最低配送费
    private int minOrderPrice;     // 起送价
    private int packingFee;        // 打包费
    private double posX, posY, posZ; // 0,0,0 = 未设置
    /**
     * The rating starts at 0 with no votes, so addRating makes the first vote the rating.
     */
    private float rating;
    private int ratingCount;
    private int totalSales;
    /**
     * The shop owns this mutable list. getItems returns it directly, and setItems takes the
     * caller's list as it is, without copying.
     */
    private List<ShopItem> items = new ArrayList<>();

    public ShopData(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public UUID getOwnerUUID() { return ownerUUID; }

    public String getShopName() { return shopName != null ? shopName : ""; }
    public void setShopName(String shopName) { this.shopName = shopName != null ? shopName : ""; }
    public String getPromotion() { return promotion != null ? promotion : ""; }
    public void setPromotion(String promotion) { this.promotion = promotion != null ? promotion : ""; }
    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }

    public int getDiscount() { return discount; }
    public void setDiscount(int discount) { this.discount = discount; }

    /** 折后价格 */
    public int getDiscountedPrice(int price) {
        // Integer division truncates: price 99 at discount 15 gives 99*85/100 = 8415/100 = 84. A
        // discount of 0 or less returns the price unchanged.
        if (discount <= 0) return price;
        return price * (100 - discount) / 100;
    }

    public int getDeliveryFee() { return deliveryFee; }
    public void setDeliveryFee(int deliveryFee) { this.deliveryFee = deliveryFee; }
    public int getMinDeliveryFee() { return minDeliveryFee; }
    public void setMinDeliveryFee(int minDeliveryFee) { this.minDeliveryFee = minDeliveryFee; }

    /** 实际配送费：不低于最低配送费 */
    public int getEffectiveDeliveryFee() { return Math.max(deliveryFee, minDeliveryFee); }

    public int getMinOrderPrice() { return minOrderPrice; }
    public void setMinOrderPrice(int minOrderPrice) { this.minOrderPrice = minOrderPrice; }
    public int getPackingFee() { return packingFee; }
    public void setPackingFee(int packingFee) { this.packingFee = packingFee; }

    // 店铺位置
    public double getPosX() { return posX; }
    public void setPosX(double posX) { this.posX = posX; }
    public double getPosY() { return posY; }
    public void setPosY(double posY) { this.posY = posY; }
    public double getPosZ() { return posZ; }
    public void setPosZ(double posZ) { this.posZ = posZ; }
    public void setPosition(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    // 评分与销量
    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
    public int getRatingCount() { return ratingCount; }
    public void setRatingCount(int ratingCount) { this.ratingCount = ratingCount; }

    /**
     * Same running average as the player rating: 4.5 over 2 votes plus a 3 gives (9+3)/3 = 4.0
     * with count 3.
     */
    public void addRating(int stars) {
        rating = (rating * ratingCount + stars) / (ratingCount + 1);
        ratingCount++;
    }

    public int getTotalSales() { return totalSales; }
    public void setTotalSales(int totalSales) { this.totalSales = totalSales; }
    public void addSales(int n) { totalSales += n; }

    // 商品管理
    public List<ShopItem> getItems() { return items; }
    public void setItems(List<ShopItem> items) { this.items = items; }
    public void addItem(ShopItem item) { items.add(item); }
    /**
     * An index out of range throws IndexOutOfBoundsException, and removing an item moves each
     * later item down by one index.
     */
    public void removeItem(int index) { items.remove(index); }

    /** 切换上架/下架，返回新状态 */
    public boolean toggleItemAvailable(int index) {
        ShopItem item = items.get(index);
        item.setAvailable(!item.isAvailable());
        return item.isAvailable();
    }

    /**
     * Stream.toList gives a new unmodifiable list, but the ShopItem objects in it are still the
     * shop's own.
     */
    public List<ShopItem> getAvailableItems() {
        return items.stream().filter(ShopItem::isAvailable).toList();
    }

    public static class ShopItem {
        private final String itemName;
        private final int price;  // 原价（折前）
        private int stock;
        private String description = "";
        private String category = "";
        /**
         * New items start out listed.
         */
        private boolean available = true; // 上架

        public ShopItem(String itemName, int price, int stock, String description, String category) {
            // Reuses the three-argument constructor, then passes description and category through
            // their setters so that null becomes an empty string.
            this(itemName, price, stock);
            setDescription(description);
            setCategory(category);
        }

        /** 购物车条目：stock 即购买数量 */
        public ShopItem(String itemName, int price, int stock) {
            this.itemName = itemName;
            this.price = price;
            this.stock = stock;
        }

        public String getItemName() { return itemName != null ? itemName : ""; }
        public int getPrice() { return price; }
        public int getStock() { return stock; }
        public void setStock(int stock) { this.stock = stock; }
        /**
         * Subtracts directly, so the caller must check that enough stock remains.
         */
        public void decreaseStock(int qty) { stock -= qty; }
        public String getDescription() { return description != null ? description : ""; }
        public void setDescription(String description) { this.description = description != null ? description : ""; }
        public String getCategory() { return category != null ? category : ""; }
        public void setCategory(String category) { this.category = category != null ? category : ""; }
        public boolean isAvailable() { return available; }
        public void setAvailable(boolean available) { this.available = available; }
    }
}
