/*
 * Handles a client request to deposit a sealed packing bag into a smart delivery cabinet. The
 * request is processed on the server. handle checks that the player has this cabinet's menu open
 * and is still in range, then hands off to depositPackingBag. That method validates the held bag
 * and resolves a slot. If the player is the accepted courier for the bag's bound order, it settles
 * that order. It then stores a one-item copy through depositOrder and shrinks the original.
 * Finally it notifies the recipient, plays a sound, marks saved data dirty and pushes a fresh
 * snapshot to everyone viewing the cabinet.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.OrderData;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 打包袋存入智能外卖柜 C2S 数据包。
 *
 * <p>服务端核验手持物品为已封好口的 {@link PackingBagItem} 后：
 * <ol>
 *   <li>若绑外卖单且由当前外卖员配送：自动结算订单；</li>
 *   <li>把袋子 1 件副本存入柜槽并获得取货码；</li>
 *   <li>消耗 1 个打包袋；</li>
 *   <li>通知收件人袋号 + 柜号 + 取货码。</li>
 * </ol>
 *
 * @see PackingBagItem
 */
public class CabinetDepositC2SPacket implements CustomPacketPayload {

    /**
     * Payload identifier under the fooddelivery namespace; sender and receiver must use the same
     * id for the packet to be routed here.
     */
    public static final Type<CabinetDepositC2SPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "cabinet_deposit_c2_s_packet"));

    /**
     * Encodes with write and decodes with the buffer constructor, so both must keep the field
     * order pos, slot, mode.
     */
    public static final StreamCodec<FriendlyByteBuf, CabinetDepositC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(CabinetDepositC2SPacket::write, CabinetDepositC2SPacket::new);

    /** 打包袋存入模式。 */
    public static final int MODE_BAG = 1;

    private final BlockPos pos;
    private final int slot;
    private final int mode;

    @Override
    public Type<CabinetDepositC2SPacket> type() {
        return TYPE;
    }

    public CabinetDepositC2SPacket(BlockPos pos, int slot, int mode) {
        this.pos = pos;
        this.slot = slot;
        this.mode = mode;
    }

    /**
     * Reads fields in exactly the order write emits them; reordering either side corrupts every
     * following value.
     */
    public CabinetDepositC2SPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        this.slot = buf.readInt();
        this.mode = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(this.pos);
        buf.writeInt(this.slot);
        buf.writeInt(this.mode);
    }

    public static void handle(CabinetDepositC2SPacket msg, IPayloadContext context) {
        // enqueueWork defers the body to the main game thread, so world, inventory and saved-data
        // access do not happen on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            // The position comes from the client, so the block entity is looked up and
            // type-checked before anything is trusted.
            BlockEntity be = player.level().getBlockEntity(msg.pos);
            if (!(be instanceof SmartDeliveryCabinetBlockEntity cabinet)) return;
            // 须是正打开本柜界面、且在可操作距离内的玩家
            if (!(player.containerMenu instanceof SmartDeliveryCabinetMenu menu
                    && menu.getBlockPos().equals(msg.pos) && menu.stillValid(player))) return;

            depositPackingBag(player, cabinet, msg);
        });
    }

    // ==================== 存入实现 ====================

    /**
     * 打包袋存入：消耗 1 个已封口的打包袋，存入柜槽并生成取货码。
     *
     * <h3>流程</h3>
     * <ol>
     *   <li>核验手持为已封好口且非空的打包袋；记录实际持有手（主/副手）</li>
     *   <li>解析柜槽（{@code msg.slot} 不可用时退化为首个空槽）</li>
     *   <li>绑单且由当前外卖员配送 → 结算订单，收件人取自订单；否则沿用袋内收件人</li>
     *   <li>存入副本 → 消耗原袋</li>
     *   <li>通知收件人 + 音效 + 持久化 + 同步快照</li>
     * </ol>
     */
    private static void depositPackingBag(ServerPlayer player, SmartDeliveryCabinetBlockEntity cabinet,
                                          CabinetDepositC2SPacket msg) {
        // 1. 核验手持为已封好口的打包袋；记录实际持有手
        InteractionHand handUsed = InteractionHand.MAIN_HAND;
        // The main hand is checked first, so if both hands hold packing bags the main-hand bag is
        // used; handUsed records the choice so the later shrink hits the same stack.
        ItemStack bag = player.getMainHandItem();
        if (!(bag.getItem() instanceof PackingBagItem)) {
            bag = player.getOffhandItem();
            handUsed = InteractionHand.OFF_HAND;
        }
        if (!(bag.getItem() instanceof PackingBagItem)) {
            player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.no_bag")
                    .withStyle(s -> s.withColor(0xE74C3C)));
            return;
        }

        if (!PackingBagItem.isSealed(bag)) {
            player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.bag_not_sealed")
                    .withStyle(s -> s.withColor(0xE74C3C)));
            return;
        }

        // A sealed bag with no contents is rejected before any slot or order is touched.
        if (PackingBagItem.getItemCount(bag) <= 0) {
            player.sendSystemMessage(Component.translatable("message.fooddelivery.packing_bag.empty")
                    .withStyle(s -> s.withColor(0xE74C3C)));
            return;
        }

        // 2. 解析柜槽：请求的槽不可用时由服务端重定向到首个空槽
        int targetSlot = resolveSlot(cabinet, msg.slot);
        // A negative result means the requested slot was unusable and the cabinet has no empty
        // slot either.
        if (targetSlot < 0) {
            player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.full")
                    .withStyle(s -> s.withColor(0xE74C3C)));
            return;
        }

        // 3. 收件人：默认取袋内记录
        UUID customerId = PackingBagItem.getRecipientId(bag);
        String customerName = PackingBagItem.getRecipientName(bag);

        // 袋内可能已绑单（orderId 非空）
        UUID linkedOrderId = PackingBagItem.getOrderId(bag);
        // The order lookup may yield null for an unknown id, which sends the flow down the
        // non-settling branch.
        OrderData linkedOrder = linkedOrderId != null ? DeliveryData.getOrder(linkedOrderId) : null;

        // Set only when the order is settled here; it gates the extra settlement message near the
        // end.
        boolean completed = false;

        // 绑单且由当前外卖员接单（ACCEPTED / PICKED_UP）：存入即完成订单
        if (linkedOrder != null && linkedOrder.getDeliveryPersonUUID() != null
                && linkedOrder.getDeliveryPersonUUID().equals(player.getUUID())
                && (linkedOrder.getStatus() == OrderData.OrderStatus.ACCEPTED
                        || linkedOrder.getStatus() == OrderData.OrderStatus.PICKED_UP)) {
            // 从绑单订单解析收件人
            DeliveryData.completeOrder(linkedOrderId);
            NetworkUtils.syncCurrentOrderToPlayer(player);
            DeliveryData.getOrCreatePlayer(player.getUUID()).incrementDeliveries();
            // On settlement the order's customer replaces whatever recipient was written into the
            // bag.
            customerId = linkedOrder.getCustomerUUID();
            customerName = linkedOrder.getCustomerName();
            completed = true;
        } else {
            // 未结算：柜槽不关联订单
            linkedOrderId = null;
        }

        // 只有名字时尝试从在线玩家解析 UUID；仍无收件人则兜底为当前玩家
        if (customerId == null && customerName != null && !customerName.isEmpty() && player.getServer() != null) {
            // The name lookup only finds players who are online; an offline recipient leaves
            // customerId null.
            ServerPlayer owner = player.getServer().getPlayerList().getPlayerByName(customerName);
            if (owner != null) customerId = owner.getUUID();
        }
        // The last fallback makes the depositor the recipient. For example, a bag with no order
        // and no recipient becomes collectable only by the player who stored it, because pickup
        // compares the slot's customer id with the collector.
        if (customerId == null) {
            customerId = player.getUUID();
            customerName = player.getGameProfile().getName();
        }

        // 4. 给装柜的袋子盖章：存入 1 件副本，记录柜号、槽位与收件人
        ItemStack stored = bag.copy();
        // For a held stack of 3 bags the cabinet receives a copy with count 1, and the shrink
        // below leaves 2 in hand. copy keeps the stored stack independent of the one being shrunk.
        stored.setCount(1);
        PackingBagItem.markStored(stored, cabinet.getCabinetId(), targetSlot);
        if (customerName != null && !customerName.isEmpty()) {
            PackingBagItem.setRecipient(stored, customerName, customerId);
        }

        // A null code means the cabinet refused the slot; returning here happens before the
        // shrink, so the bag stays in the player's hand.
        String code = cabinet.depositOrder(targetSlot, linkedOrderId, customerId, customerName, stored);
        if (code == null) {
            player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.slot_unavailable")
                    .withStyle(s -> s.withColor(0xE74C3C)));
            return;
        }

        // 5. 消耗原袋
        player.getItemInHand(handUsed).shrink(1);

        // 6. 通知收件人（袋号 + 柜号 + 取货码）
        notifyRecipient(player, cabinet, customerId, PackingBagItem.getBagId(stored), code);

        // 7. 存入音效
        playDepositSound(cabinet, msg.pos);

        // 8. 结果提示
        player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.bag_deposit_success",
                        PackingBagItem.getBagId(stored), cabinet.getCabinetId(), targetSlot + 1, code)
                .withStyle(s -> s.withColor(0x2ECC71)));
        // Shown only when this deposit also completed the bound order.
        if (completed) {
            player.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.bag_order_settled",
                            PackingBagItem.getOrderNumber(stored))
                    .withStyle(s -> s.withColor(0x9B59B6)));
        }

        // 9. 持久化 + 同步
        DeliverySavedData.markDirty(player.level());
        // Sends a snapshot built for this player to every viewer of the cabinet at msg.pos so open
        // screens show the newly filled slot.
        NetworkUtils.syncCabinetToViewers(player.level(), msg.pos, CabinetSnapshot.build(cabinet, player));
    }

    // ========== 公共工具 ==========

    /** 目标槽越界（柜内共 12 格）或已占用时退化为首个空槽；无空槽返回 -1。 */
    private static int resolveSlot(SmartDeliveryCabinetBlockEntity cabinet, int wanted) {
        int target = wanted;
        // The occupancy check short-circuits after the range checks, so isSlotOccupied never sees
        // an out-of-range index. For example, wanted = -1, wanted = SLOT_COUNT, or an occupied
        // slot all fall back to getFirstEmptySlot.
        if (target < 0 || target >= SmartDeliveryCabinetBlockEntity.SLOT_COUNT || cabinet.isSlotOccupied(target)) {
            target = cabinet.getFirstEmptySlot();
        }
        return target;
    }

    /**
     * 通知收件人：消息 + 提示音效。收件人不在线时静默跳过。
     */
    private static void notifyRecipient(ServerPlayer player, SmartDeliveryCabinetBlockEntity cabinet,
                                        UUID customerId, String bagId, String code) {
        // Returns silently when there is no recipient id or server, or when the recipient is
        // offline; the deposit itself has already succeeded.
        if (customerId == null || player.getServer() == null) return;
        ServerPlayer customer = player.getServer().getPlayerList().getPlayer(customerId);
        if (customer == null) return;
        customer.sendSystemMessage(Component.translatable("message.fooddelivery.cabinet.customer_notify",
                        bagId, cabinet.getCabinetId(), code)
                .withStyle(s -> s.withColor(0x2ECC71)));
        // The notification sound goes only to the recipient, unlike the deposit sound, which plays
        // at the cabinet.
        customer.playNotifySound(ModSounds.ORDER_NOTIFICATION.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** 存入音效（复用 ORDER_COMPLETED）。 */
    private static void playDepositSound(SmartDeliveryCabinetBlockEntity cabinet, BlockPos pos) {
        if (cabinet.getLevel() == null) return;
        // Passing null as the player sends the sound to every nearby listener, the depositor
        // included.
        cabinet.getLevel().playSound(null, pos, ModSounds.ORDER_COMPLETED.get(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
