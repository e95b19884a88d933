/*
 * Carries a single integer menu id from the client to the server and opens the matching screen for
 * the sending player. The codec writes and reads just that int. handle runs its work through
 * enqueueWork, then switches on the id. Simple screens open through openMenu with a constructor
 * lambda. The review, review-view, review-history and completed-delivery screens first gather rows
 * from DeliveryData, then write them into the extra-data buffer sent with the open request. Ids 11
 * to 13 are passed to MenuOpener, the delivery-navigation id also triggers two order syncs through
 * NetworkUtils, and unknown ids are only logged.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.FoodDeliveryMod;
import com.valvatec.mod.menu.ComputerMenu;
import com.valvatec.mod.menu.ModMenuTypes;
import com.valvatec.mod.menu.PersonalCenterMenu;
import com.valvatec.mod.menu.PhoneMenu;
import com.valvatec.mod.menu.PrintingMachineMenu;
import com.valvatec.mod.menu.ViewReviewsMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 打开菜单请求数据包 (客户端 -> 服务端)
 */
public class OpenMenuC2SPacket implements CustomPacketPayload {
    
    /**
     * Payload id under the fooddelivery namespace; the packet is routed by this id, so the same
     * value must be registered on both sides.
     */
    public static final Type<OpenMenuC2SPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("fooddelivery", "open_menu_c2_s_packet")
    );
    
    /**
     * ofMember pairs an instance writer with a static reader, so encode and decode must stay
     * symmetric, each handling exactly one int.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenMenuC2SPacket> STREAM_CODEC = StreamCodec.ofMember(
        OpenMenuC2SPacket::encode,
        OpenMenuC2SPacket::decode
    );
    
    /**
     * The menu selector chosen by the client. handle recognises the values 0 to 13 and logs
     * anything else.
     */
    private final int menuType;
    
    @Override
    public Type<OpenMenuC2SPacket> type() {
        return TYPE;
    }
    
    public OpenMenuC2SPacket(int menuType) {
        this.menuType = menuType;
    }
    
    public static void encode(OpenMenuC2SPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.menuType);
    }
    
    public static OpenMenuC2SPacket decode(FriendlyByteBuf buf) {
        // Reads back the one int that encode wrote; there are no other fields to read.
        return new OpenMenuC2SPacket(buf.readInt());
    }
    
    public static void handle(OpenMenuC2SPacket msg, IPayloadContext context) {
        // enqueueWork moves the body onto the main game thread, so opening menus and reading
        // DeliveryData happen there rather than on the network thread.
        context.enqueueWork(() -> {
            // 服务端逻辑
            ServerPlayer serverPlayer = (ServerPlayer) context.player();
            // context.player() is the player who sent the payload; when it is null the whole
            // request is dropped.
            if (serverPlayer != null) {
                switch (msg.menuType) {
                    case 0: // 商店购物
                        openMenu(serverPlayer, Component.literal("点外卖"), 
                            (id, inv, p) -> ModMenuTypes.SHOP_BROWSE_MENU.get().create(id, inv));
                        break;
                    case 1: // 打单机
                        openMenu(serverPlayer, Component.literal("打单机"), 
                            (id, inv, p) -> new PrintingMachineMenu(id, inv));
                        break;
                    case 2: // 经营电脑
                        openMenu(serverPlayer, Component.literal("我的店铺"), 
                            (id, inv, p) -> new ComputerMenu(id, inv));
                        break;
                    // Opening navigation triggers two syncs after the menu opens. The first sends
                    // available orders with distances measured from this player; the second sends
                    // the player's current order. The client therefore gets two separate list
                    // packets with different type tags.
                    case 3: // 配送导航
                        openMenu(serverPlayer, Component.literal("配送导航"), 
                            (id, inv, p) -> ModMenuTypes.DELIVERY_NAV_MENU.get().create(id, inv));
                        // 配送导航打开时，向该玩家发送可接订单列表
                        NetworkUtils.syncAvailableOrdersToPlayer(serverPlayer);
                        // 配送导航打开时，向该玩家发送当前订单状态（如果有）
                        NetworkUtils.syncCurrentOrderToPlayer(serverPlayer);
                        break;
                    case 4: // 个人中心
                        openMenu(serverPlayer, Component.literal("个人中心"), 
                            (id, inv, p) -> new PersonalCenterMenu(id, inv));
                        break;
                    case 5: // 订单评价
                        openReviewMenu(serverPlayer);
                        break;
                    case 6: // 店铺评价
                        openReviewViewMenu(serverPlayer, ViewReviewsMenu.MODE_SHOP);
                        break;
                    case 7: // 配送评价
                        openReviewViewMenu(serverPlayer, ViewReviewsMenu.MODE_DELIVERY);
                        break;
                    case 8: // 我的评价记录
                        openMyReviewHistoryMenu(serverPlayer);
                        break;
                    case 9: // 手机
                        // The phone title comes from a translation key, while every other screen
                        // title here is literal text.
                        openMenu(serverPlayer, Component.translatable("item.fooddelivery.phone"), 
                            (id, inv, p) -> new PhoneMenu(id, inv));
                        break;
                    case 10: // 已完成订单记录
                        openCompletedDeliveriesMenu(serverPlayer);
                        break;
                    case 11: // 顾客订单中心
                        // Ids 11 to 13 are handed to MenuOpener, which builds those screens
                        // itself.
                        MenuOpener.openCustomerOrderCenter(serverPlayer);
                        break;
                    case 12: // 纠纷中心
                        MenuOpener.openDisputeCenter(serverPlayer);
                        break;
                    case 13: // 平台中心
                        MenuOpener.openPlatformCenter(serverPlayer);
                        break;
                    default:
                        // An unrecognised id, for example 14 or -1, only produces a warning; no
                        // menu opens and nothing is sent back.
                        FoodDeliveryMod.LOGGER.warn("未知的菜单类型: " + msg.menuType);
                }
            }
        });
    }
    
    /**
     * Lets each case supply just a menu constructor, while openMenu wraps it in the shared
     * MenuProvider.
     */
    private interface MenuFactory {
        net.minecraft.world.inventory.AbstractContainerMenu create(int id, net.minecraft.world.entity.player.Inventory inv, net.minecraft.world.entity.player.Player player);
    }
    
    /**
     * Opens a menu under the given title using the factory. The extra-data writer passed alongside
     * is empty, so these menus are sent nothing beyond the standard open request.
     */
    private static void openMenu(ServerPlayer player, Component title, MenuFactory factory) {
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return title;
            }
            
            @Override
            public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player playerEntity) {
                return factory.create(id, inventory, playerEntity);
            }
        }, buf -> {});
    }
    
    /**
     * Collects orders the player placed as a customer that have reached DELIVERED, including ones
     * already reviewed, with their ratings, review flags and texts. The server-side ReviewMenu is
     * created without these rows; they reach the client only through the extra-data buffer.
     */
    private static void openReviewMenu(ServerPlayer player) {
        java.util.List<com.valvatec.mod.menu.ReviewMenu.ReviewableOrderData> orders = new java.util.ArrayList<>();
        for (com.valvatec.mod.data.OrderData order : com.valvatec.mod.data.DeliveryData.getCustomerOrders(player.getUUID())) {
            if (order.getStatus() == com.valvatec.mod.data.OrderData.OrderStatus.DELIVERED) {
                orders.add(new com.valvatec.mod.menu.ReviewMenu.ReviewableOrderData(
                    order.getOrderId(), order.getOrderNumber(), order.getShopName(), order.getDeliveryPersonName(),
                    order.getItemsDescription(), order.getTotalPrice(),
                    order.getShopRating(), order.getDeliveryRating(),
                    order.isShopReviewed(), order.isDeliveryReviewed(),
                    order.getShopReview(), order.getDeliveryReview()));
            }
        }
        
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal("我的评价");
            }
            
            @Override
            public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player playerEntity) {
                return new com.valvatec.mod.menu.ReviewMenu(id, inventory);
            }
        }, buf -> {
            // The count is written first so the reader knows how many rows follow; the layout of
            // each row is set by ReviewableOrderData.write.
            buf.writeInt(orders.size());
            for (var o : orders) o.write(buf);
        });
    }
    
    /**
     * Builds the rating list for the player as a shop owner (MODE_SHOP) or as a delivery person
     * (any other mode). Only reviewed orders with a positive rating are kept, and their ratings
     * are summed to produce the average.
     */
    private static void openReviewViewMenu(ServerPlayer player, int mode) {
        java.util.List<ViewReviewsMenu.ReviewEntry> entries = new java.util.ArrayList<>();
        int totalRating = 0, count = 0;
        
        // The player's own UUID is passed as the shop UUID, the same owner-equals-shop rule
        // syncNewOrderToShopOwner relies on.
        if (mode == ViewReviewsMenu.MODE_SHOP) {
            // 店铺评价
            java.util.List<com.valvatec.mod.data.OrderData> orders = 
                com.valvatec.mod.data.DeliveryData.getShopOrders(player.getUUID());
            for (var order : orders) {
                // A rating of 0 is left out even when the reviewed flag is set, so it neither
                // appears in the list nor pulls the average down.
                if (order.isShopReviewed() && order.getShopRating() > 0) {
                    entries.add(new ViewReviewsMenu.ReviewEntry(
                        order.getOrderNumber(), order.getCustomerName(),
                        order.getShopRating(), order.getShopReview()));
                    totalRating += order.getShopRating();
                    count++;
                }
            }
        } else {
            // 配送评价
            java.util.Collection<com.valvatec.mod.data.OrderData> allOrders = 
                com.valvatec.mod.data.DeliveryData.getAllOrders().values();
            // Delivery reviews are found by scanning every stored order and matching the assigned
            // delivery person's UUID. Orders with no delivery person have a null UUID and are
            // skipped before the comparison.
            for (var order : allOrders) {
                if (order.getDeliveryPersonUUID() != null && 
                    order.getDeliveryPersonUUID().equals(player.getUUID()) &&
                    order.isDeliveryReviewed() && order.getDeliveryRating() > 0) {
                    entries.add(new ViewReviewsMenu.ReviewEntry(
                        order.getOrderNumber(), order.getShopName(),
                        order.getDeliveryRating(), order.getDeliveryReview()));
                    totalRating += order.getDeliveryRating();
                    count++;
                }
            }
        }
        
        // Averages only the counted reviews; for example, ratings 5, 4 and 3 give 12 / 3 = 4.0.
        // With no reviews the result is 0 instead of a division by zero.
        float avgRating = count > 0 ? (float) totalRating / count : 0;
        String title = mode == ViewReviewsMenu.MODE_SHOP ? "店铺评价" : "配送评价";
        
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal(title);
            }
            
            @Override
            public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player playerEntity) {
                // The server menu receives mode, average and entries directly, while the client
                // receives the same three values through the buffer.
                return new ViewReviewsMenu(id, inventory, mode, avgRating, entries);
            }
        }, buf -> {
            // The write order is mode, average, entry count, then each entry; the client side must
            // read them in exactly this sequence.
            buf.writeInt(mode);
            buf.writeFloat(avgRating);
            buf.writeInt(entries.size());
            for (var e : entries) e.write(buf);
        });
    }
    
    /**
     * An order is listed if either its shop side or its delivery side has been reviewed, so one
     * entry can carry one filled review and one empty review.
     */
    private static void openMyReviewHistoryMenu(ServerPlayer player) {
        java.util.List<com.valvatec.mod.menu.MyReviewHistoryMenu.Entry> entries = new java.util.ArrayList<>();
        java.util.List<com.valvatec.mod.data.OrderData> orders = 
            com.valvatec.mod.data.DeliveryData.getCustomerOrders(player.getUUID());
        
        for (var order : orders) {
            // Orders with neither side reviewed are dropped; the order's status is not checked
            // here.
            if (order.isShopReviewed() || order.isDeliveryReviewed()) {
                entries.add(new com.valvatec.mod.menu.MyReviewHistoryMenu.Entry(
                    order.getOrderNumber(), order.getShopName(),
                    order.getShopRating(), order.getShopReview(),
                    order.getDeliveryRating(), order.getDeliveryReview(),
                    order.getDeliveryPersonName()));
            }
        }
        
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal("我的评价记录");
            }
            
            @Override
            public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player playerEntity) {
                return new com.valvatec.mod.menu.MyReviewHistoryMenu(id, inventory);
            }
        }, buf -> {
            buf.writeInt(entries.size());
            for (var e : entries) e.write(buf);
        });
    }
    
    /**
     * Lists the orders this player delivered by scanning every stored order, as the
     * delivery-review view does. Before use, the entries are sorted so higher order numbers come
     * first, for example 12, 9, 3.
     */
    private static void openCompletedDeliveriesMenu(ServerPlayer player) {
        java.util.List<com.valvatec.mod.menu.CompletedDeliveriesMenu.Entry> entries = new java.util.ArrayList<>();
        java.util.Collection<com.valvatec.mod.data.OrderData> allOrders = 
            com.valvatec.mod.data.DeliveryData.getAllOrders().values();
        
        for (var order : allOrders) {
            // An order counts only if it is assigned to this player and its status is DELIVERED;
            // unassigned orders are rejected by the null check first.
            if (order.getDeliveryPersonUUID() != null && 
                order.getDeliveryPersonUUID().equals(player.getUUID()) &&
                order.getStatus() == com.valvatec.mod.data.OrderData.OrderStatus.DELIVERED) {
                entries.add(new com.valvatec.mod.menu.CompletedDeliveriesMenu.Entry(
                    order.getOrderNumber(), order.getShopName(),
                    order.getCustomerName(), order.getItemsDescription(),
                    order.getTotalPrice(), order.getDeliveryFee(),
                    order.getCreateTime(), order.getDeliverTime()));
            }
        }
        
        // 按订单号倒序排列
        entries.sort((a, b) -> Integer.compare(b.orderNumber, a.orderNumber));
        
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal("已完成订单");
            }
            
            @Override
            public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player playerEntity) {
                // The same sorted list goes to the server menu and into the buffer, so both sides
                // hold the entries in the same order.
                return new com.valvatec.mod.menu.CompletedDeliveriesMenu(id, inventory, entries);
            }
        }, buf -> {
            // The count goes first, then each entry in sorted order, mirroring the layout the
            // other review screens use.
            buf.writeInt(entries.size());
            for (var e : entries) e.write(buf);
        });
    }
}
