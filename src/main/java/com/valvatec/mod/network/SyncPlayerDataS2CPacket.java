/*
 * Carries one player's account fields from the server to that player's client. On the server, the
 * PlayerData constructor copies the values; write then serializes them in a fixed order. On the
 * client, the FriendlyByteBuf constructor reads them back in that same order, and handle copies
 * them into the client-side player record. STREAM_CODEC binds write and the buffer constructor
 * under the TYPE id. The buffer carries no field names, so reader and writer must stay
 * field-for-field in step.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.PlayerData;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncPlayerDataS2CPacket implements CustomPacketPayload {
    public static final Type<SyncPlayerDataS2CPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "sync_player_data_s2_c_packet"));
    /**
     * ofMember pairs the instance write method as encoder with the buffer constructor as decoder,
     * so the two must describe the same byte layout.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPlayerDataS2CPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncPlayerDataS2CPacket::write, SyncPlayerDataS2CPacket::new);

    private final int balance;
    private final boolean isShopOwner;
    private final boolean isDeliveryPerson;
    private final int totalOrders;
    private final int totalDeliveries;
    private final float deliveryRating;
    /**
     * When this is false, homeX, homeY and homeZ still travel in the packet, but handle ignores
     * them and clears the address instead.
     */
    private final boolean hasHomeAddress;
    private final double homeX, homeY, homeZ;

    @Override
    public Type<SyncPlayerDataS2CPacket> type() {
        return TYPE;
    }

    public SyncPlayerDataS2CPacket(PlayerData playerData) {
        this.balance = playerData.getBalance();
        this.isShopOwner = playerData.isShopOwner();
        this.isDeliveryPerson = playerData.isDeliveryPerson();
        this.totalOrders = playerData.getTotalOrders();
        this.totalDeliveries = playerData.getTotalDeliveries();
        this.deliveryRating = playerData.getDeliveryRating();
        this.hasHomeAddress = playerData.hasHomeAddress();
        this.homeX = playerData.getHomeX();
        this.homeY = playerData.getHomeY();
        this.homeZ = playerData.getHomeZ();
    }

    /**
     * Reads in exactly the order write emits them: int, two booleans, two ints, float, boolean,
     * three doubles. Adding or reordering a field means changing both methods together.
     */
    public SyncPlayerDataS2CPacket(FriendlyByteBuf buf) {
        this.balance = buf.readInt();
        this.isShopOwner = buf.readBoolean();
        this.isDeliveryPerson = buf.readBoolean();
        this.totalOrders = buf.readInt();
        this.totalDeliveries = buf.readInt();
        this.deliveryRating = buf.readFloat();
        this.hasHomeAddress = buf.readBoolean();
        this.homeX = buf.readDouble();
        this.homeY = buf.readDouble();
        this.homeZ = buf.readDouble();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(balance);
        buf.writeBoolean(isShopOwner);
        buf.writeBoolean(isDeliveryPerson);
        buf.writeInt(totalOrders);
        buf.writeInt(totalDeliveries);
        buf.writeFloat(deliveryRating);
        buf.writeBoolean(hasHomeAddress);
        buf.writeDouble(homeX);
        buf.writeDouble(homeY);
        buf.writeDouble(homeZ);
    }

    /**
     * enqueueWork moves the update off the network thread onto the main client thread, where the
     * client-side records are used.
     */
    public static void handle(SyncPlayerDataS2CPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Before the client has joined a world there is no local player, and the update is
            // skipped rather than stored under some other key.
            if (Minecraft.getInstance().player != null) {
                // The packet carries no UUID, so its data is always filed under the receiving
                // player's own UUID.
                PlayerData playerData = DeliveryData.getOrCreatePlayer(Minecraft.getInstance().player.getUUID());
                playerData.setBalance(msg.balance);
                playerData.setShopOwner(msg.isShopOwner);
                playerData.setDeliveryPerson(msg.isDeliveryPerson);
                playerData.setTotalOrders(msg.totalOrders);
                playerData.setTotalDeliveries(msg.totalDeliveries);
                playerData.setDeliveryRating(msg.deliveryRating);
                // The flag chooses between setting and clearing, so a home removed on the server
                // is also removed on the client rather than left stale.
                if (msg.hasHomeAddress) {
                    playerData.setHomeAddress(msg.homeX, msg.homeY, msg.homeZ);
                } else {
                    playerData.clearHomeAddress();
                }
            }
        });
    }
}
