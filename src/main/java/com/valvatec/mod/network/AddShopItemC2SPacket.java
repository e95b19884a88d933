/*
 * Adds a product to the sending player's shop. The client sends name, price, stock, category and
 * description in that order. On the server thread, the handler gets or creates the sender's shop,
 * builds a ShopItem from the fields and appends it. It then broadcasts the updated shop list to
 * all players and marks saved data dirty so the change is persisted.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.ShopData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 添加商品 C2S 数据包
 *
 * 当商店老板在店铺管理页面点击「添加商品」时，客户端向服务端发送此数据包。
 * 服务端创建新的 ShopItem 并将其添加到商店中，然后同步到所有在线玩家。
 */
public class AddShopItemC2SPacket implements CustomPacketPayload {
    public static final Type<AddShopItemC2SPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "add_shop_item_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, AddShopItemC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(AddShopItemC2SPacket::write, AddShopItemC2SPacket::new);

    @Override
    public Type<AddShopItemC2SPacket> type() {
        return TYPE;
    }

    private final String itemName;
    private final int price;
    private final int stock;
    private final String category;
    private final String description;

    /**
     * 客户端构造器：创建包含商品信息的添加请求包
     * @param itemName    商品名称
     * @param price      商品售价
     * @param stock      初始库存数量
     * @param category   商品分类
     * @param description 商品描述（可为 null）
     */
    public AddShopItemC2SPacket(String itemName, int price, int stock, String category, String description) {
        this.itemName = itemName;
        this.price = price;
        this.stock = stock;
        this.category = category;
        // A null description is stored as an empty string, so write always has a string to send
        // for it.
        this.description = description != null ? description : "";
    }

    /**
     * 服务端从网络数据恢复此数据包的构造函数
     * @param buf 包含序列化商品信息的缓冲区
     */
    public AddShopItemC2SPacket(FriendlyByteBuf buf) {
        // The read order must match write exactly: name, price, stock, category, description.
        this.itemName = buf.readUtf();
        this.price = buf.readInt();
        this.stock = buf.readInt();
        this.category = buf.readUtf();
        this.description = buf.readUtf();
    }

    /**
     * 将此数据包的数据写入网络缓冲区
     * @param buf 输出缓冲区
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(this.itemName);
        buf.writeInt(this.price);
        buf.writeInt(this.stock);
        buf.writeUtf(this.category);
        buf.writeUtf(this.description);
    }

    /**
     * 处理添加商品请求
     * @param msg     包含商品信息的添加请求
     * @param context 网络处理上下文
     */
    public static void handle(AddShopItemC2SPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // Any player who sends this packet acts on their own shop, found by their UUID.
            if (player != null) {
                // 获取玩家对应的商店（如有必要会创建新商店）
                ShopData shop = DeliveryData.getOrCreateShop(player.getUUID());
                // 创建新的商品对象并添加到商店
                ShopData.ShopItem item = new ShopData.ShopItem(msg.itemName, msg.price, msg.stock, msg.description, msg.category);
                shop.addItem(item);
                // 同步商店变更给所有玩家
                NetworkUtils.syncShopListToAllPlayers(player.server);
                // 标记数据待保存
                DeliverySavedData.markDirty(player.level());
            }
        });
    }
}
