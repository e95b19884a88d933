/*
 * Lets a client flip the availability of one item in the sender's own shop, chosen by its position
 * in the item list. On the server, handle toggles that item, marks the save data dirty, resends
 * the whole shop list to every player, and tells the sender the item's new state in a colored chat
 * line.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.ShopData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ToggleShopItemC2SPacket implements CustomPacketPayload {
    public static final Type<ToggleShopItemC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "toggle_shop_item_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, ToggleShopItemC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(ToggleShopItemC2SPacket::write, ToggleShopItemC2SPacket::new);

    /**
     * A zero-based position in the shop's item list; the chat message shows it one higher.
     */
    private final int index;

    @Override
    public Type<ToggleShopItemC2SPacket> type() {
        return TYPE;
    }

    public ToggleShopItemC2SPacket(int index) {
        this.index = index;
    }

    public ToggleShopItemC2SPacket(FriendlyByteBuf buf) {
        this.index = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(index);
    }

    public static void handle(ToggleShopItemC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) {
                // The shop is found from the sender's UUID; the packet carries only an index, not
                // a shop id.
                ShopData shop = DeliveryData.getOrCreateShop(player.getUUID());
                // The returned value is the item's state after the toggle; it chooses both the
                // message label and its color.
                boolean nowAvailable = shop.toggleItemAvailable(msg.index);
                DeliverySavedData.markDirty(player.level());
                NetworkUtils.syncShopListToAllPlayers(player.getServer());
                // For index 0 the message shows #1; the label and the color each come from one of
                // two options picked by nowAvailable.
                player.sendSystemMessage(Component.literal(
                        "【商品】" + (nowAvailable ? "已上架" : "已下架") + "商品 #" + (msg.index + 1))
                        .withStyle(style -> style.withColor(nowAvailable ? 0x27AE60 : 0xE67E22)));
            }
        });
    }
}
