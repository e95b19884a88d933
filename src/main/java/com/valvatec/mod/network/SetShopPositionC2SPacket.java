/*
 * Lets a shop owner set their shop's stored position to where they are standing. The packet
 * carries no data: the sender comes from the payload context. On the server, handle rejects
 * players without player data or without shop-owner status. Otherwise it creates the shop record
 * if needed, stores the player's exact coordinates, marks the data dirty and replies with the
 * coordinates rounded to whole numbers.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SetShopPositionC2SPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SetShopPositionC2SPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
            "fooddelivery", "set_shop_position_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, SetShopPositionC2SPacket> STREAM_CODEC =
        StreamCodec.ofMember((packet, buf) -> packet.write(buf), SetShopPositionC2SPacket::new);

    @Override
    public CustomPacketPayload.Type<SetShopPositionC2SPacket> type() {
        return TYPE;
    }

    /**
     * The constructors and write are empty because there is nothing to encode; the codec still
     * needs both directions.
     */
    public SetShopPositionC2SPacket() {}
    public SetShopPositionC2SPacket(FriendlyByteBuf buf) {}
    public void write(FriendlyByteBuf buf) {}

    public static void handle(SetShopPositionC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            PlayerData playerData = DeliveryData.getPlayerData(player.getUUID());
            // A player with no data record gets the same rejection as one who is not a shop owner.
            if (playerData == null || !playerData.isShopOwner()) {
                player.sendSystemMessage(Component.literal("【店铺定位】你不是商家，无法设置店铺定位")
                    .withStyle(style -> style.withColor(0xE74C3C)));
                return;
            }

            // getOrCreateShop means an owner with no shop record yet gets one here, not an error.
            ShopData shop = DeliveryData.getOrCreateShop(player.getUUID());
            // The position is stored at full double precision, not snapped to a block.
            shop.setPosition(player.getX(), player.getY(), player.getZ());
            DeliverySavedData.markDirty(player.level());

            // %.0f rounds only for display: standing at X 12.6 shows 13 in the message, while 12.6
            // stays stored.
            player.sendSystemMessage(Component.literal("【店铺定位】已将店铺位置设为当前坐标 ("
                + String.format("%.0f", player.getX()) + ", "
                + String.format("%.0f", player.getY()) + ", "
                + String.format("%.0f", player.getZ()) + ")")
                .withStyle(style -> style.withColor(0x27AE60)));
        });
    }
}
