/*
 * Handles edits a player makes to a packing bag through its open menu. The client sends an action
 * code plus up to 64 characters of text, and the server applies the action on its main thread to
 * the stack the menu holds. Before any action the handler checks three things: that a
 * PackingBagMenu is open, that its stack is a packing bag, and that the bag is not in the stored
 * state. It then makes sure the bag has an id. After the chosen action, including a rejected one,
 * it pushes the bag stack back to the client's held slot and broadcasts menu changes.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.OrderData;
import com.valvatec.mod.item.custom.PackingBagItem;
import com.valvatec.mod.menu.PackingBagMenu;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PackingBagActionC2SPacket implements CustomPacketPayload {
    public static final Type<PackingBagActionC2SPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fooddelivery", "packing_bag_action_c2_s_packet"));

    /**
     * Action codes travel as a plain int. Any other value reaches the default branch, where
     * nothing changes but the bag is still resynced.
     */
    public static final int ACTION_SET_NOTE       = 0;
    public static final int ACTION_SET_RECIPIENT  = 1;
    public static final int ACTION_SEAL           = 2;
    public static final int ACTION_UNSEAL         = 3;
    public static final int ACTION_LINK_ORDER     = 4;

    public static final StreamCodec<FriendlyByteBuf, PackingBagActionC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(PackingBagActionC2SPacket::write, PackingBagActionC2SPacket::new);

    @Override
    public Type<PackingBagActionC2SPacket> type() { return TYPE; }

    private final int action;
    // SET_NOTE/SET_RECIPIENT 携带的文本；其它动作可忽略
    private final String text;

    /**
     * A null text becomes the empty string, so write never has to encode null.
     */
    public PackingBagActionC2SPacket(int action, String text) {
        this.action = action;
        this.text = text == null ? "" : text;
    }

    /**
     * Decoding mirrors write: an int, then a string capped at 64 characters. A longer string makes
     * readUtf throw, so the packet fails to decode.
     */
    public PackingBagActionC2SPacket(FriendlyByteBuf buf) {
        this.action = buf.readInt();
        this.text = buf.readUtf(64);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(action);
        buf.writeUtf(text, 64);
    }

    public static void handle(final PackingBagActionC2SPacket msg, final IPayloadContext context) {
        // The work is deferred to the server thread because it touches the player's open menu,
        // inventory and saved order data.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            // Acts only while the bag menu is the player's open container, so a packet that
            // arrives after the menu is closed is dropped.
            if (!(player.containerMenu instanceof PackingBagMenu menu)) return;

            ItemStack bag = menu.getBagStack();
            if (!(bag.getItem() instanceof PackingBagItem)) return;
            // 已存放（STORED）的袋子不允许任何修改动作
            if (PackingBagItem.STATE_STORED.equals(PackingBagItem.getState(bag))) return;

            // 确保 bag id 存在
            PackingBagItem.getOrCreateBagId(bag);

            // The bag id is guaranteed before this switch, so the sealed message below always has
            // an id to print.
            switch (msg.action) {
                case ACTION_SET_NOTE -> PackingBagItem.setNote(bag, msg.text);
                case ACTION_SET_RECIPIENT -> {
                    // Whitespace around the name is trimmed. A blank name clears both the stored
                    // name and the UUID.
                    String name = msg.text == null ? "" : msg.text.trim();
                    if (name.isEmpty()) {
                        PackingBagItem.setRecipient(bag, "", null);
                    } else {
                        // 优先在线玩家；离线用 GameProfileCache 查
                        UUID uuid = resolvePlayerId(player, name);
                        // A name that resolves to no player is still stored, with a null UUID,
                        // after a red warning. A mistyped name stays on the bag exactly as typed.
                        if (uuid == null) {
                            player.sendSystemMessage(Component.translatable(
                                    "message.fooddelivery.packing_bag.recipient_unknown", name)
                                    .withStyle(s -> s.withColor(0xE74C3C)));
                            PackingBagItem.setRecipient(bag, name, null);
                        } else {
                            PackingBagItem.setRecipient(bag, name, uuid);
                            player.sendSystemMessage(Component.translatable(
                                    "message.fooddelivery.packing_bag.recipient_set", name)
                                    .withStyle(s -> s.withColor(0x2ECC71)));
                        }
                    }
                }
                case ACTION_SEAL -> {
                    // 打包前同步菜单网格
                    menu.saveToBag();
                    // saveToBag runs first so the count reflects what is in the menu grid right
                    // now. An empty bag is reported and break skips sealing, but the resync after
                    // the switch still runs.
                    if (PackingBagItem.getItemCount(bag) <= 0) {
                        player.sendSystemMessage(Component.translatable("message.fooddelivery.packing_bag.empty")
                                .withStyle(s -> s.withColor(0xE74C3C)));
                        break;
                    }
                    // The sealer is recorded by game profile name, not by UUID.
                    PackingBagItem.seal(bag, player.getGameProfile().getName());
                    player.level().playSound(null, player.blockPosition(), SoundEvents.BUNDLE_INSERT,
                            SoundSource.PLAYERS, 0.8f, 1.0f);
                    player.sendSystemMessage(Component.translatable("message.fooddelivery.packing_bag.sealed",
                            PackingBagItem.getBagId(bag), PackingBagItem.getItemCount(bag))
                            .withStyle(s -> s.withColor(0x2ECC71)));
                }
                case ACTION_UNSEAL -> {
                    // Unsealing comes before the reload, so the menu grid is refilled from the
                    // bag's stored contents in its unsealed state.
                    PackingBagItem.unseal(bag);
                    // 解锁后从 bag 重新加载到菜单（确保与存储一致）
                    menu.reloadFromBag();
                    player.level().playSound(null, player.blockPosition(), SoundEvents.BUNDLE_REMOVE_ONE,
                            SoundSource.PLAYERS, 0.8f, 1.0f);
                    player.sendSystemMessage(Component.translatable("message.fooddelivery.packing_bag.unsealed")
                            .withStyle(s -> s.withColor(0xF39C12)));
                }
                case ACTION_LINK_ORDER -> {
                    var order = DeliveryData.getDeliveryPersonCurrentOrder(player.getUUID());
                    // Linking needs a current order whose status is ACCEPTED or PICKED_UP. A
                    // missing order, or any other status, only produces the red no-order message.
                    if (order == null || (order.getStatus() != OrderData.OrderStatus.ACCEPTED
                            && order.getStatus() != OrderData.OrderStatus.PICKED_UP)) {
                        player.sendSystemMessage(Component.translatable("message.fooddelivery.packing_bag.no_order")
                                .withStyle(s -> s.withColor(0xE74C3C)));
                    } else {
                        PackingBagItem.linkOrder(bag,
                                order.getOrderId(),
                                order.getOrderNumber(),
                                order.getShopName());
                        // The order's customer replaces any recipient set by hand. The UUID comes
                        // from the order instead of from a name lookup.
                        PackingBagItem.setRecipient(bag,
                                order.getCustomerName(),
                                order.getCustomerUUID());
                        player.sendSystemMessage(Component.translatable(
                                "message.fooddelivery.packing_bag.linked",
                                order.getOrderNumber(), order.getCustomerName()
                        ).withStyle(s -> s.withColor(0x2ECC71)));
                    }
                }
                default -> { /* ignore */ }
            }

            // 把新的 bag stack 写回。手持 / 副手两种槽位都需要
            syncHeldBag(player, menu.getHand(), bag);
            player.containerMenu.broadcastChanges();
        });
    }

    /** 在线玩家 → GameProfileCache → null。 */
    private static UUID resolvePlayerId(ServerPlayer player, String name) {
        // Lookup order is an online player with that name, then the server's profile cache. The
        // result is null when there is no server or neither source knows the name.
        if (player.getServer() == null) return null;
        ServerPlayer online = player.getServer().getPlayerList().getPlayerByName(name);
        if (online != null) return online.getUUID();
        var cache = player.getServer().getProfileCache();
        if (cache != null) {
            var opt = cache.get(name);
            if (opt.isPresent()) return opt.get().getId();
        }
        return null;
    }

    private static void syncHeldBag(ServerPlayer player, InteractionHand hand, ItemStack bag) {
        // 主手用当前选中槽位，副手固定为 40，发送槽位更新给客户端
        int slot = hand == InteractionHand.OFF_HAND ? Inventory.SLOT_OFFHAND : player.getInventory().selected;
        // Container id -2 makes the client write the stack straight into the player's inventory
        // slot. The stack is copied so the packet does not share the live stack that later edits
        // may change.
        player.connection.send(new ClientboundContainerSetSlotPacket(
                -2 /* playerInventory pseudo-syncId */, 0, slot, bag.copy()));
    }
}
