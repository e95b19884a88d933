/*
 * Handles a client pickup request on the server after confirming the player has this cabinet's
 * menu open and in range. The trimmed code must be exactly 6 characters and must match a slot in
 * this cabinet. If the slot has a bound customer, only that player may take it. The item is then
 * removed from the slot, and a packing bag is marked picked before being placed in the inventory
 * or dropped. A pickup sound and success message follow, and a new snapshot is pushed to all
 * viewers.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;
import com.valvatec.mod.item.custom.PackingBagItem;
import com.valvatec.mod.menu.CabinetSnapshot;
import com.valvatec.mod.menu.SmartDeliveryCabinetMenu;
import com.valvatec.mod.sound.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 智能外卖柜取货 C2S 数据包。
 *
 * <p>玩家输入 6 位取货码，码须匹配本柜某格；若该格绑定了收件人，还须是收件人本人。
 * 匹配即从槽内取出物品放入背包（背包满则掉落），并同步柜子快照。
 */
public class CabinetPickupC2SPacket implements CustomPacketPayload {

    public static final Type<CabinetPickupC2SPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "cabinet_pickup_c2_s_packet"));

    public static final StreamCodec<FriendlyByteBuf, CabinetPickupC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(CabinetPickupC2SPacket::write, CabinetPickupC2SPacket::new);

    private final BlockPos pos;
    private final String code;

    @Override
    public Type<CabinetPickupC2SPacket> type() {
        return TYPE;
    }

    public CabinetPickupC2SPacket(BlockPos pos, String code) {
        this.pos = pos;
        this.code = code;
    }

    public CabinetPickupC2SPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        // readUtf with limit 16 rejects longer strings during decoding, so oversized codes never
        // reach handle.
        this.code = buf.readUtf(16);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(this.pos);
        // 取货码限长 16
        buf.writeUtf(this.code == null ? "" : this.code, 16);
    }

    public static void handle(CabinetPickupC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            BlockEntity be = player.level().getBlockEntity(msg.pos);
            if (!(be instanceof SmartDeliveryCabinetBlockEntity cabinet)) return;
            // 须是正打开本柜界面、且在可操作距离内的玩家
            if (!(player.containerMenu instanceof SmartDeliveryCabinetMenu menu
                    && menu.getBlockPos().equals(msg.pos) && menu.stillValid(player))) return;

            // 取货码须为 6 位
            String code = msg.code == null ? "" : msg.code.trim();
            if (code.length() != 6) {
                player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.pickup_wrong_len")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // 在本柜中按取货码查找槽位
            int slot = cabinet.findSlotByCode(code);
            if (slot < 0) {
                player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.pickup_not_found")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // 身份校验：格子绑定了收件人时只有本人能取；未绑定则凭码即可
            UUID cid = cabinet.getCustomerId(slot);
            // A null customer id means anyone holding the code may collect; otherwise the identity
            // check runs before removal, so a wrong player cannot clear the slot.
            if (cid != null && !cid.equals(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.pickup_wrong_person")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            ItemStack item = cabinet.removeOrder(slot);
            // An empty stack from removeOrder is reported as an empty slot and nothing is given.
            if (item.isEmpty()) {
                player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.pickup_empty")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // 打包袋标记为已取件
            if (item.getItem() instanceof PackingBagItem) {
                // The bag is stamped before being handed over, because inventory insertion may
                // move or consume the stack object.
                PackingBagItem.markPicked(item);
            }

            // 物品入背包（背包满则掉地）
            if (!player.getInventory().add(item)) {
                player.drop(item, false);
            }

            // 取件音效
            cabinet.getLevel().playSound(null, msg.pos, ModSounds.ORDER_NOTIFICATION.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.pickup_success")
                    .withStyle(s -> s.withColor(0x2ECC71)));

            // 同步柜子快照给查看者
            NetworkUtils.syncCabinetToViewers(player.level(), msg.pos,
                    CabinetSnapshot.build(cabinet, player));
        });
    }
}
