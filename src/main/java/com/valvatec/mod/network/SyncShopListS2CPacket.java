/*
 * Sends the server's whole shop list, with each shop's items, to a client, where it replaces the
 * shop list the client held. On the server, the Collection constructor snapshots the shops and
 * write flattens each shop, then its items, into the buffer. On the client, the FriendlyByteBuf
 * constructor rebuilds fresh ShopData and ShopItem objects from that stream, and handle swaps them
 * into DeliveryData on the client thread. The read and write loops must match field for field,
 * including the item count written after each shop's scalar fields.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.ShopData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncShopListS2CPacket implements CustomPacketPayload {
    public static final Type<SyncShopListS2CPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "sync_shop_list_s2_c_packet"));
    public static final StreamCodec<FriendlyByteBuf, SyncShopListS2CPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncShopListS2CPacket::write, SyncShopListS2CPacket::new);

    /**
     * Filled either from the server-side collection or by decoding; handle only iterates it.
     */
    private final List<ShopData> shops;

    @Override
    public Type<SyncShopListS2CPacket> type() {
        return TYPE;
    }

    public SyncShopListS2CPacket(Collection<ShopData> shops) {
        // Copying into a new ArrayList fixes which shops this packet holds, even if the source
        // collection later gains or loses members; the ShopData objects themselves are the same
        // references.
        this.shops = new ArrayList<>(shops);
    }

    public SyncShopListS2CPacket(FriendlyByteBuf buf) {
        // The leading count from write; each of the size iterations consumes one shop's fields and
        // then that shop's items.
        int size = buf.readInt();
        this.shops = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            UUID shopUUID = buf.readUUID();
            String shopName = buf.readUtf();
            boolean isOpen = buf.readBoolean();
            int discount = buf.readInt();
            String promotion = buf.readUtf();
            double posX = buf.readDouble();
            double posY = buf.readDouble();
            double posZ = buf.readDouble();
            float rating = buf.readFloat();
            int ratingCount = buf.readInt();
            int totalSales = buf.readInt();
            int deliveryFee = buf.readInt();
            int minDeliveryFee = buf.readInt();
            int minOrderPrice = buf.readInt();
            int packingFee = buf.readInt();

            // The shop is rebuilt on a new ShopData keyed by the UUID that write took from
            // getOwnerUUID, with the remaining fields applied through setters.
            ShopData shop = new ShopData(shopUUID);
            shop.setShopName(shopName);
            shop.setOpen(isOpen);
            shop.setDiscount(discount);
            shop.setPromotion(promotion);
            shop.setPosition(posX, posY, posZ);
            shop.setRating(rating);
            shop.setRatingCount(ratingCount);
            shop.setTotalSales(totalSales);
            shop.setDeliveryFee(deliveryFee);
            shop.setMinDeliveryFee(minDeliveryFee);
            shop.setMinOrderPrice(minOrderPrice);
            shop.setPackingFee(packingFee);

            // The per-shop item count follows the shop's scalar fields; a shop whose item list was
            // null on the server arrives here as an empty list.
            int itemCount = buf.readInt();
            List<ShopData.ShopItem> items = new ArrayList<>(itemCount);
            for (int j = 0; j < itemCount; j++) {
                String itemName = buf.readUtf();
                int price = buf.readInt();
                int stock = buf.readInt();
                String description = buf.readUtf();
                String category = buf.readUtf();
                boolean available = buf.readBoolean();
                ShopData.ShopItem item = new ShopData.ShopItem(itemName, price, stock, description, category);
                // Availability is not a constructor argument, so it is set after the item is
                // built.
                item.setAvailable(available);
                items.add(item);
            }
            shop.setItems(items);

            shops.add(shop);
        }
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(shops.size());
        for (ShopData shop : shops) {
            buf.writeUUID(shop.getOwnerUUID());
            buf.writeUtf(shop.getShopName());
            buf.writeBoolean(shop.isOpen());
            buf.writeInt(shop.getDiscount());
            // A null promotion, description or category is written as an empty string, so on the
            // client it reads back as empty, not null.
            buf.writeUtf(shop.getPromotion() != null ? shop.getPromotion() : "");
            buf.writeDouble(shop.getPosX());
            buf.writeDouble(shop.getPosY());
            buf.writeDouble(shop.getPosZ());
            buf.writeFloat(shop.getRating());
            buf.writeInt(shop.getRatingCount());
            buf.writeInt(shop.getTotalSales());
            buf.writeInt(shop.getDeliveryFee());
            buf.writeInt(shop.getMinDeliveryFee());
            buf.writeInt(shop.getMinOrderPrice());
            buf.writeInt(shop.getPackingFee());

            List<ShopData.ShopItem> items = shop.getItems();
            // A null item list writes a count of 0, so the reader always finds a count here. For
            // example, with null items, 0 is written and the loop below is skipped; with three
            // items, 3 is written, followed by three item records.
            buf.writeInt(items != null ? items.size() : 0);
            if (items != null) {
                for (ShopData.ShopItem item : items) {
                    buf.writeUtf(item.getItemName());
                    buf.writeInt(item.getPrice());
                    buf.writeInt(item.getStock());
                    buf.writeUtf(item.getDescription() != null ? item.getDescription() : "");
                    buf.writeUtf(item.getCategory() != null ? item.getCategory() : "");
                    buf.writeBoolean(item.isAvailable());
                }
            }
        }
    }

    public static void handle(SyncShopListS2CPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Clearing first makes the packet a full replacement: any shop missing from this list
            // disappears on the client.
            DeliveryData.clearShops();
            for (ShopData shop : msg.shops) {
                DeliveryData.addShop(shop);
            }
        });
    }
}
