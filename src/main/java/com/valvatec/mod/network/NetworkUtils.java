/*
 * Builds server-to-client sync packets from the shared DeliveryData store and sends each one to a
 * single online player through PacketDistributor.sendToPlayer. The three order-list methods turn
 * OrderData records into SyncOrderListS2CPacket.OrderInfo entries using the same argument order.
 * They differ only in which orders they read, whether a distance is computed, and which list type
 * constant tags the packet. The broadcast methods walk the server's online player list and pick
 * recipients before sending or calling the per-player methods. Recipients are delivery persons,
 * the player whose UUID equals a shop UUID, or players whose open cabinet menu sits at a given
 * position. Each method returns at once when its player, server or level argument is null.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.menu.CabinetSnapshot;
import com.valvatec.mod.menu.SmartDeliveryCabinetMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 网络同步工具类 - 用于向客户端同步数据
 */
public class NetworkUtils {
    
    /**
     * 同步玩家数据到指定玩家
     */
    public static void syncPlayerData(ServerPlayer player, PlayerData playerData) {
        // Both arguments are required; if either is null nothing is sent and no exception is
        // raised.
        if (player == null || playerData == null) return;
        
        SyncPlayerDataS2CPacket packet = new SyncPlayerDataS2CPacket(playerData);
        PacketDistributor.sendToPlayer(player, packet);
    }
    
