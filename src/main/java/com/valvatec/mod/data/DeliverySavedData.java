/*
 * Keeps the delivery system's players, shops, orders and complaints in one world saved-data
 * record, moving them between the static store `DeliveryData` and NBT. Loading first clears
 * `DeliveryData` through `init` and then rebuilds each record from the "players", "shops",
 * "orders" and "complaints" lists. Saving walks `DeliveryData` and writes the same keys back. A
 * copy of the last tag loaded or written is kept in `dataCache`, so `reloadToMemory` can roll
 * memory back to that snapshot and `saveCurrentToCache` can refresh it. Instances come from `get`
 * on a server level, and the static `markDirty` always goes to the overworld's instance.
 */
package com.valvatec.mod.data;

import com.valvatec.mod.FoodDeliveryMod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 外卖系统数据持久化
 * 将玩家、店铺、订单、投诉数据自动保存到服务端 NBT 文件
 */
public class DeliverySavedData extends SavedData {

    /**
     * Key under which the level's data storage files this record; changing it makes existing
     * worlds start from a new, empty record.
     */
    private static final String DATA_NAME = "fooddelivery_delivery_data";
    /**
     * Snapshot of the last tag loaded or written. It starts empty, so a `reloadToMemory` before
     * any load or save clears the store: the missing lists read as empty and the order counter
     * becomes 1.
     */
    private CompoundTag dataCache = new CompoundTag();

    /**
     * Constructor used when no saved file exists. Calling `init` here means a new record starts
     * from an empty static store, not from whatever a previously opened world left in memory.
     */
    public DeliverySavedData() {
        super();
        // 新存档：清掉上一个存档留在内存里的数据
        DeliveryData.init();
    }

    /**
     * Chains to the no-arg constructor so `init` runs first; `load` then resets the store again
     * itself before rebuilding.
     */
    public DeliverySavedData(CompoundTag tag) {
        this();
        // `copy()` deep-copies the tag, so later changes to the caller's tag do not alter the
        // rollback snapshot.
        dataCache = tag.copy();
        load(tag);
    }

    /**
     * Signature matching the registry-aware reader the `Factory` expects; `registries` is not
     * used, because every field is a plain NBT value.
     */
    public DeliverySavedData(CompoundTag tag, HolderLookup.Provider registries) {
        this(tag);
    }

    /**
     * Looks up this record in the level's data storage, reading it from disk or creating it on
     * first access. Levels that are not `ServerLevel` get null, so callers must null-check.
     */
    public static DeliverySavedData get(LevelAccessor level) {
        if (level instanceof ServerLevel serverLevel) {
            // The first `DeliverySavedData::new` resolves to the no-arg constructor for new data,
            // and the second resolves to the (tag, registries) constructor for stored data. The
            // null argument supplies no data-fixer type.
            return serverLevel.getDataStorage().computeIfAbsent(
                    new Factory<>(DeliverySavedData::new, DeliverySavedData::new, null),
                    DATA_NAME
            );
        }
        return null;
    }

