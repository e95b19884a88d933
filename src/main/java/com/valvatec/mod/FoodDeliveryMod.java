/*
 * Wires the mod into NeoForge when the mod is constructed. It hands the mod event bus to each
 * registry holder, adds the network payload listener, and registers the common and client config
 * specs. It then subscribes three handlers on the game event bus. Commands are registered when the
 * server asks for them, saved delivery data is loaded as the server starts, and each server-side
 * player login pushes that player's data and the shop list to the client.
 */
package com.valvatec.mod;

import com.mojang.logging.LogUtils;
import com.valvatec.mod.block.ModBlocks;
import com.valvatec.mod.blockentity.ModBlockEntities;
import com.valvatec.mod.command.FoodDeliveryCommand;
import com.valvatec.mod.data.DeliveryData;
import com.valvatec.mod.data.DeliverySavedData;
import com.valvatec.mod.entity.ModEntities;
import com.valvatec.mod.item.ModItems;
import com.valvatec.mod.menu.ModMenuTypes;
import com.valvatec.mod.network.ModMessages;
import com.valvatec.mod.network.NetworkUtils;
import com.valvatec.mod.sound.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

/**
 * 外卖模组主类：注册所有内容、网络包、配置与游戏事件。
 */
@Mod("fooddelivery")
public class FoodDeliveryMod {

    /**
     * Shared logger that other classes reach through this static field.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public FoodDeliveryMod(IEventBus modEventBus, ModContainer modContainer) {
        // 注册方块、物品、菜单、实体、方块实体、音效与创造物品栏
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModEntities.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModSounds.register(modEventBus);
        ModCreativeTab.register(modEventBus);

        // 注册网络包
        modEventBus.addListener(ModMessages::register);

        // 注册配置
        modContainer.registerConfig(ModConfig.Type.COMMON, com.valvatec.mod.config.ModConfig.COMMON_SPEC);
        // The common spec backs values such as INITIAL_BALANCE, which PlayerData reads whenever a
        // new player record is created.
        modContainer.registerConfig(ModConfig.Type.CLIENT, com.valvatec.mod.config.ModConfig.CLIENT_SPEC);

        // 游戏事件
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedIn);
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        FoodDeliveryCommand.register(event.getDispatcher());
    }

    private void onServerStarting(ServerStartingEvent event) {
        // 提前加载存档数据，避免在加载前改动内存中的数据
        DeliverySavedData.get(event.getServer().overworld());
    }

    private void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof check limits syncing to server-side players, since sending packets needs
        // a ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            // 登录时同步玩家数据与店铺列表
            NetworkUtils.syncPlayerData(player, DeliveryData.getOrCreatePlayer(player.getUUID()));
            NetworkUtils.syncShopListToPlayer(player);
        }
    }
}
