/*
 * Sends one int balance from the server to the client, where handle writes it into the local
 * player's PlayerData in DeliveryData so client screens read the new value. write and the buffer
 * constructor each handle exactly one int, so they stay in step.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 同步余额到客户端
 */
public class SyncBalanceS2CPacket implements CustomPacketPayload {
    public static final Type<SyncBalanceS2CPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "sync_balance_s2_c_packet"));
    public static final StreamCodec<FriendlyByteBuf, SyncBalanceS2CPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncBalanceS2CPacket::write, SyncBalanceS2CPacket::new);

    private final int balance;

    @Override
    public Type<SyncBalanceS2CPacket> type() {
        return TYPE;
    }

    public SyncBalanceS2CPacket(int balance) {
        this.balance = balance;
    }

    public SyncBalanceS2CPacket(FriendlyByteBuf buf) {
        this.balance = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(balance);
    }

    public static void handle(SyncBalanceS2CPacket msg, IPayloadContext context) {
        // Runs on the client main thread; if there is no local player yet, such as outside a
        // world, the balance is dropped instead of stored.
        context.enqueueWork(() -> {
            if (Minecraft.getInstance().player != null) {
                // The record is found by the local player's UUID, the same key PersonalCenterMenu
                // reads from.
                DeliveryData.getOrCreatePlayer(Minecraft.getInstance().player.getUUID()).setBalance(msg.balance);
            }
        });
    }
}