    /**
     * Invoked by the data storage when this record is dirty; all serialization is in `writeAll`,
     * which `saveCurrentToCache` also uses.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        return writeAll(tag);
    }

    /**
     * Serializes the whole current `DeliveryData` into `tag` and refreshes `dataCache`. Every key
     * written here has a matching read in `load`, so a new field must be added on both sides, or
     * it is lost on the next load.
     */
    private CompoundTag writeAll(CompoundTag tag) {
        // 保存玩家数据
        ListTag playerList = new ListTag();
        for (PlayerData player : DeliveryData.getAllPlayers()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("uuid", player.getPlayerUUID());
            playerTag.putInt("balance", player.getBalance());
            playerTag.putBoolean("isShopOwner", player.isShopOwner());
            playerTag.putBoolean("isDeliveryPerson", player.isDeliveryPerson());
            playerTag.putBoolean("isCustomerService", player.isCustomerService());
            playerTag.putInt("totalDeliveries", player.getTotalDeliveries());
            playerTag.putDouble("deliveryRating", player.getDeliveryRating());
            playerTag.putInt("deliveryRatingCount", player.getDeliveryRatingCount());
            playerTag.putInt("totalOrders", player.getTotalOrders());
            // The home coordinates are written even when there is no address; `load` applies them
            // only when this flag is true.
            playerTag.putBoolean("hasHomeAddress", player.hasHomeAddress());
            playerTag.putDouble("homeX", player.getHomeX());
            playerTag.putDouble("homeY", player.getHomeY());
            playerTag.putDouble("homeZ", player.getHomeZ());
            playerList.add(playerTag);
        }
        tag.put("players", playerList);

        // 保存店铺数据
        ListTag shopList = new ListTag();
        for (ShopData shop : DeliveryData.getAllShops()) {
            CompoundTag shopTag = new CompoundTag();
            shopTag.putUUID("ownerUUID", shop.getOwnerUUID());
            shopTag.putString("shopName", shop.getShopName());
            shopTag.putBoolean("isOpen", shop.isOpen());
            shopTag.putInt("discount", shop.getDiscount());
            shopTag.putString("promotion", shop.getPromotion());
            shopTag.putDouble("posX", shop.getPosX());
            shopTag.putDouble("posY", shop.getPosY());
            shopTag.putDouble("posZ", shop.getPosZ());
            shopTag.putDouble("rating", shop.getRating());
            shopTag.putInt("ratingCount", shop.getRatingCount());
            shopTag.putInt("totalSales", shop.getTotalSales());
            shopTag.putInt("deliveryFee", shop.getDeliveryFee());
            shopTag.putInt("minDeliveryFee", shop.getMinDeliveryFee());
            shopTag.putInt("minOrderPrice", shop.getMinOrderPrice());
            shopTag.putInt("packingFee", shop.getPackingFee());
            // 保存店铺商品
            ListTag itemList = new ListTag();
            // Shop items are stored in list order and rebuilt in the same order by `load`.
            for (ShopData.ShopItem item : shop.getItems()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.putString("name", item.getItemName());
                itemTag.putInt("price", item.getPrice());
                itemTag.putInt("stock", item.getStock());
                itemTag.putString("description", item.getDescription());
                itemTag.putString("category", item.getCategory());
                itemTag.putBoolean("available", item.isAvailable());
                itemList.add(itemTag);
            }
            shopTag.put("items", itemList);
            shopList.add(shopTag);
        }
        tag.put("shops", shopList);

        // 保存订单数据（已完成超过24小时的订单除外）
        ListTag orderList = new ListTag();
        // Walks the values of the order map, which `load` fills keyed by order id.
        for (OrderData order : DeliveryData.getAllOrders().values()) {
            // 已完成且超过24小时的订单不保存
            if (order.getStatus() == OrderData.OrderStatus.DELIVERED && 
                order.getDeliverTime() > System.currentTimeMillis() - 86400000) {
                // 保存订单
            } else if (order.getStatus() != OrderData.OrderStatus.DELIVERED) {
                // 保存未完成的订单
            } else {
                // Only old delivered orders reach here; the two empty branches above fall through
                // to serialization.
                continue; // 跳过旧的已完成订单
            }
            
            CompoundTag orderTag = new CompoundTag();
            orderTag.putUUID("orderId", order.getOrderId());
            orderTag.putInt("orderNumber", order.getOrderNumber());
            orderTag.putUUID("customerUUID", order.getCustomerUUID());
            orderTag.putString("customerName", order.getCustomerName());
            orderTag.putUUID("shopUUID", order.getShopUUID());
            orderTag.putString("shopName", order.getShopName());
            orderTag.putInt("totalPrice", order.getTotalPrice());
            // Enum values are stored by `name()`, and `load` parses them with `valueOf`, so the
            // constant names themselves are the saved format.
            orderTag.putString("status", order.getStatus().name());
            orderTag.putInt("deliveryFee", order.getDeliveryFee());
            orderTag.putInt("packingFee", order.getPackingFee());
            orderTag.putString("refundStatus", order.getRefundStatus().name());
            orderTag.putString("refundReason", order.getRefundReason());
            orderTag.putString("refundRequester", order.getRefundRequester());
            orderTag.putBoolean("escalatedToPlatform", order.isEscalatedToPlatform());
            orderTag.putDouble("customerX", order.getCustomerX());
            orderTag.putDouble("customerY", order.getCustomerY());
            orderTag.putDouble("customerZ", order.getCustomerZ());
            orderTag.putDouble("shopX", order.getShopX());
            orderTag.putDouble("shopY", order.getShopY());
            orderTag.putDouble("shopZ", order.getShopZ());
            
            // The rider fields are written only when a rider is assigned; `load` sets them only
            // when the UUID key is present.
            if (order.getDeliveryPersonUUID() != null) {
                orderTag.putUUID("deliveryPersonUUID", order.getDeliveryPersonUUID());
                orderTag.putString("deliveryPersonName", order.getDeliveryPersonName());
            }
            orderTag.putInt("shopRating", order.getShopRating());
            orderTag.putBoolean("shopReviewed", order.isShopReviewed());
            // Null reviews are stored as empty strings so the key always holds a string; `load`
            // therefore reads them back as "" rather than null.
            orderTag.putString("shopReview", order.getShopReview() != null ? order.getShopReview() : "");
            orderTag.putInt("deliveryRating", order.getDeliveryRating());
            orderTag.putBoolean("deliveryReviewed", order.isDeliveryReviewed());
            orderTag.putString("deliveryReview", order.getDeliveryReview() != null ? order.getDeliveryReview() : "");
            // The timestamps are epoch milliseconds, the same clock as
            // `System.currentTimeMillis()` in the 24-hour filter above.
            orderTag.putLong("createTime", order.getCreateTime());
            orderTag.putLong("acceptTime", order.getAcceptTime());
            orderTag.putLong("deliverTime", order.getDeliverTime());
            
            // 保存订单物品
            ListTag itemList = new ListTag();
            for (OrderItem item : order.getItems()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.putString("itemName", item.getItemName());
                itemTag.putInt("quantity", item.getQuantity());
                itemTag.putInt("unitPrice", item.getUnitPrice());
                itemList.add(itemTag);
            }
            orderTag.put("items", itemList);
            
            orderList.add(orderTag);
        }
        tag.put("orders", orderList);

        // 保存投诉数据
        ListTag complaintList = new ListTag();
        for (Complaint c : DeliveryData.getAllComplaints()) {
            CompoundTag ct = new CompoundTag();
            ct.putUUID("id", c.getId());
            ct.putUUID("customerUUID", c.getCustomerUUID());
            ct.putString("customerName", c.getCustomerName());
            ct.putString("targetType", c.getTargetType().name());
            ct.putUUID("targetUUID", c.getTargetUUID());
            ct.putString("targetName", c.getTargetName());
            // The order link is optional; with no key, `load` leaves the complaint's order id
            // unset.
            if (c.getOrderId() != null) ct.putUUID("orderId", c.getOrderId());
            ct.putInt("orderNumber", c.getOrderNumber());
            ct.putString("reason", c.getReason());
            ct.putString("status", c.getStatus().name());
            ct.putString("appeal", c.getAppeal());
            ct.putLong("createTime", c.getCreateTime());
            ct.putString("resolution", c.getResolution().name());
            ct.putString("resolutionNote", c.getResolutionNote());
            ct.putString("resolvedBy", c.getResolvedBy());
            ct.putLong("resolvedTime", c.getResolvedTime());
            complaintList.add(ct);
        }
        tag.put("complaints", complaintList);

        // The snapshot is a separate copy because the storage writes `tag` itself out, while
        // `reloadToMemory` needs an unchanged version.
        dataCache = tag.copy();
        FoodDeliveryMod.LOGGER.info("外卖系统数据已保存");
        return tag;
    }

