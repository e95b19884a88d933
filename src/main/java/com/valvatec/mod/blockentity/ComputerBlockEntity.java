/*
 * A block entity that stores an owner UUID and an owner name for a computer block and saves both
 * to NBT. Each setter marks the entity changed so the chunk gets saved. Either field may be null;
 * a null field is left out of the saved tag, and a missing key leaves the field unset on load.
 */
package com.valvatec.mod.blockentity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 经营电脑的方块实体：保存电脑的归属信息（首次打开的玩家）
 */
public class ComputerBlockEntity extends BlockEntity {

    // 归属玩家
    private UUID ownerUUID;
    private String ownerName;

    public ComputerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COMPUTER_BE.get(), pos, state);
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        // setChanged marks the chunk dirty; without it the new owner might not be written before
        // the chunk unloads.
        setChanged();
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // A null owner is skipped rather than written, so an unowned computer saves no OwnerUUID
        // key.
        if (ownerUUID != null) {
            tag.putUUID("OwnerUUID", ownerUUID);
        }
        if (ownerName != null) {
            tag.putString("OwnerName", ownerName);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key leaves the field unchanged, so an unowned computer loads back with a null
        // owner.
        if (tag.contains("OwnerUUID")) {
            this.ownerUUID = tag.getUUID("OwnerUUID");
        }
        if (tag.contains("OwnerName")) {
            this.ownerName = tag.getString("OwnerName");
        }
    }
}
