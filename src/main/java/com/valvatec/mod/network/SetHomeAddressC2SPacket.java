/*
 * Carries three coordinates from the client to the server, where handle stores them as the
 * sender's home address. write sends x, y, z as doubles in that order, and the buffer constructor
 * reads them back in the same order, so the two must change together. On the server thread the
 * handler saves the address and marks the saved data dirty. It then sends the updated PlayerData
 * back in a sync packet and posts a chat confirmation.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 设置收货地址（顾客当前位置）
 */
public class SetHomeAddressC2SPacket implements CustomPacketPayload {
    public static final Type<SetHomeAddressC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "set_home_address_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, SetHomeAddressC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(SetHomeAddressC2SPacket::write, SetHomeAddressC2SPacket::new);

    private final double x, y, z;

    @Override
    public Type<SetHomeAddressC2SPacket> type() {
        return TYPE;
    }

    public SetHomeAddressC2SPacket(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SetHomeAddressC2SPacket(FriendlyByteBuf buf) {
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    public static void handle(SetHomeAddressC2SPacket msg, IPayloadContext context) {
        // enqueueWork runs the body on the main server thread instead of the network thread, so
        // player data is changed where the game logic reads it.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // A missing player ends the handler before any data is touched.
            if (player == null) return;

            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
            playerData.setHomeAddress(msg.x, msg.y, msg.z);
            DeliverySavedData.markDirty(player.level());

            // 同步到客户端，界面从客户端副本读取地址
            PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(playerData));

            // %.0f rounds each coordinate for display, so 12.6 shows as 13, while the stored
            // address keeps full precision.
            player.sendSystemMessage(Component.literal("【收货地址】已将收货地址设为当前坐标 ("
                + String.format("%.0f", msg.x) + ", "
                + String.format("%.0f", msg.y) + ", "
                + String.format("%.0f", msg.z) + ")")
                .withStyle(style -> style.withColor(0x27AE60)));
        });
    }
}
