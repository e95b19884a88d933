/*
 * Places a food order on the server. The client sends a shop UUID and parallel lists of item
 * names, quantities and prices, and the handler rebuilds each line from the shop's own listing. It
 * validates each line, then the minimum order, then the buyer's balance, and returns with a red
 * message at the first failure, so no balance or stock changes before every check passes. On
 * success it charges the player, creates the order, lowers stock and marks saved data dirty. It
 * then syncs the player and order lists, messages the shop side and gives the buyer a receipt
 * item.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.OrderItem;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.item.ModItems;
import com.valvatec.mod.item.custom.OrderReceiptItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PlaceOrderC2SPacket implements CustomPacketPayload {
    public static final Type<PlaceOrderC2SPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "place_order_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, PlaceOrderC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(PlaceOrderC2SPacket::write, PlaceOrderC2SPacket::new);

    @Override
    public Type<PlaceOrderC2SPacket> type() {
        return TYPE;
    }

    /**
     * The three lists are parallel: index i describes one order line. write reads quantities and
     * prices at every index of itemNames, so both must be at least as long.
     */
    private final UUID shopUUID;
    private final List<String> itemNames;
    private final List<Integer> quantities;
    private final List<Integer> prices;

    public PlaceOrderC2SPacket(UUID shopUUID, List<String> itemNames, List<Integer> quantities, List<Integer> prices) {
        this.shopUUID = shopUUID;
        this.itemNames = itemNames;
        this.quantities = quantities;
        this.prices = prices;
    }

    /**
     * Reads the line count, then name, quantity and price per line, in exactly the order write
     * emits them.
     */
    public PlaceOrderC2SPacket(FriendlyByteBuf buf) {
        this.shopUUID = buf.readUUID();
        int size = buf.readInt();
        this.itemNames = new ArrayList<>();
        this.quantities = new ArrayList<>();
        this.prices = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            itemNames.add(buf.readUtf());
            quantities.add(buf.readInt());
            prices.add(buf.readInt());
        }
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(shopUUID);
        buf.writeInt(itemNames.size());
        for (int i = 0; i < itemNames.size(); i++) {
            buf.writeUtf(itemNames.get(i));
            buf.writeInt(quantities.get(i));
            buf.writeInt(prices.get(i));
        }
    }

    public static void handle(final PlaceOrderC2SPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            ShopData shop = DeliveryData.getShop(msg.shopUUID);
            // An unknown or closed shop makes the handler return without any message.
            if (shop == null || !shop.isOpen()) return;

            // 逐件校验
            int total = 0;
            List<OrderItem> orderItems = new ArrayList<>();

            for (int i = 0; i < msg.itemNames.size(); i++) {
                String name = msg.itemNames.get(i);
                int qty = msg.quantities.get(i);
                // A zero or negative quantity on any line rejects the whole order.
                if (qty <= 0) {
                    player.sendSystemMessage(Component.literal("【下单失败】商品「" + name + "」数量无效").withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }
                // The first shop item whose name is exactly equal is used; names are
                // case-sensitive.
                ShopData.ShopItem matched = null;
                for (ShopData.ShopItem si : shop.getItems()) {
                    if (si.getItemName().equals(name)) {
                        matched = si;
                        break;
                    }
                }
                if (matched == null || !matched.isAvailable()) {
                    player.sendSystemMessage(Component.literal("【下单失败】商品「" + name + "」已下架或不存在").withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }
                // 同一商品分多行时按总数量核对库存
                int wanted = 0;
                // Sums every line with this name. With stock 4 and two lines of 3 and 2, the
                // wanted total is 5, so the order fails even though each line alone fits.
                for (int j = 0; j < msg.itemNames.size(); j++) {
                    if (msg.itemNames.get(j).equals(name)) wanted += msg.quantities.get(j);
                }
                if (matched.getStock() < wanted) {
                    player.sendSystemMessage(Component.literal("【下单失败】商品「" + name + "」库存不足").withStyle(s -> s.withColor(0xE74C3C)));
                    return;
                }
                // The unit price is the shop's listed price after its discount; the prices list
                // from the packet is not read here. A unit price of 12 with quantity 3 adds 36 to
                // total.
                int unitPrice = shop.getDiscountedPrice(matched.getPrice());
                orderItems.add(new OrderItem(name, qty, unitPrice));
                total += unitPrice * qty;
            }

            // 起送价检查
            int minOrderPrice = shop.getMinOrderPrice();
            // The minimum is checked against goods only, without the packing fee. A total of 36
            // against a minimum of 40 fails even with a fee of 5. A minimum of 0 or less disables
            // the check. An empty item list gives a total of 0, so only a positive minimum stops
            // it.
            if (minOrderPrice > 0 && total < minOrderPrice) {
                player.sendSystemMessage(Component
                        .literal("【下单失败】商品总价 " + total + "元 未达起送价 " + minOrderPrice + "元")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // 包装费叠加到总付款
            int packingFee = shop.getPackingFee();
            // Continuing the example, a total of 36 plus a packing fee of 2 gives totalPay 38,
            // which the balance must cover. The delivery fee is not part of totalPay.
            int totalPay = total + packingFee;

            // 余额检查（含包装费）
            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
            if (playerData.getBalance() < totalPay) {
                player.sendSystemMessage(Component
                        .literal("【下单失败】余额不足（需 " + totalPay + "元，含打包费 " + packingFee + "元）")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // 扣款
            playerData.subtractBalance(totalPay);
            playerData.incrementOrders();

            // 获取顾客位置
            double customerX, customerY, customerZ;
            // The delivery point is the saved home address if one exists, otherwise where the
            // player stands at the moment of ordering.
            if (playerData.hasHomeAddress()) {
                customerX = playerData.getHomeX();
                customerY = playerData.getHomeY();
                customerZ = playerData.getHomeZ();
            } else {
                customerX = player.getX();
                customerY = player.getY();
                customerZ = player.getZ();
            }

            // 创建订单
            OrderData order = DeliveryData.createOrder(
                    player.getUUID(), player.getName().getString(),
                    msg.shopUUID, shop.getShopName(),
                    orderItems, total,
                    customerX, customerY, customerZ
            );
            // The order is created with the goods total only. Shop position, effective delivery
            // fee and packing fee are set on it afterwards.
            order.setShopPosition(shop.getPosX(), shop.getPosY(), shop.getPosZ());
            order.setDeliveryFee(shop.getEffectiveDeliveryFee());
            order.setPackingFee(packingFee);

            // 扣减库存
            for (int i = 0; i < msg.itemNames.size(); i++) {
                for (ShopData.ShopItem shopItem : shop.getItems()) {
                    if (shopItem.getItemName().equals(msg.itemNames.get(i))) {
                        shopItem.decreaseStock(msg.quantities.get(i));
                        break;
                    }
                }
            }
            // Sales grow by the number of lines, not units: lines of 3 and 2 add 2.
            shop.addSales(msg.itemNames.size());
            // Marked dirty after the balance, order and stock changes, so all of them are saved
            // together.
            DeliverySavedData.markDirty(player.level());

            // 同步玩家数据
            PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(playerData));

            // 同步可用订单给所有配送员
            NetworkUtils.syncAvailableOrdersToAllDeliveryPersons(player.getServer());

            // 通知店主有新订单
            NetworkUtils.syncNewOrderToShopOwner(player.getServer(), msg.shopUUID);

            // 通知店主
            ServerPlayer shopOwner = player.getServer().getPlayerList().getPlayer(msg.shopUUID);
            // The chat notice goes to an online player whose UUID equals the shop UUID. If no such
            // player is online, this message is skipped.
            if (shopOwner != null) {
                shopOwner.sendSystemMessage(Component
                        .literal("【新订单】订单号: " + order.getOrderNumber()
                                + "，金额: " + order.getTotalPrice() + "元，打包费: " + order.getPackingFee() + "元"));
            }

            // 创建订单小票物品给顾客
            ItemStack receipt = new ItemStack(ModItems.ORDER_RECEIPT.get());
            StringBuilder itemsDesc = new StringBuilder();
            // Names are joined with an ideographic comma, and "x" plus the quantity is appended
            // only above 1. Rice 1 and Tea 2 give "Rice、Teax2".
            for (int i = 0; i < orderItems.size(); i++) {
                if (i > 0) itemsDesc.append("、");
                itemsDesc.append(orderItems.get(i).getItemName());
                if (orderItems.get(i).getQuantity() > 1) {
                    itemsDesc.append("x").append(orderItems.get(i).getQuantity());
                }
            }
            OrderReceiptItem.setOrderData(receipt, order.getOrderId(), order.getOrderNumber(),
                    order.getShopName(), order.getCustomerName(), itemsDesc.toString(),
                    order.getTotalPrice(), order.getDeliveryFee(), order.getPackingFee());

            // If the inventory cannot take the receipt, it is dropped at the player instead.
            if (!player.getInventory().add(receipt)) {
                player.drop(receipt, false);
            }

            player.sendSystemMessage(Component
                    .literal("下单成功！订单小票已放入背包")
                    .withStyle(s -> s.withColor(0x55FF55)));
        });
    }
}
