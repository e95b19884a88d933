/*
 * Gathers order, refund, complaint and shop records from DeliveryData, converts them into each
 * menu's flat entry types, sorts them, and opens one of three menus for the player. Each method
 * follows the same path: build the lists, sort them, then call openMenu with a provider that
 * builds the menu from only the window id and inventory. The lists travel separately in the
 * extra-data buffer, each as a count followed by that many entries. The customer and shop views
 * use records looked up by the player's UUID, while the platform view scans all records after
 * checking the caller's rights.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.Complaint;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.data.ShopData;
import com.valvatec.mod.menu.CustomerOrderCenterMenu;
import com.valvatec.mod.menu.DisputeCenterMenu;
import com.valvatec.mod.menu.PlatformCenterMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * 菜单打开工具类
 * 统一管理从数据备好到打开菜单的完整流程
 */
public class MenuOpener {

    /** 打开顾客订单中心 */
    public static void openCustomerOrderCenter(ServerPlayer player) {
        // Each OrderData becomes a flat entry, and its enum states are carried as their name()
        // strings rather than as ordinals.
        List<CustomerOrderCenterMenu.OrderEntry> orders = new ArrayList<>();
        for (OrderData o : DeliveryData.getCustomerOrders(player.getUUID())) {
            orders.add(new CustomerOrderCenterMenu.OrderEntry(
                o.getOrderId(), o.getOrderNumber(), o.getShopName(),
                o.getTotalPrice(), o.getPackingFee(), o.getDeliveryFee(),
                o.getStatus().name(), o.getRefundStatus().name(), o.getRefundReason(),
                o.getShopUUID(), o.getDeliveryPersonUUID(), o.isEscalatedToPlatform()
            ));
        }
        // Sorts by order number, highest first, so numbers 3, 7, 5 come out as 7, 5, 3. The
        // explicit type witness is needed because Java cannot infer the lambda's parameter type
        // when reversed() is chained onto comparingInt.
        orders.sort(Comparator.<CustomerOrderCenterMenu.OrderEntry>comparingInt(o -> o.orderNumber).reversed());

        List<CustomerOrderCenterMenu.ComplaintEntry> complaints = new ArrayList<>();
        for (Complaint c : DeliveryData.getComplaintsByCustomer(player.getUUID())) {
            // The target type is sent as an int: 1 for DELIVERY and 0 for any other target type.
            complaints.add(new CustomerOrderCenterMenu.ComplaintEntry(
                c.getId(), c.getTargetType() == Complaint.TargetType.DELIVERY ? 1 : 0,
                c.getTargetName(), c.getOrderNumber(), c.getReason(), c.getStatus().name(), c.getAppeal()
            ));
        }

        // createMenu receives only the window id and inventory, so the server-side menu holds none
        // of these lists; they reach the client only through the buffer writer below.
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("我的订单"); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new CustomerOrderCenterMenu(id, inv);
            }
        }, buf -> {
            // Writes orders before complaints, each as a count followed by that many entries.
            // Whatever reads this buffer must consume the same sections in the same order, or
            // every later field is misread. An empty list still writes its zero count.
            buf.writeInt(orders.size());
            for (var o : orders) o.write(buf);
            buf.writeInt(complaints.size());
            for (var c : complaints) c.write(buf);
        });
    }

    /** 打开纠纷处理中心（商家） */
    public static void openDisputeCenter(ServerPlayer player) {
        List<DisputeCenterMenu.RefundEntry> pendingRefunds = new ArrayList<>();
        for (OrderData o : DeliveryData.getShopOrders(player.getUUID())) {
            // Only refunds still PENDING reach the shop's view; orders in any other refund state
            // are left out.
            if (o.getRefundStatus() == OrderData.RefundStatus.PENDING) {
                pendingRefunds.add(new DisputeCenterMenu.RefundEntry(
                    o.getOrderId(), o.getOrderNumber(), o.getCustomerName(),
                    o.getTotalPrice(), o.getPackingFee(), o.getDeliveryFee(),
                    o.getStatus().name(), o.getRefundReason()
                ));
            }
        }
        pendingRefunds.sort(Comparator.<DisputeCenterMenu.RefundEntry>comparingInt(o -> o.orderNumber).reversed());

        List<DisputeCenterMenu.ComplaintEntry> complaints = new ArrayList<>();
        for (Complaint c : DeliveryData.getComplaintsAgainst(player.getUUID())) {
            complaints.add(new DisputeCenterMenu.ComplaintEntry(
                c.getId(), c.getCustomerName(),
                c.getTargetType() == Complaint.TargetType.DELIVERY ? 1 : 0,
                c.getOrderNumber(), c.getReason(), c.getStatus().name(), c.getAppeal()
            ));
        }

        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("纠纷处理"); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new DisputeCenterMenu(id, inv);
            }
        }, buf -> {
            buf.writeInt(pendingRefunds.size());
            for (var r : pendingRefunds) r.write(buf);
            buf.writeInt(complaints.size());
            for (var c : complaints) c.write(buf);
        });
    }

    /** 打开平台客服处理中心 */
    public static void openPlatformCenter(ServerPlayer player) {
        PlayerData pd = DeliveryData.getOrCreatePlayer(player.getUUID());
        // Access needs either the customer-service flag on the stored player record or operator
        // permission level 2. Failing both sends a chat message and returns before any data is
        // gathered or any menu is opened.
        if (!pd.isCustomerService() && !player.hasPermissions(2)) {
            player.sendSystemMessage(Component.literal("【平台处理中心】你不是平台客服，无权限使用")
                .withStyle(s -> s.withColor(0xE74C3C)));
            return;
        }

        List<PlatformCenterMenu.RefundEntry> refunds = new ArrayList<>();
        for (OrderData o : DeliveryData.getAllOrders().values()) {
            OrderData.RefundStatus rs = o.getRefundStatus();
            // Every refund state except NONE and APPROVED is listed, across all shops, whether or
            // not the refund was escalated. The escalation flag travels with each entry.
            if (rs != OrderData.RefundStatus.NONE && rs != OrderData.RefundStatus.APPROVED) {
                refunds.add(new PlatformCenterMenu.RefundEntry(
                    o.getOrderId(), o.getOrderNumber(), o.getShopName(), o.getCustomerName(),
                    o.getTotalPrice(), o.getPackingFee(), o.getDeliveryFee(),
                    o.getStatus().name(), rs.name(), o.getRefundReason(), o.isEscalatedToPlatform()
                ));
            }
        }
        refunds.sort(Comparator.<PlatformCenterMenu.RefundEntry>comparingInt(o -> o.orderNumber).reversed());

        List<PlatformCenterMenu.ComplaintEntry> complaints = new ArrayList<>();
        for (Complaint c : DeliveryData.getAllComplaints()) {
            // Resolved complaints are dropped; every other complaint is listed regardless of whom
            // it targets.
            if (c.getStatus() == Complaint.Status.RESOLVED) continue;
            complaints.add(new PlatformCenterMenu.ComplaintEntry(
                c.getId(), c.getCustomerName(),
                c.getTargetType() == Complaint.TargetType.DELIVERY ? 1 : 0,
                c.getTargetName(), c.getOrderNumber(), c.getReason(), c.getStatus().name(),
                c.getAppeal(), c.getResolution().name(), c.getResolutionNote()
            ));
        }
        // Orders complaints newest first by fetching each one's creation time again by id. A
        // complaint that is no longer found counts as time 0, so after reversal it follows any
        // entry with a positive time.
        complaints.sort(Comparator.<PlatformCenterMenu.ComplaintEntry>comparingLong(c ->
            DeliveryData.getComplaint(c.id) != null ? DeliveryData.getComplaint(c.id).getCreateTime() : 0).reversed());

        List<PlatformCenterMenu.ShopEntry> shops = new ArrayList<>();
        for (ShopData s : DeliveryData.getAllShops()) {
            shops.add(new PlatformCenterMenu.ShopEntry(
                s.getOwnerUUID(), s.getShopName(), s.isOpen(), s.getDiscount(),
                s.getDeliveryFee(), s.getMinDeliveryFee(), s.getMinOrderPrice(),
                s.getPackingFee(), s.getRating(), s.getRatingCount()
            ));
        }
        // Shops sort alphabetically ignoring case, so "apple" precedes "Banana".
        shops.sort(Comparator.comparing(s -> s.shopName, String.CASE_INSENSITIVE_ORDER));

        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("平台处理中心"); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new PlatformCenterMenu(id, inv);
            }
        }, buf -> {
            buf.writeInt(refunds.size());
            for (var r : refunds) r.write(buf);
            buf.writeInt(complaints.size());
            for (var c : complaints) c.write(buf);
            buf.writeInt(shops.size());
            for (var s : shops) s.write(buf);
        });
    }
}
