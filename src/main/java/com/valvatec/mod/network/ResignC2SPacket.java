/*
 * Receives a client's request to give up a role and applies it on the server. The single int in
 * the payload picks the role: 0 means shop owner and any other value means courier. The handler
 * refuses while the player still has unfinished work. Otherwise it clears the role flag and, for a
 * shop, closes it and marks all its items unavailable. It then marks the saved data dirty and
 * sends the updated player data back to the client.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 -> 服务端: 辞职 */
public class ResignC2SPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ResignC2SPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
            "fooddelivery", "resign_c2_s_packet"));
    /**
     * Encoding goes through write and decoding through the buffer constructor, so both must stay
     * in step on exactly one int.
     */
    public static final StreamCodec<FriendlyByteBuf, ResignC2SPacket> STREAM_CODEC =
        StreamCodec.ofMember((packet, buf) -> packet.write(buf), ResignC2SPacket::new);

    @Override public CustomPacketPayload.Type<ResignC2SPacket> type() { return TYPE; }

    /**
     * Only 0 selects the shop role; values such as 1 or -1 both fall into the courier branch.
     */
    private final int target;

    public ResignC2SPacket(int target) { this.target = target; }

    public ResignC2SPacket(FriendlyByteBuf buf) { this.target = buf.readInt(); }

    public void write(FriendlyByteBuf buf) { buf.writeInt(target); }

    public static void handle(ResignC2SPacket msg, IPayloadContext context) {
        // The work is queued onto the main server thread so the role and shop changes do not race
        // with game ticks.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            UUID uuid = player.getUUID();
            PlayerData pd = DeliveryData.getOrCreatePlayer(uuid);

            // A shop order counts as active unless it is DELIVERED, CANCELLED or REFUNDED.
            if (msg.target == 0) {
                // 辞去商家身份
                boolean hasActive = DeliveryData.getShopOrders(uuid).stream()
                    .anyMatch(o -> o.getStatus() != OrderData.OrderStatus.DELIVERED
                                && o.getStatus() != OrderData.OrderStatus.CANCELLED
                                && o.getStatus() != OrderData.OrderStatus.REFUNDED);
                // 检查自己还有未完成订单吗
                if (hasActive) {
                    // Returning here skips both markDirty and the sync, so nothing changes on
                    // refusal.
                    player.sendSystemMessage(Component.translatable("message.fooddelivery.role.has_active_order"));
                    return;
                }
                pd.setShopOwner(false);
                // The shop record is kept, not removed; it is just closed and its items are
                // hidden.
                ShopData shop = DeliveryData.getShop(uuid);
                if (shop != null) {
                    shop.setOpen(false);
                    shop.getItems().forEach(i -> i.setAvailable(false));
                }
                player.sendSystemMessage(Component.translatable("message.fooddelivery.resign.shop"));
            } else {
                // 辞去外卖员身份
                if (DeliveryData.getDeliveryPersonCurrentOrder(uuid) != null) {
                    player.sendSystemMessage(Component.translatable("message.fooddelivery.role.has_active_order"));
                    return;
                }
                pd.setDeliveryPerson(false);
                player.sendSystemMessage(Component.translatable("message.fooddelivery.resign.courier"));
            }

            // Reached only after a successful resignation, so the changed flags get saved.
            DeliverySavedData.markDirty(player.level());
            PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(pd));
        });
    }
}
