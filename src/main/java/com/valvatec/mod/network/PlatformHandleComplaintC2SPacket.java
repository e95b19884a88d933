/*
 * Sends a platform staff member's ruling on a complaint from client to server, and applies it on
 * the server. The payload holds a complaint UUID, an action code and a note. The codec writes and
 * reads them in that order. The handler checks that the sender is customer service or has
 * permission level 2. It rejects missing or already resolved complaints, then records the ruling
 * and marks the saved data dirty. It then messages the handler and, if online, the customer and
 * the complaint target, and finally reopens the platform center.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.Complaint;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 平台处置投诉。UPHOLD -> 投诉成立 (UPHELD)；DISMISS -> 投诉不成立 (DISMISSED)。
 */
public class PlatformHandleComplaintC2SPacket implements CustomPacketPayload {

    public static final Type<PlatformHandleComplaintC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "platform_handle_complaint_c2_s_packet")
    );
    /**
     * write and the buffer constructor must keep the same field order (UUID, int, UTF string), or
     * decoding misreads every field after the mismatch.
     */
    public static final StreamCodec<FriendlyByteBuf, PlatformHandleComplaintC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(PlatformHandleComplaintC2SPacket::write, PlatformHandleComplaintC2SPacket::new);

    /**
     * Only ACTION_UPHOLD is tested when handling, so any action value other than 0 ends as a
     * dismissal.
     */
    public static final int ACTION_UPHOLD  = 0;
    public static final int ACTION_DISMISS = 1;

    @Override public Type<PlatformHandleComplaintC2SPacket> type() { return TYPE; }

    private final UUID complaintId;
    private final int action;
    private final String note;

    public PlatformHandleComplaintC2SPacket(UUID complaintId, int action, String note) {
        this.complaintId = complaintId;
        this.action = action;
        // A null note becomes an empty string, so that write and the later isBlank and trim calls
        // always get a non-null value.
        this.note = note != null ? note : "";
    }

    public PlatformHandleComplaintC2SPacket(FriendlyByteBuf buf) {
        this.complaintId = buf.readUUID();
        this.action = buf.readInt();
        this.note = buf.readUtf();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(complaintId);
        buf.writeInt(action);
        buf.writeUtf(note);
    }

    public static void handle(final PlatformHandleComplaintC2SPacket msg, final IPayloadContext context) {
        // The handler's checks and complaint changes run inside enqueueWork, on the server's main
        // thread rather than the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            PlayerData pd = DeliveryData.getOrCreatePlayer(player.getUUID());
            // Either the customer-service flag or operator permission level 2 is enough to pass.
            if (!pd.isCustomerService() && !player.hasPermissions(2)) {
                player.sendSystemMessage(Component.literal("【平台处理】你不是平台客服，无权限处理投诉")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            Complaint complaint = DeliveryData.getComplaint(msg.complaintId);
            if (complaint == null) {
                player.sendSystemMessage(Component.literal("【平台处理】投诉不存在")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            // This stops a second packet from overwriting an earlier ruling, along with its
            // handler and time.
            if (complaint.getStatus() == Complaint.Status.RESOLVED) {
                player.sendSystemMessage(Component.literal("【平台处理】该投诉已裁决，无需重复处理")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            boolean upheld = msg.action == ACTION_UPHOLD;
            complaint.setResolution(upheld ? Complaint.Resolution.UPHELD : Complaint.Resolution.DISMISSED);
            complaint.setResolutionNote(msg.note);
            complaint.setResolvedBy(player.getName().getString());
            complaint.setResolvedTime(System.currentTimeMillis());
            complaint.setStatus(Complaint.Status.RESOLVED);
            // Without marking the data dirty, the ruling could be lost when the world saves.
            DeliverySavedData.markDirty(player.level());

            String resultText = upheld ? "受理（投诉成立）" : "驳回（投诉不成立）";
            int color = upheld ? 0x27AE60 : 0xE67E22;
            // The note is appended only to the customer and target messages. For example, a note
            // of "  late  " gives the suffix "。处理说明：late", while a blank note adds nothing.
            String noteText = msg.note.isBlank() ? "" : "。处理说明：" + msg.note.trim();

            player.sendSystemMessage(Component.literal(
                    "【平台裁决】投诉 #" + complaint.getOrderNumber() + " 已" + resultText)
                    .withStyle(s -> s.withColor(color)));

            // getPlayer returns null for offline players, so an offline customer or target gets no
            // message from this handler.
            ServerPlayer customer = player.getServer().getPlayerList().getPlayer(complaint.getCustomerUUID());
            if (customer != null) {
                customer.sendSystemMessage(Component.literal(
                        "【投诉结果】你针对「" + complaint.getTargetName() + "」的投诉，平台已" + resultText + noteText)
                        .withStyle(s -> s.withColor(color)));
            }
            ServerPlayer target = player.getServer().getPlayerList().getPlayer(complaint.getTargetUUID());
            if (target != null) {
                target.sendSystemMessage(Component.literal(
                        "【投诉结果】顾客针对你的投诉，平台已" + resultText + noteText)
                        .withStyle(s -> s.withColor(color)));
            }

            // Reopening the platform center shows the handler the updated complaint state.
            MenuOpener.openPlatformCenter(player);
        });
    }
}
