/*
 * Handles a client request to turn coin items in a player's inventory into account balance. The
 * client sends a requested amount as a single int; on the server, handle sums the coins' value,
 * clamps the request, removes coins through removeCoins and takeFrom, and credits exactly what was
 * removed. The updated player data is then sent back to the client and the saved data is marked
 * dirty. The inventory scans use the main item list and the order of ModItems.COIN_DENOMINATIONS.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.item.ModItems;
import com.valvatec.mod.item.custom.CoinItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredHolder;

public class RechargeC2SPacket implements CustomPacketPayload {
    
    public static final Type<RechargeC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "recharge_c2_s_packet"));
    
    /**
     * Encodes with write and decodes with the buffer constructor, so both sides must keep the same
     * single-int layout.
     */
    public static final StreamCodec<FriendlyByteBuf, RechargeC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(RechargeC2SPacket::write, RechargeC2SPacket::new);

    @Override
    public Type<RechargeC2SPacket> type() {
        return TYPE;
    }

    private final int amount;

    public RechargeC2SPacket(int amount) {
        this.amount = amount;
    }

    public RechargeC2SPacket(FriendlyByteBuf buf) {
        this.amount = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(amount);
    }

    public static void handle(RechargeC2SPacket msg, IPayloadContext context) {
        // Queued work runs on the main server thread, so the inventory and player data are not
        // touched from the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) {
                return;
            }

            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());

            int available = countCoins(player);
            if (available <= 0) {
                player.sendSystemMessage(Component.literal("【充值】背包内没有货币，无法充值")
                        .withStyle(style -> style.withColor(0xE74C3C)));
                return;
            }

            int requested = msg.amount;
            // A non-positive request or one above the inventory's value falls back to everything
            // held; e.g. 80 requested with 50 available recharges 50, and 0 requested also
            // recharges 50.
            int recharge = (requested > 0 && requested <= available) ? requested : available;
            int removed = removeCoins(player, recharge);

            if (removed <= 0) {
                player.sendSystemMessage(Component.literal("【充值】背包内货币不足，无法充值")
                        .withStyle(style -> style.withColor(0xE74C3C)));
                return;
            }

            // Only the value actually removed is credited, so the balance never exceeds the coins
            // taken out.
            playerData.addBalance(removed);

            PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(playerData));
            DeliverySavedData.markDirty(player.level());

            player.sendSystemMessage(Component.literal(
                    "【充值成功】+" + removed + "元，当前余额: " + playerData.getBalance() + "元")
                    .withStyle(style -> style.withColor(0x27AE60)));

        });
    }

    private static int countCoins(ServerPlayer player) {
        int total = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty()) {
                continue;
            }
            for (DeferredHolder<Item, Item> holder : ModItems.COIN_DENOMINATIONS) {
                if (stack.getItem() == holder.get()) {
                    // Each stack adds its count times its denomination's value; a stack matches at
                    // most one denomination.
                    total += stack.getCount() * ((CoinItem) holder.get()).getValue();
                }
            }
        }
        return total;
    }

    /**
     * Returns how much value was taken, up to target. It first takes coins greedily in list order,
     * then covers any shortfall by breaking one larger coin.
     */
    private static int removeCoins(ServerPlayer player, int target) {
        int remaining = target;
        for (DeferredHolder<Item, Item> holder : ModItems.COIN_DENOMINATIONS) {
            remaining = takeFrom(player, holder.get(), ((CoinItem) holder.get()).getValue(), remaining);
        }
        // 小面值凑不够时，从小到大找一张大于差额的货币扣除，找零放回背包
        for (int i = ModItems.COIN_DENOMINATIONS.size() - 1; i >= 0 && remaining > 0; i--) {
            Item coin = ModItems.COIN_DENOMINATIONS.get(i).get();
            int value = ((CoinItem) coin).getValue();
            // Passing value as the amount owed makes takeFrom remove exactly one coin; it returns
            // 0 only if such a coin was held.
            if (value > remaining && takeFrom(player, coin, value, value) == 0) {
                // For example, if 7 is still owed and a coin worth 10 is taken, 3 goes back as
                // change.
                int change = value - remaining;
                for (DeferredHolder<Item, Item> holder : ModItems.COIN_DENOMINATIONS) {
                    int v = ((CoinItem) holder.get()).getValue();
                    WithdrawC2SPacket.giveCoins(player, holder.get(), change / v);
                    // Change is split greedily in list order, with each denomination taking whole
                    // coins and passing the rest on.
                    change %= v;
                }
                remaining = 0;
            }
        }
        return target - remaining;
    }

    // 从背包中扣除指定面值的货币，返回仍未扣除的金额
    private static int takeFrom(ServerPlayer player, Item coin, int value, int remaining) {
        if (remaining <= 0) {
            return remaining;
        }
        for (ItemStack stack : player.getInventory().items) {
            if (remaining <= 0) {
                break;
            }
            if (stack.isEmpty() || stack.getItem() != coin) {
                continue;
            }
            int worth = stack.getCount() * value;
            if (worth <= remaining) {
                remaining -= worth;
                stack.shrink(stack.getCount());
            } else {
                // A stack worth more than what is owed gives up only whole coins; e.g. 7 owed from
                // coins worth 5 takes one and leaves 2 owed.
                int need = remaining / value;
                remaining -= need * value;
                stack.shrink(need);
            }
        }
        return remaining;
    }
}
