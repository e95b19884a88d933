/*
 * An entity with no synced fields and no extra saved state; the type registered in ModEntities
 * builds it through this two-argument constructor, so it carries only the state of the base Entity
 * class.
 */
package com.valvatec.mod.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * 电动车实体（目前只注册实体类型与渲染器）
 */
public class ElectricScooterEntity extends Entity {

    public ElectricScooterEntity(EntityType<? extends ElectricScooterEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
