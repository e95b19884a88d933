/*
 * An immutable order line that holds an item name, a quantity and a discounted unit price;
 * getItemName returns an empty string in place of a null name.
 */
package com.valvatec.mod.data;

/**
 * 订单中的一行餐品（下单时确定，之后不再改变）
 */
public class OrderItem {
    private final String itemName;
    private final int quantity;
    private final int unitPrice; // 折后单价

    public OrderItem(String itemName, int quantity, int unitPrice) {
        this.itemName = itemName;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }

    public String getItemName() { return itemName != null ? itemName : ""; }
    public int getQuantity() { return quantity; }
    public int getUnitPrice() { return unitPrice; }
}
