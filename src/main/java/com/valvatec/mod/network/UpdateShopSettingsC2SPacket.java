/*
 * Carries a shop owner's edited settings from the client to the server and applies them to the
 * sender's shop. The eight-argument constructor builds the packet on the client, while write and
 * the buffer constructor move the eight fields in one fixed order. On the server, handle
 * overwrites the shop's settings and moves its position to where the sender stands. It then flags
 * the sender as a shop owner, pushes the refreshed shop list to every player, and marks the save
 * data dirty.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.ShopData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class UpdateShopSettingsC2SPacket implements CustomPacketPayload {
    public static final Type<UpdateShopSettingsC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "update_shop_settings_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, UpdateShopSettingsC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(UpdateShopSettingsC2SPacket::write, UpdateShopSettingsC2SPacket::new);

    private final String shopName;
    private final boolean isOpen;
    private final int discount;
    private final String promotion;
    private final int deliveryFee, minDeliveryFee, minOrderPrice, packingFee;

    @Override
    public Type<UpdateShopSettingsC2SPacket> type() {
        return TYPE;
    }

    public UpdateShopSettingsC2SPacket(String shopName, boolean isOpen, int discount, String promotion,
                                       int deliveryFee, int minDeliveryFee, int minOrderPrice, int packingFee) {
        this.shopName = shopName;
        this.isOpen = isOpen;
        this.discount = discount;
        this.promotion = promotion;
        this.deliveryFee = deliveryFee;
        this.minDeliveryFee = minDeliveryFee;
        this.minOrderPrice = minOrderPrice;
        this.packingFee = packingFee;
    }

    /**
     * Field order here mirrors write exactly: string, boolean, int, string, then four ints.
     */
    public UpdateShopSettingsC2SPacket(FriendlyByteBuf buf) {
        this.shopName = buf.readUtf();
        this.isOpen = buf.readBoolean();
        this.discount = buf.readInt();
        this.promotion = buf.readUtf();
        this.deliveryFee = buf.readInt();
        this.minDeliveryFee = buf.readInt();
        this.minOrderPrice = buf.readInt();
        this.packingFee = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(shopName);
        buf.writeBoolean(isOpen);
        buf.writeInt(discount);
        buf.writeUtf(promotion);
        buf.writeInt(deliveryFee);
        buf.writeInt(minDeliveryFee);
        buf.writeInt(minOrderPrice);
        buf.writeInt(packingFee);
    }

    public static void handle(UpdateShopSettingsC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) {
                // The shop is looked up by the sender's UUID; nothing in the packet names which
                // shop to edit.
                ShopData shop = DeliveryData.getOrCreateShop(player.getUUID());
                shop.setShopName(msg.shopName);
                shop.setOpen(msg.isOpen);
                shop.setDiscount(msg.discount);
                shop.setPromotion(msg.promotion);
                shop.setDeliveryFee(msg.deliveryFee);
                shop.setMinDeliveryFee(msg.minDeliveryFee);
                shop.setMinOrderPrice(msg.minOrderPrice);
                shop.setPackingFee(msg.packingFee);
                // Each settings update also moves the shop to the sender's current coordinates, so
                // saving settings while standing somewhere else relocates the shop.
                shop.setPosition(player.getX(), player.getY(), player.getZ());

                // The owner flag is set on every update, so the sender is a shop owner once any
                // settings packet has been applied.
                DeliveryData.getOrCreatePlayer(player.getUUID()).setShopOwner(true);

                // The resync sends the complete shop list to all players, not just this shop, so
                // every client's list reflects the new settings.
                NetworkUtils.syncShopListToAllPlayers(player.server);
                DeliverySavedData.markDirty(player.level());
            }
        });
    }
}
