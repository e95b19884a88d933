/*
 * Lets a merchant delete one item from their own shop listing by its position. The packet carries
 * a single int index, read and written as an int. On the server thread the handler gets or creates
 * the sender's shop, rejects out-of-range indexes, and removes the item. It then marks the saved
 * data dirty, resends the shop list to every player and confirms by item name.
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

/**
 * 商家删除自己上架的商品。
 */
public class RemoveShopItemC2SPacket implements CustomPacketPayload {
    
    public static final Type<RemoveShopItemC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "remove_shop_item_c2_s_packet"));
    
    public static final StreamCodec<FriendlyByteBuf, RemoveShopItemC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(RemoveShopItemC2SPacket::write, RemoveShopItemC2SPacket::new);

    @Override
    public Type<RemoveShopItemC2SPacket> type() {
        return TYPE;
    }

    /**
     * Position in the sender's shop item list, checked against the server's list as it is when the
     * packet is handled.
     */
    private final int index;

    public RemoveShopItemC2SPacket(int index) {
        this.index = index;
    }

    public RemoveShopItemC2SPacket(FriendlyByteBuf buf) {
        this.index = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(index);
    }

    public static void handle(RemoveShopItemC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            
            // getOrCreateShop means a player with no shop gets an empty one, so any index fails
            // the bounds check below.
            ShopData shop = DeliveryData.getOrCreateShop(player.getUUID());
            
            // With 3 items, valid indexes are 0–2; −1 or 3 returns this message and changes
            // nothing.
            if (msg.index < 0 || msg.index >= shop.getItems().size()) {
                player.sendSystemMessage(Component.literal("【删除失败】商品索引无效")
                        .withStyle(style -> style.withColor(0xE74C3C)));
                return;
            }
            // The name is read before removal, because afterwards the index points at the next
            // item or past the end.
            String removedName = shop.getItems().get(msg.index).getItemName();
            shop.removeItem(msg.index);
            DeliverySavedData.markDirty(player.level());
            // The shop list goes to all players, not just the sender, since every player's shop
            // view must drop the item.
            NetworkUtils.syncShopListToAllPlayers(player.server);
            
            player.sendSystemMessage(Component.literal("【商品】已删除商品「" + removedName + "」")
                    .withStyle(style -> style.withColor(0xE67E22)));
        });
    }
}
