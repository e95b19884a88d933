/*
 * Declares the block entity types for the computer, printing machine, delivery box and smart
 * delivery cabinet, each tied to one block from ModBlocks and a constructor reference. Each type
 * is built inside a supplier, so its block is resolved only after block registration has run.
 */
package com.valvatec.mod.blockentity;

import com.valvatec.mod.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entities for the Food Delivery mod.
 */
public class ModBlockEntities {
    
    /**
     * Entries are registered in the fooddelivery namespace, so a name such as "printing_machine"
     * becomes the id fooddelivery:printing_machine.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fooddelivery");

    // Computer Block Entity
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ComputerBlockEntity>> COMPUTER_BE =
            BLOCK_ENTITIES.register("computer", () -> 
                    BlockEntityType.Builder.of(ComputerBlockEntity::new, 
                            ModBlocks.COMPUTER.get()).build(null));

    // Printing Machine Block Entity
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PrintingMachineBlockEntity>> PRINTING_MACHINE_BE =
            BLOCK_ENTITIES.register("printing_machine", () ->
                    BlockEntityType.Builder.of(PrintingMachineBlockEntity::new,
                            ModBlocks.PRINTING_MACHINE.get()).build(null));

    // Delivery Box Block Entity
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DeliveryBoxBlockEntity>> DELIVERY_BOX_BE =
            BLOCK_ENTITIES.register("delivery_box", () ->
                    BlockEntityType.Builder.of(DeliveryBoxBlockEntity::new,
                            ModBlocks.DELIVERY_BOX.get()).build(null));

    // Smart Delivery Cabinet Block Entity
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartDeliveryCabinetBlockEntity>> SMART_DELIVERY_CABINET_BE =
            BLOCK_ENTITIES.register("smart_delivery_cabinet", () ->
                    BlockEntityType.Builder.of(SmartDeliveryCabinetBlockEntity::new,
                            ModBlocks.SMART_DELIVERY_CABINET.get()).build(null));

    /**
     * Binding the register to the bus is what makes each holder resolvable;
     * PrintingMachineBlockEntity's constructor calls PRINTING_MACHINE_BE.get(), so no machine can
     * be created before this has run.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
