/*
 * Carries an appeal from the player a complaint was filed against to the server. The client
 * encodes a complaint id and the appeal text. On the server, handle looks up the complaint in
 * DeliveryData and requires the sender to be its target and the complaint not to be RESOLVED. It
 * then stores the text, sets the status to APPEALED, marks the saved data dirty and reopens the
 * dispute center. A failed check sends a chat message and returns without changing anything.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.Complaint;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SubmitAppealC2SPacket implements CustomPacketPayload {

    /**
     * Payload key; both sides must register this same namespace and path for the packet to be
     * routed to handle.
     */
    public static final Type<SubmitAppealC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "submit_appeal_c2_s_packet"));

    /**
     * Binds write to the buffer constructor, so both must keep the same field order: the complaint
     * UUID first, then the appeal string.
     */
    public static final StreamCodec<FriendlyByteBuf, SubmitAppealC2SPacket> STREAM_CODEC = 
            StreamCodec.ofMember(SubmitAppealC2SPacket::write, SubmitAppealC2SPacket::new);

    private final UUID complaintId;
    private final String appeal;

    @Override
    public Type<SubmitAppealC2SPacket> type() {
        return TYPE;
    }

    public SubmitAppealC2SPacket(UUID complaintId, String appeal) {
        this.complaintId = complaintId;
        // A null appeal becomes an empty string, so write never hands null to writeUtf.
        this.appeal = appeal != null ? appeal : "";
    }

    public SubmitAppealC2SPacket(FriendlyByteBuf buf) {
        this.complaintId = buf.readUUID();
        this.appeal = buf.readUtf();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(complaintId);
        buf.writeUtf(appeal);
    }

    public static void handle(SubmitAppealC2SPacket msg, IPayloadContext context) {
        // enqueueWork runs the lambda on the main game thread, so reading and changing shared
        // complaint data happens there and not on the network thread.
        context.enqueueWork(() -> {
            var player = (ServerPlayer) context.player();
            if (player != null) {
                Complaint complaint = DeliveryData.getComplaint(msg.complaintId);
                if (complaint == null) {
                    player.sendSystemMessage(Component.literal("【申诉】投诉记录不存在")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }

                // Only the complaint's target may appeal; the complainant and any third player are
                // refused here.
                if (!player.getUUID().equals(complaint.getTargetUUID())) {
                    player.sendSystemMessage(Component.literal("【申诉】只有被投诉方可以申诉")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }

                // Only RESOLVED is refused, so a complaint already in APPEALED can be appealed
                // again, and the new text replaces the earlier appeal.
                if (complaint.getStatus() == Complaint.Status.RESOLVED) {
                    player.sendSystemMessage(Component.literal("【申诉】该投诉已处理，无法再申诉")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }

                complaint.setAppeal(msg.appeal);
                complaint.setStatus(Complaint.Status.APPEALED);

                // Runs after both setters, so the saved state holds the appeal text together with
                // the new status.
                DeliverySavedData.markDirty(player.level());

                player.sendSystemMessage(Component.literal("【申诉】已提交申诉内容")
                    .withStyle(s -> s.withColor(0x27AE60)));

                // Reopens the dispute center so the player sees the complaint with its updated
                // status.
                MenuOpener.openDisputeCenter(player);
            }
        });
    }
}
