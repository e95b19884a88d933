/*
 * Carries a cabinet's block position, name and dimension from server to client and, on arrival,
 * hands them to the minimap integration to add a waypoint. The codec pairs write with the buffer
 * constructor, so both must keep the same field order.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.integration.MinimapIntegration;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 在小地图上标记配送柜位置
 */
public class MinimapWaypointS2CPacket implements CustomPacketPayload {

    public static final Type<MinimapWaypointS2CPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("fooddelivery", "minimap_waypoint_s2_c_packet"));
    /**
     * ofMember uses write as the encoder and the buffer constructor as the decoder.
     */
    public static final StreamCodec<FriendlyByteBuf, MinimapWaypointS2CPacket> STREAM_CODEC = StreamCodec.ofMember(MinimapWaypointS2CPacket::write, MinimapWaypointS2CPacket::new);

    private final BlockPos pos;
    private final String name;
    private final String dimension;

    public Type<MinimapWaypointS2CPacket> type() { return TYPE; }

    public MinimapWaypointS2CPacket(BlockPos pos, String name, String dimension) {
        this.pos = pos;
        this.name = name;
        this.dimension = dimension;
    }

    public MinimapWaypointS2CPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        // Both strings are capped at 64 characters on read and on write. A longer value makes
        // writeUtf throw instead of truncating.
        this.name = buf.readUtf(64);
        this.dimension = buf.readUtf(64);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeUtf(name, 64);
        buf.writeUtf(dimension, 64);
    }

    public static void handle(MinimapWaypointS2CPacket msg, IPayloadContext context) {
        // enqueueWork runs the waypoint call on the client's main thread instead of the network
        // thread.
        context.enqueueWork(() -> {
            MinimapIntegration.addCabinetWaypoint(msg.pos, msg.name, msg.dimension);
        });
    }
}