    /**
     * 同步可接订单列表到所有在线配送员
     */
    public static void syncAvailableOrdersToAllDeliveryPersons(MinecraftServer server) {
        if (server == null) return;
        
        // 只发送给在线的配送员
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // 检查玩家是否是配送员
            PlayerData playerData = DeliveryData.getPlayerData(player.getUUID());
            // DeliveryData.getPlayerData can return null for an online player with no stored
            // record. The null check skips those players along with players who are not delivery
            // persons.
            if (playerData != null && playerData.isDeliveryPerson()) {
                // Each delivery person gets a separate call rather than one shared packet, because
                // the order list and its distances are rebuilt for every recipient.
                syncAvailableOrdersToPlayer(player); // 各配送员的距离各不相同
            }
        }
    }
    
    /**
     * 同步可接订单列表到指定玩家
     */
    public static void syncAvailableOrdersToPlayer(ServerPlayer player) {
        if (player == null) return;
        
        // 获取可接订单
        List<OrderData> availableOrders = DeliveryData.getAvailableOrders();
        
        // 转换为网络传输格式
        List<SyncOrderListS2CPacket.OrderInfo> orderInfos = new ArrayList<>();
        // An empty available-order list still leads to a packet being built and sent, carrying
        // zero entries.
        for (OrderData order : availableOrders) {
            // The distance is the straight-line distance from the player's current position to the
            // shop coordinates. distanceToSqr returns the squared value and Math.sqrt takes its
            // root; for example, a shop 3 blocks east and 4 blocks north at the same height gives
            // 25, so 5.0 is sent. Arguments must follow the OrderInfo constructor order exactly,
            // and the other two builders repeat this sequence.
            orderInfos.add(new SyncOrderListS2CPacket.OrderInfo(
                order.getOrderId(),
                order.getOrderNumber(),
                order.getShopName(),
                order.getCustomerName(),
                order.getItemsDescription(),
                order.getTotalPrice(),
                order.getDeliveryFee(),
                order.getPackingFee(), // 打包费
                order.getRefundStatus().name(), // 退货状态
                Math.sqrt(player.distanceToSqr(order.getShopX(), order.getShopY(), order.getShopZ())), // distance
                order.getStatus().name(),
                order.getCreateTime(),
                order.getAcceptTime(),
                order.getDeliverTime(),
                order.getShopX(),
                order.getShopY(),
                order.getShopZ(),
                order.getCustomerX(),
                order.getCustomerY(),
                order.getCustomerZ()
            ));
        }
        
        // 发送给该玩家
        SyncOrderListS2CPacket packet = new SyncOrderListS2CPacket(orderInfos);
        // This packet uses the single-argument constructor with no explicit type constant, unlike
        // the shop-order and current-order packets below.
        PacketDistributor.sendToPlayer(player, packet);
    }
    
    /**
     * 同步商店列表到所有在线玩家
     */
    public static void syncShopListToAllPlayers(MinecraftServer server) {
        // The shop collection is fetched once before the loop, so every online player is sent a
        // packet built from that same collection.
        if (server == null) return;
        
        // 获取所有商店数据
        Collection<ShopData> shops = DeliveryData.getAllShops();
        
        // 发送给所有在线玩家
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            SyncShopListS2CPacket packet = new SyncShopListS2CPacket(shops);
            PacketDistributor.sendToPlayer(player, packet);
        }
    }
    
    public static void syncShopListToPlayer(ServerPlayer player) {
        // This is the per-player counterpart of syncShopListToAllPlayers and sends the full shop
        // collection to one player only.
        if (player == null) return;
        
        // 获取所有商店数据
        Collection<ShopData> shops = DeliveryData.getAllShops();
        
        // 发送给指定玩家
        SyncShopListS2CPacket packet = new SyncShopListS2CPacket(shops);
        PacketDistributor.sendToPlayer(player, packet);
    }
    
    /**
     * 同步商店订单列表到店主
     */
    public static void syncShopOrdersToPlayer(ServerPlayer player, UUID shopUUID) {
        if (player == null || shopUUID == null) return;
        
        // 获取该商店的所有订单
        List<OrderData> shopOrders = DeliveryData.getShopOrders(shopUUID);
        
        // 转换为网络传输格式
        List<SyncOrderListS2CPacket.OrderInfo> orderInfos = new ArrayList<>();
        for (OrderData order : shopOrders) {
            // Distance is fixed at 0.0 here because no player position is involved in the shop
            // owner's list. Status and refund status travel as enum names, as in the other
            // builders.
            orderInfos.add(new SyncOrderListS2CPacket.OrderInfo(
                order.getOrderId(),
                order.getOrderNumber(),
                order.getShopName(),
                order.getCustomerName(),
                order.getItemsDescription(),
                order.getTotalPrice(),
                order.getDeliveryFee(),
                order.getPackingFee(), // 打包费
                order.getRefundStatus().name(), // 退货状态
                0.0, // distance
                order.getStatus().name(),
                order.getCreateTime(),
                order.getAcceptTime(),
                order.getDeliverTime(),
                order.getShopX(),
                order.getShopY(),
                order.getShopZ(),
                order.getCustomerX(),
                order.getCustomerY(),
                order.getCustomerZ()
            ));
        }
        
        // 发送给指定店主（orderType=1）
        SyncOrderListS2CPacket packet = new SyncOrderListS2CPacket(orderInfos, SyncOrderListS2CPacket.TYPE_SHOP_ORDERS);
        // TYPE_SHOP_ORDERS tags the packet so it can be told apart from the available-order and
        // current-order lists, which use the same packet class.
        PacketDistributor.sendToPlayer(player, packet);
    }
    
    /**
     * 同步商店订单到在线的店主
     */
    public static void syncNewOrderToShopOwner(MinecraftServer server, UUID shopUUID) {
        if (server == null || shopUUID == null) return;
        
        // 遍历所有在线玩家，找到UUID与店铺UUID一致的玩家并同步订单
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // A shop is identified by its owner's UUID, so the owner is found by comparing each
            // online player's UUID to shopUUID. The loop stops at the first match, and nothing is
            // sent when the owner is offline.
            if (player.getUUID().equals(shopUUID)) {
                syncShopOrdersToPlayer(player, shopUUID);
                break;
            }
        }
    }

    /**
     * Sends a cabinet snapshot to every online player whose open container is a
     * SmartDeliveryCabinetMenu for the block at pos. Players with other menus open, or viewing a
     * cabinet elsewhere, are skipped. On a client-side level getServer() returns null, so nothing
     * is sent there.
     */
    public static void syncCabinetToViewers(Level level, BlockPos pos, CabinetSnapshot snapshot) {
        if (level == null || level.getServer() == null) return;
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            if (p.containerMenu instanceof SmartDeliveryCabinetMenu menu) {
                // A menu with no block position is skipped rather than compared. Because pos is
                // the argument to equals, a null pos matches nothing.
                if (menu.getBlockPos() != null && menu.getBlockPos().equals(pos)) {
                    PacketDistributor.sendToPlayer(p, new SyncCabinetS2CPacket(snapshot, ""));
                }
            }
        }
    }
    
    /**
     * 同步配送员当前订单
     */
    public static void syncCurrentOrderToPlayer(ServerPlayer player) {
        if (player == null) return;
        
        // 获取配送员当前订单
        OrderData currentOrder = DeliveryData.getDeliveryPersonCurrentOrder(player.getUUID());
        
        // 转换为网络传输格式
        List<SyncOrderListS2CPacket.OrderInfo> orderInfos = new ArrayList<>();
        // When the delivery person has no current order the list stays empty, and an empty packet
        // is still sent.
        if (currentOrder != null) {
            orderInfos.add(new SyncOrderListS2CPacket.OrderInfo(
                currentOrder.getOrderId(),
                currentOrder.getOrderNumber(),
                currentOrder.getShopName(),
                currentOrder.getCustomerName(),
                currentOrder.getItemsDescription(),
                currentOrder.getTotalPrice(),
                currentOrder.getDeliveryFee(),
                currentOrder.getPackingFee(),
                currentOrder.getRefundStatus().name(),
                0.0, // distance
                currentOrder.getStatus().name(),
                currentOrder.getCreateTime(),
                currentOrder.getAcceptTime(),
                currentOrder.getDeliverTime(),
                currentOrder.getShopX(),
                currentOrder.getShopY(),
                currentOrder.getShopZ(),
                currentOrder.getCustomerX(),
                currentOrder.getCustomerY(),
                currentOrder.getCustomerZ()
            ));
        }
        
        // 发送给该配送员（orderType=2）
        SyncOrderListS2CPacket packet = new SyncOrderListS2CPacket(orderInfos, SyncOrderListS2CPacket.TYPE_CURRENT_ORDER);
        // TYPE_CURRENT_ORDER marks this list of at most one order so it is kept apart from the
        // available and shop-order lists. Its distance is sent as 0.0.
        PacketDistributor.sendToPlayer(player, packet);
    }
}
