/*
 * Takes a client's request to withdraw part of the player's stored balance and, on the server,
 * pays it out as coin items. The payload is a single int, written by write and read back by the
 * buffer constructor through STREAM_CODEC. handle takes the amount from the player's PlayerData
 * and splits it across the coin denominations, which giveCoins hands over. It then syncs the new
 * balance to the client, marks the saved data dirty and reports the result in chat.
 */
package com.valvatec.mod.network;

import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.item.CurrencyUtil;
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

public class WithdrawC2SPacket implements CustomPacketPayload {
    public static final Type<WithdrawC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fooddelivery", "withdraw_c2_s_packet"));
    public static final StreamCodec<FriendlyByteBuf, WithdrawC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(WithdrawC2SPacket::write, WithdrawC2SPacket::new);

    private final int amount;

    @Override
    public Type<WithdrawC2SPacket> type() {
        return TYPE;
    }

    public WithdrawC2SPacket(int amount) {
        this.amount = amount;
    }

    public WithdrawC2SPacket(FriendlyByteBuf buf) {
        this.amount = buf.readInt();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(amount);
    }

    public static void handle(WithdrawC2SPacket msg, IPayloadContext context) {
        // enqueueWork runs this body on the main server thread, so player data and the inventory
        // are changed there.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
            int balance = playerData.getBalance();
            if (balance <= 0) {
                player.sendSystemMessage(Component.literal("【提现】余额不足，无法提现")
                        .withStyle(s -> s.withColor(0xE74C3C)));
                return;
            }

            // A request outside 1 to balance falls back to the whole balance: with a balance of
            // 50, a request of 80 or 0 withdraws 50, while 30 withdraws 30.
            int withdraw = (msg.amount > 0 && msg.amount <= balance) ? msg.amount : balance;
            playerData.subtractBalance(withdraw);

            // Pay out the withdrawn amount as coins, going through the denominations in list order
            int remaining = withdraw;
            // Each denomination takes as many coins as fit into what remains, so larger values
            // must come first to give the fewest coins; with 57 remaining and a value of 10, count
            // is 5 and 7 carries on.
            for (var denom : ModItems.COIN_DENOMINATIONS) {
                int value = ((CoinItem) denom.get()).getValue();
                int count = remaining / value;
                if (count > 0) {
                    giveCoins(player, denom.get(), count);
                    remaining -= count * value;
                }
            }

            PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(playerData));
            DeliverySavedData.markDirty(player.level());

            String detail = CurrencyUtil.breakdown(withdraw);
            player.sendSystemMessage(Component.literal("【提现成功】" + detail + " 已放入背包，当前余额: " + playerData.getBalance() + "元")
                    .withStyle(s -> s.withColor(0x27AE60)));
        });
    }

    static void giveCoins(ServerPlayer player, Item coin, int count) {
        // Coins go out in stacks of at most 64, so 150 gives 64, 64 and 22; a stack the inventory
        // does not take is dropped instead.
        while (count > 0) {
            int c = Math.min(64, count);
            var stack = new ItemStack(coin, c);
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            count -= c;
        }
    }
}