    /**
     * Clears the static store and rebuilds it from `tag`. Order counts: orders are loaded before
     * the counter is derived from them. Calling it at any time replaces all in-memory delivery
     * data.
     */
    public void load(CompoundTag tag) {
        // 初始化数据
        DeliveryData.init();

        // 加载玩家数据
        ListTag playerList = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag playerTag = playerList.getCompound(i);
            UUID uuid = playerTag.getUUID("uuid");
            // `getOrCreatePlayer` registers the player in the store. If two entries share a UUID,
            // they update the same object and the later one's values win.
            PlayerData player = DeliveryData.getOrCreatePlayer(uuid);
            player.setBalance(playerTag.getInt("balance"));
            player.setShopOwner(playerTag.getBoolean("isShopOwner"));
            player.setDeliveryPerson(playerTag.getBoolean("isDeliveryPerson"));
            player.setCustomerService(playerTag.getBoolean("isCustomerService"));
            player.setTotalDeliveries(playerTag.getInt("totalDeliveries"));
            // Stored as a double but held as a float, so the value is narrowed on load.
            player.setDeliveryRating((float) playerTag.getDouble("deliveryRating"));
            player.setDeliveryRatingCount(playerTag.getInt("deliveryRatingCount"));
            player.setTotalOrders(playerTag.getInt("totalOrders"));
            // The coordinates are applied only when the flag is set, so a player saved without an
            // address keeps whatever default `getOrCreatePlayer` gives.
            if (playerTag.getBoolean("hasHomeAddress")) {
                player.setHomeAddress(
                        playerTag.getDouble("homeX"),
                        playerTag.getDouble("homeY"),
                        playerTag.getDouble("homeZ")
                );
            }
        }

