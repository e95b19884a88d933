/*
 * Declares the mod's entity types in one deferred register under the fooddelivery namespace: a 1×1
 * block electric scooter and a 0.5×0.5 placed bag, both in the MISC category. The holders resolve
 * only after register has been given the mod event bus and the registry event has run, so calling
 * get() on them earlier fails.
 */
package com.valvatec.mod.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 外卖模组的实体注册
 */
public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "fooddelivery");

    // 电动车
    public static final DeferredHolder<EntityType<?>, EntityType<ElectricScooterEntity>> ELECTRIC_SCOOTER =
            ENTITY_TYPES.register("electric_scooter", () ->
                    EntityType.Builder.<ElectricScooterEntity>of(ElectricScooterEntity::new, MobCategory.MISC)
                            .sized(1.0F, 1.0F).build("electric_scooter"));

    // 放置在地上的打包袋
    public static final DeferredHolder<EntityType<?>, EntityType<PlacedPackingBag>> PLACED_PACKING_BAG =
            ENTITY_TYPES.register("placed_packing_bag", () ->
                    EntityType.Builder.<PlacedPackingBag>of(PlacedPackingBag::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F).build("placed_packing_bag"));

    /**
     * Call once with the mod bus during mod construction; PlacedPackingBag's placement constructor
     * calls PLACED_PACKING_BAG.get(), so no bag can be spawned before this has taken effect.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
