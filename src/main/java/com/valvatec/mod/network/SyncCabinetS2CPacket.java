/*
 * Sends a smart delivery cabinet's state from server to client. The payload is a CabinetSnapshot
 * plus an optional feedback string of at most 64 characters. On the client main thread, handle
 * applies the snapshot to the open cabinet menu. It shows the feedback only when the cabinet
 * screen is also open and the text is non-empty. If the player no longer has a cabinet menu open,
 * the packet has no effect.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.menu.CabinetSnapshot;
import com.valvatec.mod.menu.SmartDeliveryCabinetMenu;
import com.valvatec.mod.screen.SmartDeliveryCabinetScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncCabinetS2CPacket implements CustomPacketPayload {

    public static final Type<SyncCabinetS2CPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "sync_cabinet_s2_c_packet"));

    public static final StreamCodec<FriendlyByteBuf, SyncCabinetS2CPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncCabinetS2CPacket::write, SyncCabinetS2CPacket::new);

    private final CabinetSnapshot snapshot;
    /**
     * An empty string means no feedback; the constructor maps null to empty, so handle can call
     * isEmpty without a null check.
     */
    private final String feedback;

    @Override
    public Type<SyncCabinetS2CPacket> type() {
        return TYPE;
    }

    public SyncCabinetS2CPacket(CabinetSnapshot snapshot, String feedback) {
        this.snapshot = snapshot;
        this.feedback = feedback == null ? "" : feedback;
    }

    public SyncCabinetS2CPacket(FriendlyByteBuf buf) {
        this.snapshot = CabinetSnapshot.read(buf);
        // The 64-character limit matches the one in write, so both sides agree on the maximum
        // length.
        this.feedback = buf.readUtf(64);
    }

    public void write(FriendlyByteBuf buf) {
        // The snapshot is encoded first and the feedback second; the buffer constructor reads in
        // that same order.
        snapshot.write(buf);
        buf.writeUtf(feedback, 64);
    }

    public static void handle(SyncCabinetS2CPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.containerMenu instanceof SmartDeliveryCabinetMenu menu) {
                menu.applySnapshot(msg.snapshot);
                // The snapshot is applied even when another screen is showing; only the feedback
                // needs the cabinet screen.
                if (mc.screen instanceof SmartDeliveryCabinetScreen screen && !msg.feedback.isEmpty()) {
                    screen.showFeedback(msg.feedback);
                }
            }
        });
    }
}