        // 加载店铺数据
        ListTag shopList = tag.getList("shops", Tag.TAG_COMPOUND);
        for (int i = 0; i < shopList.size(); i++) {
            CompoundTag shopTag = shopList.getCompound(i);
            UUID ownerUUID = shopTag.getUUID("ownerUUID");
            ShopData shop = DeliveryData.getOrCreateShop(ownerUUID);
            shop.setShopName(shopTag.getString("shopName"));
            shop.setOpen(shopTag.getBoolean("isOpen"));
            shop.setDiscount(shopTag.getInt("discount"));
            shop.setPromotion(shopTag.getString("promotion"));
            shop.setPosX(shopTag.getDouble("posX"));
            shop.setPosY(shopTag.getDouble("posY"));
            shop.setPosZ(shopTag.getDouble("posZ"));
            shop.setRating((float) shopTag.getDouble("rating"));
            shop.setRatingCount(shopTag.getInt("ratingCount"));
            shop.setTotalSales(shopTag.getInt("totalSales"));
            // A missing fee key falls back to a fixed default: delivery fee 10, minimum delivery
            // fee 1, minimum order price 0, packing fee 0.
            shop.setDeliveryFee(shopTag.contains("deliveryFee") ? shopTag.getInt("deliveryFee") : 10);
            shop.setMinDeliveryFee(shopTag.contains("minDeliveryFee") ? shopTag.getInt("minDeliveryFee") : 1);
            shop.setMinOrderPrice(shopTag.contains("minOrderPrice") ? shopTag.getInt("minOrderPrice") : 0);
            shop.setPackingFee(shopTag.contains("packingFee") ? shopTag.getInt("packingFee") : 0);

            // 加载商品
            List<ShopData.ShopItem> items = new ArrayList<>();
            ListTag itemList = shopTag.getList("items", Tag.TAG_COMPOUND);
            for (int j = 0; j < itemList.size(); j++) {
                CompoundTag itemTag = itemList.getCompound(j);
                ShopData.ShopItem item = new ShopData.ShopItem(
                        itemTag.getString("name"),
                        itemTag.getInt("price"),
                        itemTag.getInt("stock"),
                        itemTag.getString("description"),
                        itemTag.getString("category")
                );
                // A missing `available` key loads as true; only an explicit false marks the item
                // unavailable.
                item.setAvailable(!itemTag.contains("available") || itemTag.getBoolean("available"));
                items.add(item);
            }
            // Replaces the shop's item list wholesale with the rebuilt one.
            shop.setItems(items);
        }

