/*
 * Declares the mod's four blocks as deferred entries under the fooddelivery namespace. Each one is
 * built lazily from a supplier with its own block class and hardness. register attaches the
 * deferred register to the mod event bus so the blocks are created during registration.
 */
package com.valvatec.mod.block;

import com.valvatec.mod.block.custom.ComputerBlock;
import com.valvatec.mod.block.custom.DeliveryBoxBlock;
import com.valvatec.mod.block.custom.PrintingMachineBlock;
import com.valvatec.mod.block.custom.SmartDeliveryCabinetBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 外卖模组的方块注册
 */
public class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("fooddelivery");

    // 经营电脑：商家管理店铺
    public static final DeferredBlock<Block> COMPUTER = BLOCKS.register("computer",
            () -> new ComputerBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    // 打单机：新订单提醒、打印小票
    public static final DeferredBlock<Block> PRINTING_MACHINE = BLOCKS.register("printing_machine",
            () -> new PrintingMachineBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    // 外卖箱：9 格储物
    public static final DeferredBlock<Block> DELIVERY_BOX = BLOCKS.register("delivery_box",
            () -> new DeliveryBoxBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    // 智能外卖柜：寄存 / 取餐码取件
    public static final DeferredBlock<Block> SMART_DELIVERY_CABINET = BLOCKS.register("smart_delivery_cabinet",
            () -> new SmartDeliveryCabinetBlock(BlockBehaviour.Properties.of().strength(3.0F)));

    /**
     * Must run from the mod constructor; the DeferredBlock holders cannot be resolved with get
     * until the registry event has run.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
