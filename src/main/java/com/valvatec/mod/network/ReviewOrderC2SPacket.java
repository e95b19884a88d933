/*
 * Carries a customer's rating from 1 to 5 and a text review for a delivered order, aimed at either
 * the shop or the delivery person. On the server, handle drops the packet silently unless the
 * order exists, belongs to the sender, is DELIVERED and the rating is in range. It then records
 * the review on the order once per target. The same rating is also added to the shop's or the
 * delivery person's running totals, and the data is marked dirty.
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
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ReviewOrderC2SPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ReviewOrderC2SPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
            "fooddelivery", "review_order_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, ReviewOrderC2SPacket> STREAM_CODEC =
        StreamCodec.ofMember((packet, buf) -> packet.write(buf), ReviewOrderC2SPacket::new);

    @Override
    public CustomPacketPayload.Type<ReviewOrderC2SPacket> type() {
        return TYPE;
    }

    /**
     * Values for target: 0 reviews the shop and 1 the delivery person. Any other value passes
     * every check but changes nothing.
     */
    public static final int TARGET_SHOP = 0;
    public static final int TARGET_DELIVERY = 1;

    private final UUID orderId;
    private final int target;
    private final int rating;
    private final String review;

    /**
     * review may be null here; write sends it as an empty string, so the decoded packet on the
     * server always holds a non-null review.
     */
    public ReviewOrderC2SPacket(UUID orderId, int target, int rating, String review) {
        this.orderId = orderId;
        this.target = target;
        this.rating = rating;
        this.review = review;
    }

    public ReviewOrderC2SPacket(FriendlyByteBuf buf) {
        this.orderId = buf.readUUID();
        this.target = buf.readInt();
        this.rating = buf.readInt();
        this.review = buf.readUtf();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(orderId);
        buf.writeInt(target);
        buf.writeInt(rating);
        buf.writeUtf(review != null ? review : "");
    }

    public static void handle(ReviewOrderC2SPacket msg, IPayloadContext context) {
        // Unlike the refund handler, every rejection here returns with no message to the player.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            OrderData order = DeliveryData.getOrder(msg.orderId);
            if (order == null) return;
            if (!order.getCustomerUUID().equals(player.getUUID())) return;
            if (order.getStatus() != OrderData.OrderStatus.DELIVERED) return;
            // The range is inclusive: 1 and 5 pass, while 0 or 6 drop the packet.
            if (msg.rating < 1 || msg.rating > 5) return;

            if (msg.target == TARGET_SHOP) {
                // The reviewed flag makes each target reviewable once; a repeated packet for the
                // same target is ignored without a reply.
                if (!order.isShopReviewed()) {
                    order.setShopRating(msg.rating);
                    order.setShopReviewed(true);
                    order.setShopReview(msg.review);
                    // The order keeps its shop rating even when the shop lookup returns null; only
                    // the shop's aggregate update is skipped.
                    ShopData shop = DeliveryData.getShop(order.getShopUUID());
                    if (shop != null) shop.addRating(msg.rating);
                    player.sendSystemMessage(Component.literal("【外卖系统】已评价商家，感谢反馈！"));
                }
            } else if (msg.target == TARGET_DELIVERY) {
                // An order with no assigned delivery person cannot take a delivery review.
                if (!order.isDeliveryReviewed() && order.getDeliveryPersonUUID() != null) {
                    order.setDeliveryRating(msg.rating);
                    order.setDeliveryReviewed(true);
                    order.setDeliveryReview(msg.review);
                    // getOrCreatePlayer makes sure a record exists for the delivery person, so
                    // addDeliveryRating is not called on null.
                    PlayerData deliveryPerson = DeliveryData.getOrCreatePlayer(order.getDeliveryPersonUUID());
                    deliveryPerson.addDeliveryRating(msg.rating);
                    player.sendSystemMessage(Component.literal("【外卖系统】已评价外卖员，感谢反馈！"));
                }
            }
            // This runs for every packet that passed the checks, including ones that changed
            // nothing.
            DeliverySavedData.markDirty(player.level());
        });
    }
}