        // 加载订单数据
        ListTag orderList = tag.getList("orders", Tag.TAG_COMPOUND);
        for (int i = 0; i < orderList.size(); i++) {
            CompoundTag orderTag = orderList.getCompound(i);
            UUID orderId = orderTag.getUUID("orderId");
            
            // 重建订单物品列表
            List<OrderItem> items = new ArrayList<>();
            ListTag itemList = orderTag.getList("items", Tag.TAG_COMPOUND);
            for (int j = 0; j < itemList.size(); j++) {
                CompoundTag itemTag = itemList.getCompound(j);
                OrderItem item = new OrderItem(
                        itemTag.getString("itemName"),
                        itemTag.getInt("quantity"),
                        itemTag.getInt("unitPrice")
                );
                items.add(item);
            }
            
            // The constructor takes only the core fields and the customer position; everything
            // else is restored through the setters below.
            OrderData order = new OrderData(
                    orderId,
                    orderTag.getInt("orderNumber"),
                    orderTag.getUUID("customerUUID"),
                    orderTag.getString("customerName"),
                    orderTag.getUUID("shopUUID"),
                    orderTag.getString("shopName"),
                    items,
                    orderTag.getInt("totalPrice"),
                    orderTag.getDouble("customerX"),
                    orderTag.getDouble("customerY"),
                    orderTag.getDouble("customerZ")
            );
            // `valueOf` requires the stored name to match a current `OrderStatus` constant
            // exactly; this call has no fallback, unlike the refund status below.
            order.setStatus(OrderData.OrderStatus.valueOf(orderTag.getString("status")));
            order.setShopX(orderTag.getDouble("shopX"));
            order.setShopY(orderTag.getDouble("shopY"));
            order.setShopZ(orderTag.getDouble("shopZ"));
            order.setDeliveryFee(orderTag.contains("deliveryFee") ? orderTag.getInt("deliveryFee") : 0);
            order.setPackingFee(orderTag.contains("packingFee") ? orderTag.getInt("packingFee") : 0);
            // A missing or unrecognised refund status resolves to NONE.
            if (orderTag.contains("refundStatus")) {
                try {
                    order.setRefundStatus(OrderData.RefundStatus.valueOf(orderTag.getString("refundStatus")));
                } catch (IllegalArgumentException ignored) {
                    order.setRefundStatus(OrderData.RefundStatus.NONE);
                }
            } else {
                order.setRefundStatus(OrderData.RefundStatus.NONE);
            }
            order.setRefundReason(orderTag.contains("refundReason") ? orderTag.getString("refundReason") : "");
            order.setRefundRequester(orderTag.contains("refundRequester") ? orderTag.getString("refundRequester") : "");
            // A missing key reads as false.
            order.setEscalatedToPlatform(orderTag.getBoolean("escalatedToPlatform"));
            
            // The rider is restored only when the UUID was saved; otherwise the order keeps the
            // constructor's unassigned state.
            if (orderTag.contains("deliveryPersonUUID")) {
                order.setDeliveryPersonUUID(orderTag.getUUID("deliveryPersonUUID"));
                order.setDeliveryPersonName(orderTag.getString("deliveryPersonName"));
            }
            // Tags without the split keys fall back to a single `rating` and `review`. Example:
            // `rating` = 4 and no `shopRating` gives a shop and a delivery rating of 4, and both
            // reviewed flags become true because 4 > 0. With no `rating`, both ratings are 0 and
            // both flags are false.
            int oldRating = orderTag.contains("rating") ? orderTag.getInt("rating") : 0;
            int shopRating = orderTag.contains("shopRating") ? orderTag.getInt("shopRating") : oldRating;
            int deliveryRating = orderTag.contains("deliveryRating") ? orderTag.getInt("deliveryRating") : oldRating;
            boolean shopReviewed = orderTag.contains("shopReviewed") ? orderTag.getBoolean("shopReviewed") : oldRating > 0;
            boolean deliveryReviewed = orderTag.contains("deliveryReviewed") ? orderTag.getBoolean("deliveryReviewed") : oldRating > 0;
            String legacyReview = orderTag.contains("review") ? orderTag.getString("review") : "";
            String shopReview = orderTag.contains("shopReview") ? orderTag.getString("shopReview") : legacyReview;
            String deliveryReview = orderTag.contains("deliveryReview") ? orderTag.getString("deliveryReview") : legacyReview;
            order.setShopRating(shopRating);
            order.setShopReviewed(shopReviewed);
            order.setShopReview(shopReview);
            order.setDeliveryRating(deliveryRating);
            order.setDeliveryReviewed(deliveryReviewed);
            order.setDeliveryReview(deliveryReview);
            order.setCreateTime(orderTag.getLong("createTime"));
            order.setAcceptTime(orderTag.getLong("acceptTime"));
            order.setDeliverTime(orderTag.getLong("deliverTime"));
            
            // The order is inserted straight into the map by id; a duplicate id overwrites the
            // earlier entry.
            DeliveryData.getAllOrders().put(orderId, order);
        }

        // The next order number is one past the highest loaded. For example, numbers 3, 7 and 5
        // give a counter of 8, and no orders gives 1. Because old delivered orders are not saved,
        // the counter can lie below numbers that were issued before them.
        int maxOrderNumber = DeliveryData.getAllOrders().values().stream()
                .mapToInt(OrderData::getOrderNumber)
                .max()
                .orElse(0);
        DeliveryData.setOrderCounter(maxOrderNumber + 1);

