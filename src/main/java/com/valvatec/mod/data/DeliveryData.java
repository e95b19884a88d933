/*
 * Holds the delivery system's runtime state in static concurrent maps: shops keyed by owner UUID,
 * orders keyed by a random id, player records keyed by player UUID, and complaints keyed by id. A
 * running counter gives each order a readable number. assignDeliveryPerson moves an order from
 * READY to ACCEPTED. completeOrder marks it DELIVERED and credits the shop and the courier.
 * cancelOrder acts only on PENDING orders and refunds the customer. Player records are created the
 * first time a balance is read or changed, and init() wipes all maps and resets the counter.
 */
package com.valvatec.mod.data;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DeliveryData {
    private static final Map<UUID, ShopData> shops = new ConcurrentHashMap<>();
    private static final Map<UUID, OrderData> orders = new ConcurrentHashMap<>();
    private static final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();
    /**
     * Next order number to hand out; it starts at 1 and is kept apart from the UUID map key.
     */
    private static int orderCounter = 1;
    private static final Map<UUID, Complaint> complaints = new ConcurrentHashMap<>();

    public static void init() {
        shops.clear();
        orders.clear();
        players.clear();
        complaints.clear();
        orderCounter = 1;
    }

    public static void setOrderCounter(int value) {
        // Negative input is clamped to 0, so -5 becomes 0 and 42 stays 42.
        orderCounter = Math.max(value, 0);
    }
    
    // 商家管理
    public static ShopData getOrCreateShop(UUID ownerUUID) {
        // computeIfAbsent builds a ShopData from the owner UUID only once, so repeated calls
        // return the same instance.
        return shops.computeIfAbsent(ownerUUID, ShopData::new);
    }
    
    public static ShopData getShop(UUID ownerUUID) {
        return shops.get(ownerUUID);
    }
    
    public static List<ShopData> getOpenShops() {
        return shops.values().stream()
                .filter(ShopData::isOpen)
                .toList();
    }
    
    public static void addShop(ShopData shop) {
        // put replaces any shop already stored for the same owner.
        shops.put(shop.getOwnerUUID(), shop);
    }
    
    // 订单管理
    public static OrderData createOrder(UUID customerUUID, String customerName, 
                                        UUID shopUUID, String shopName, 
                                        List<OrderItem> items, int totalPrice,
                                        double customerX, double customerY, double customerZ) {
        UUID orderId = UUID.randomUUID();
        // The post-increment uses the current value before raising it, so after init() the first
        // order gets number 1 and the next gets 2.
        OrderData order = new OrderData(orderId, orderCounter++, customerUUID, customerName,
                shopUUID, shopName, items, totalPrice, customerX, customerY, customerZ);
        orders.put(orderId, order);
        return order;
    }
    
    public static OrderData getOrder(UUID orderId) {
        return orders.get(orderId);
    }
    
    /**
     * Only READY orders are listed, sorted by ascending number so the oldest comes first.
     */
    public static List<OrderData> getAvailableOrders() {
        return orders.values().stream()
                .filter(order -> order.getStatus() == OrderData.OrderStatus.READY)
                .sorted(Comparator.comparingInt(OrderData::getOrderNumber))
                .toList();
    }
    
    public static boolean assignDeliveryPerson(UUID orderId, UUID deliveryUUID, String deliveryName) {
        OrderData order = orders.get(orderId);
        // A missing order, or one not in READY (for example one already ACCEPTED), leaves the data
        // unchanged and returns false.
        if (order != null && order.getStatus() == OrderData.OrderStatus.READY) {
            order.setDeliveryPersonUUID(deliveryUUID);
            order.setDeliveryPersonName(deliveryName);
            order.setStatus(OrderData.OrderStatus.ACCEPTED);
            return true;
        }
        return false;
    }
    
    public static OrderData getDeliveryPersonCurrentOrder(UUID deliveryUUID) {
        // An order counts as active while it is ACCEPTED or PICKED_UP. If several match, which one
        // findFirst returns depends on the map's iteration order.
        return orders.values().stream()
                .filter(order -> order.getDeliveryPersonUUID() != null && 
                               order.getDeliveryPersonUUID().equals(deliveryUUID) &&
                               (order.getStatus() == OrderData.OrderStatus.ACCEPTED ||
                                order.getStatus() == OrderData.OrderStatus.PICKED_UP))
                .findFirst()
                .orElse(null);
    }
    
    // 玩家数据管理
    public static PlayerData getOrCreatePlayer(UUID playerUUID) {
        return players.computeIfAbsent(playerUUID, PlayerData::new);
    }
    
    public static PlayerData getPlayerData(UUID playerUUID) {
        return players.get(playerUUID);
    }
    
    public static int getPlayerBalance(UUID playerUUID) {
        // Reading a balance also creates the player record if it is absent.
        return getOrCreatePlayer(playerUUID).getBalance();
    }
    
    public static void addPlayerBalance(UUID playerUUID, int amount) {
        getOrCreatePlayer(playerUUID).addBalance(amount);
    }
    
    public static boolean subtractPlayerBalance(UUID playerUUID, int amount) {
        PlayerData player = getOrCreatePlayer(playerUUID);
        // Money is taken only if the balance covers the amount. With a balance of 50, a request
        // for 60 returns false and leaves the balance unchanged, while a request for 50 leaves 0.
        if (player.getBalance() >= amount) {
            player.subtractBalance(amount);
            return true;
        }
        return false;
    }
    
    // 获取玩家的订单
    public static List<OrderData> getCustomerOrders(UUID customerUUID) {
        return orders.values().stream()
                .filter(order -> order.getCustomerUUID().equals(customerUUID))
                .sorted(Comparator.comparingInt(OrderData::getOrderNumber).reversed())
                .toList();
    }
    
    public static List<OrderData> getShopOrders(UUID shopUUID) {
        return orders.values().stream()
                .filter(order -> order.getShopUUID().equals(shopUUID))
                .sorted(Comparator.comparingInt(OrderData::getOrderNumber).reversed())
                .toList();
    }
    
    // 完成订单
    public static void completeOrder(UUID orderId) {
        OrderData order = orders.get(orderId);
        if (order != null) {
            order.setStatus(OrderData.OrderStatus.DELIVERED);
            // 给商家转账
            addPlayerBalance(order.getShopUUID(), order.getTotalPrice() + order.getPackingFee());
            // 给外卖员转账
            if (order.getDeliveryPersonUUID() != null) {
                addPlayerBalance(order.getDeliveryPersonUUID(), order.getDeliveryFee());
            }
        }
    }
    
    // 取消订单
    public static void cancelOrder(UUID orderId) {
        OrderData order = orders.get(orderId);
        // Only PENDING orders can be cancelled, and the refund is the price plus the packing fee,
        // for example 100 + 5 = 105.
        if (order != null && order.getStatus() == OrderData.OrderStatus.PENDING) {
            order.setStatus(OrderData.OrderStatus.CANCELLED);
            // 退款给玩家
            addPlayerBalance(order.getCustomerUUID(), order.getTotalPrice() + order.getPackingFee());
        }
    }

    public static void addComplaint(Complaint complaint) {
        complaints.put(complaint.getId(), complaint);
    }

    public static Complaint getComplaint(UUID id) {
        return complaints.get(id);
    }

    public static List<Complaint> getComplaintsAgainst(UUID targetUUID) {
        return complaints.values().stream()
                .filter(c -> c.getTargetUUID() != null && c.getTargetUUID().equals(targetUUID))
                .sorted(Comparator.comparingLong(Complaint::getCreateTime).reversed())
                .toList();
    }

    public static List<Complaint> getComplaintsByCustomer(UUID customerUUID) {
        return complaints.values().stream()
                .filter(c -> c.getCustomerUUID() != null && c.getCustomerUUID().equals(customerUUID))
                .sorted(Comparator.comparingLong(Complaint::getCreateTime).reversed())
                .toList();
    }

    public static Collection<Complaint> getAllComplaints() {
        // Returns the map's live values view rather than a copy, so later changes to the map show
        // through it.
        return complaints.values();
    }

    public static Collection<ShopData> getAllShops() {
        return shops.values();
    }

    public static void clearShops() {
        shops.clear();
    }

    public static void removeShop(UUID ownerUUID) {
        // Removes only the shop; orders that reference its UUID stay in the orders map.
        shops.remove(ownerUUID);
    }

    public static Map<UUID, OrderData> getAllOrders() {
        // Returns the backing map itself, so changes made by callers change the stored orders.
        return orders;
    }

    public static Collection<PlayerData> getAllPlayers() {
        return players.values();
    }

}
