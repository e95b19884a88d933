/*
 * Renames a smart delivery cabinet on the server. A client sends a block position and a requested
 * ID, and the handler checks that the player has this cabinet's menu open and still in range. It
 * then checks the ID's length and characters, stores it in upper case, and pushes a fresh cabinet
 * snapshot to everyone viewing it.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;
import com.valvatec.mod.menu.CabinetSnapshot;
import com.valvatec.mod.menu.SmartDeliveryCabinetMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 修改智能外卖柜编号(1-6 位字母数字,保存为大写),成功后同步给正在查看的玩家。
 */
public class CabinetRenameC2SPacket implements CustomPacketPayload {

    /**
     * Channel identifier the payload is registered under; client and server must use the same
     * namespace and path.
     */
    public static final Type<CabinetRenameC2SPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "cabinet_rename_c2_s_packet"));
    /**
     * Encoding goes through write and decoding through the buffer constructor, so both must read
     * and write fields in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, CabinetRenameC2SPacket> STREAM_CODEC = StreamCodec.ofMember(
            (msg, buf) -> msg.write(buf),
            CabinetRenameC2SPacket::new
    );

    private final BlockPos pos;
    private final String newId;

    @Override
    public Type<CabinetRenameC2SPacket> type() {
        return TYPE;
    }

    public CabinetRenameC2SPacket(BlockPos pos, String newId) {
        this.pos = pos;
        this.newId = newId;
    }

    public CabinetRenameC2SPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        // The 16-character cap matches write; the handler later narrows the accepted length to 6.
        this.newId = buf.readUtf(16);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        // A null ID goes out as an empty string, which the handler then rejects as an invalid
        // length.
        buf.writeUtf(newId == null ? "" : newId, 16);
    }

    public static void handle(CabinetRenameC2SPacket msg, IPayloadContext context) {
        // Deferred to the server main thread because it reads and changes world and block entity
        // state.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            BlockEntity be = player.level().getBlockEntity(msg.pos);
            if (!(be instanceof SmartDeliveryCabinetBlockEntity cabinet)) return;
            // 须是正打开本柜界面、且在可操作距离内的玩家
            if (!(player.containerMenu instanceof SmartDeliveryCabinetMenu menu
                    && menu.getBlockPos().equals(msg.pos) && menu.stillValid(player))) return;

            // Trims surrounding spaces first, so " ab1 " becomes "ab1" with length 3 and passes
            // the length check.
            String id = msg.newId == null ? "" : msg.newId.trim();
            if (id.isEmpty() || id.length() > 6) {
                player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.rename_invalid_len")
                    .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            // Only ASCII letters and digits match; a hyphen or any non-ASCII letter is rejected.
            if (!id.matches("^[A-Za-z0-9]+$")) {
                player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.rename_invalid_char")
                    .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }
            // Stored upper-cased, so "ab1" becomes "AB1", and the success message reads the stored
            // value back.
            cabinet.setCabinetId(id.toUpperCase());
            player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.rename_success",
                    cabinet.getCabinetId()).withStyle(s -> s.withColor(0x2ECC71)));
            NetworkUtils.syncCabinetToViewers(player.level(), msg.pos,
                    CabinetSnapshot.build(cabinet, player));
        });
    }
}