        // 加载投诉数据
        ListTag complaintList = tag.getList("complaints", Tag.TAG_COMPOUND);
        for (int i = 0; i < complaintList.size(); i++) {
            CompoundTag ct = complaintList.getCompound(i);
            // An unrecognised target type falls back to MERCHANT so the complaint still loads.
            Complaint.TargetType targetType;
            try {
                targetType = Complaint.TargetType.valueOf(ct.getString("targetType"));
            } catch (IllegalArgumentException e) {
                targetType = Complaint.TargetType.MERCHANT;
            }
            Complaint complaint = new Complaint(
                    ct.getUUID("id"),
                    ct.getUUID("customerUUID"),
                    ct.getString("customerName"),
                    targetType,
                    ct.getUUID("targetUUID"),
                    ct.getString("targetName")
            );
            // The order link is restored only when it was saved.
            if (ct.contains("orderId")) complaint.setOrderId(ct.getUUID("orderId"));
            complaint.setOrderNumber(ct.getInt("orderNumber"));
            complaint.setReason(ct.getString("reason"));
            // With no `status` key, the status stays as the constructor set it; an unrecognised
            // name becomes PENDING.
            if (ct.contains("status")) {
                try {
                    complaint.setStatus(Complaint.Status.valueOf(ct.getString("status")));
                } catch (IllegalArgumentException ignored) {
                    complaint.setStatus(Complaint.Status.PENDING);
                }
            }
            complaint.setAppeal(ct.getString("appeal"));
            complaint.setCreateTime(ct.getLong("createTime"));
            // A missing or unrecognised resolution resolves to NONE.
            if (ct.contains("resolution")) {
                try {
                    complaint.setResolution(Complaint.Resolution.valueOf(ct.getString("resolution")));
                } catch (IllegalArgumentException ignored) {
                    complaint.setResolution(Complaint.Resolution.NONE);
                }
            } else {
                complaint.setResolution(Complaint.Resolution.NONE);
            }
            // Missing resolution details default to empty strings and a zero resolved time.
            complaint.setResolutionNote(ct.contains("resolutionNote") ? ct.getString("resolutionNote") : "");
            complaint.setResolvedBy(ct.contains("resolvedBy") ? ct.getString("resolvedBy") : "");
            complaint.setResolvedTime(ct.contains("resolvedTime") ? ct.getLong("resolvedTime") : 0L);
            // Goes through `addComplaint` rather than writing to a collection directly, as orders
            // do.
            DeliveryData.addComplaint(complaint);
        }

        // Logged once per full load, including loads triggered by `reloadToMemory`.
        FoodDeliveryMod.LOGGER.info("外卖系统数据已加载");
    }

    /**
     * 标记数据需要保存
     */
    public void markDirty() {
        // Sets the flag the data storage checks before calling `save`; without it, in-memory
        // changes are not written out.
        super.setDirty();
    }

    /**
     * 在任意已加载维度上标记外卖数据需要保存。
     * 统一转到 overworld 的数据实例再 setDirty。
     */
    public static void markDirty(LevelAccessor level) {
        // Only server levels with a running server take part; any other accessor makes this a
        // no-op.
        if (level instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            // Every dimension is redirected to the overworld's record, so a change made in the
            // Nether marks the same instance that the overworld saves.
            ServerLevel overworld = serverLevel.getServer().overworld();
            // If the overworld record is not yet loaded, this call loads or creates it, and either
            // path resets `DeliveryData` through `init`.
            DeliverySavedData savedData = get(overworld);
            if (savedData != null) {
                savedData.markDirty();
            }
        }
    }
    /**
     * Throws away every in-memory change since the last snapshot by reloading `dataCache`; nothing
     * is marked dirty, so disk changes only when a later save runs.
     */
    public void reloadToMemory() {
        load(dataCache);
    }

    /**
     * Snapshots the current store without touching disk. `writeAll` already updates `dataCache`,
     * and it also logs its "saved" message here even though no file is written.
     */
    public void saveCurrentToCache() {
        CompoundTag tag = writeAll(new CompoundTag());
        dataCache = tag.copy();
    }

}
