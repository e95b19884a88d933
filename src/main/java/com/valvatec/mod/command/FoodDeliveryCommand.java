/*
 * Registers the /fd command tree. Players can read their balance, become a shop owner or delivery
 * person, or get help, and operators can add money or grant, revoke and list the customer-service
 * flag. Each branch works on the shared DeliveryData records keyed by player UUID. After changing
 * a record it calls DeliverySavedData.markDirty, and it pushes the player's record to that client
 * through syncPlayerData. The shop branch also rebroadcasts the shop list to all players. None of
 * these commands can be parsed until register has been given the dispatcher.
 */
package com.valvatec.mod.command;

import com.valvatec.mod.FoodDeliveryMod;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.data.PlayerData;
import com.valvatec.mod.item.CurrencyUtil;
import com.valvatec.mod.network.NetworkUtils;
import com.valvatec.mod.network.SyncPlayerDataS2CPacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 外卖系统管理命令
 */
public class FoodDeliveryCommand {

    /**
     * 注册命令
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // All branches hang off the single literal fd, and the requires checks on addmoney and cs
        // apply to their whole subtrees, so sources below permission level 2 can neither use nor
        // see them.
        dispatcher.register(
            Commands.literal("fd")
                // /fd balance - 查看余额
                .then(Commands.literal("balance")
                    .executes(context -> {
                        // getPlayerOrException throws a command error when the source is not a
                        // player, such as the server console, so balance, addmoney, shop, delivery
                        // and help only run for players.
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        int balance = DeliveryData.getPlayerBalance(player.getUUID());
                        player.sendSystemMessage(Component.literal("你的余额: " + formatBalance(balance)));
                        // Returning 1 reports a single success to the dispatcher.
                        return 1;
                    })
                )
                // /fd addmoney <amount> - 管理员增加余额
                .then(Commands.literal("addmoney")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                        .executes(context -> {
                            // The integer(0) bound makes the parser reject negative amounts before
                            // this runs, and zero is accepted; the money always goes to the player
                            // running the command, never to another player.
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            int amount = IntegerArgumentType.getInteger(context, "amount");
                            DeliveryData.addPlayerBalance(player.getUUID(), amount);
                            DeliverySavedData.markDirty(player.level());
                            // The record is fetched only after the balance update, so the synced
                            // record is taken after the change.
                            PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
                            syncPlayerData(player, playerData);
                            // The balance is read again rather than computed as old plus amount,
                            // so the message shows whatever DeliveryData now stores.
                            player.sendSystemMessage(Component.literal("已增加 " + formatBalance(amount) + "，当前余额: " + formatBalance(DeliveryData.getPlayerBalance(player.getUUID()))));
                            return 1;
                        })
                    )
                )
                // /fd shop - 成为商家
                .then(Commands.literal("shop")
                    .executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
                        // Running shop again is harmless: the flag, shop creation and markDirty
                        // happen only when the flag is not yet set, while the sync and shop-list
                        // broadcast below run every time.
                        if (playerData.isShopOwner()) {
                            player.sendSystemMessage(Component.literal("你已经是商家了！"));
                        } else {
                            playerData.setShopOwner(true);
                            // Creates or fetches the shop entry under the same UUID as the player
                            // record.
                            DeliveryData.getOrCreateShop(player.getUUID());
                            DeliverySavedData.markDirty(player.level());
                            player.sendSystemMessage(Component.literal("恭喜你成为商家！放置电脑方块开始经营你的店铺吧。"));
                        }
                        // Sits outside the if, so the client is resynced even when nothing
                        // changed.
                        syncPlayerData(player, playerData);
                        // 同步店铺列表到所有玩家
                        NetworkUtils.syncShopListToAllPlayers(player.server);
                        return 1;
                    })
                )
                // /fd delivery - 成为外卖员
                .then(Commands.literal("delivery")
                    .executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        PlayerData playerData = DeliveryData.getOrCreatePlayer(player.getUUID());
                        // Same pattern as the shop branch but with no shop record and no shop-list
                        // broadcast; a repeat call only resyncs.
                        if (playerData.isDeliveryPerson()) {
                            player.sendSystemMessage(Component.literal("你已经是外卖员了！"));
                        } else {
                            playerData.setDeliveryPerson(true);
                            DeliverySavedData.markDirty(player.level());
                            player.sendSystemMessage(Component.literal("恭喜你成为外卖员！使用手机或打单机开始接单吧。"));
                        }
                        syncPlayerData(player, playerData);
                        return 1;
                    })
                )
                // /fd help - 显示帮助
                .then(Commands.literal("help")
                    .executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        // Every player sees all lines, including the operator-only addmoney and cs
                        // entries.
                        player.sendSystemMessage(Component.literal("=== 外卖系统命令 ==="));
                        player.sendSystemMessage(Component.literal("/fd balance - 查看余额"));
                        player.sendSystemMessage(Component.literal("/fd shop - 成为商家"));
                        player.sendSystemMessage(Component.literal("/fd delivery - 成为外卖员"));
                        player.sendSystemMessage(Component.literal("/fd addmoney <金额> - 增加余额（管理员）"));
                        player.sendSystemMessage(Component.literal("/fd cs add|remove <玩家> - 授予/撤销平台客服（管理员）"));
                        player.sendSystemMessage(Component.literal("/fd help - 显示帮助"));
                        return 1;
                    })
                )
                // /fd cs add <player> / remove <player> / list  — 平台客服动态添加
                .then(Commands.literal("cs")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.literal("add")
                        .then(Commands.argument("target", GameProfileArgument.gameProfile())
                            .executes(context -> {
                                // The gameProfile argument can resolve to several profiles, for
                                // example a selector matching many players, so each one is handled
                                // in turn.
                                java.util.Collection<com.mojang.authlib.GameProfile> profiles =
                                    GameProfileArgument.getGameProfiles(context, "target");
                                int count = 0;
                                for (com.mojang.authlib.GameProfile profile : profiles) {
                                    // Offline players are included: getOrCreatePlayer is called
                                    // with their UUID and the flag is set, but only players found
                                    // online receive a sync packet.
                                    PlayerData pd = DeliveryData.getOrCreatePlayer(profile.getId());
                                    pd.setCustomerService(true);
                                    ServerPlayer online = context.getSource().getServer()
                                        .getPlayerList().getPlayer(profile.getId());
                                    if (online != null) syncPlayerData(online, pd);
                                    // Players who already had the flag are counted too, so count
                                    // is the number of profiles processed, not the number actually
                                    // changed.
                                    count++;
                                }
                                context.getSource().sendSystemMessage(
                                    Component.literal("已授予 " + count + " 名玩家「平台客服」权限（可使用平台处理终端）"));
                                // The overworld is passed because the source here may be the
                                // console, which has no player level to use.
                                DeliverySavedData.markDirty(context.getSource().getServer().overworld());
                                // The dispatcher receives the number of profiles handled as the
                                // command result.
                                return count;
                            })
                        )
                    )
                    .then(Commands.literal("remove")
                        .then(Commands.argument("target", GameProfileArgument.gameProfile())
                            .executes(context -> {
                                java.util.Collection<com.mojang.authlib.GameProfile> profiles =
                                    GameProfileArgument.getGameProfiles(context, "target");
                                int count = 0;
                                for (com.mojang.authlib.GameProfile profile : profiles) {
                                    PlayerData pd = DeliveryData.getOrCreatePlayer(profile.getId());
                                    // Same flow as add with the flag cleared; players who never
                                    // had the flag are still counted, and getOrCreatePlayer is
                                    // still called for them.
                                    pd.setCustomerService(false);
                                    ServerPlayer online = context.getSource().getServer()
                                        .getPlayerList().getPlayer(profile.getId());
                                    if (online != null) syncPlayerData(online, pd);
                                    count++;
                                }
                                context.getSource().sendSystemMessage(
                                    Component.literal("已撤销 " + count + " 名玩家的「平台客服」权限"));
                                DeliverySavedData.markDirty(context.getSource().getServer().overworld());
                                return count;
                            })
                        )
                    )
                    .then(Commands.literal("list")
                        .executes(context -> {
                            int n = 0;
                            // Scans every stored player record and prints one line per
                            // customer-service holder.
                            for (PlayerData pd : DeliveryData.getAllPlayers()) {
                                if (pd.isCustomerService()) {
                                    n++;
                                    context.getSource().sendSystemMessage(
                                        Component.literal("· " + context.getSource().getServer()
                                            .getProfileCache().get(pd.getPlayerUUID())
                                            .map(com.mojang.authlib.GameProfile::getName)
                                            .orElse(pd.getPlayerUUID().toString())));
                                }
                            }
                            context.getSource().sendSystemMessage(
                                Component.literal("当前平台客服共 " + n + " 名"));
                            // Returns 1 even when no holders are found, so an empty list still
                            // counts as success.
                            return 1;
                        })
                    )
                )
        );
        // Logged once per call to register.
        FoodDeliveryMod.LOGGER.info("外卖系统命令已注册");
    }

    /**
     * 同步玩家数据到客户端
     */
    private static void syncPlayerData(ServerPlayer player, PlayerData playerData) {
        // The packet goes only to this one player.
        PacketDistributor.sendToPlayer(player, new SyncPlayerDataS2CPacket(playerData));
    }

    /**
     * 格式化余额显示
     */
    private static String formatBalance(int balance) {
        // All balance text in this command goes through CurrencyUtil.breakdown, so amounts are
        // displayed one way throughout.
        return CurrencyUtil.breakdown(balance);
    }
}
