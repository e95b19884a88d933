/*
 * Backs the smart delivery cabinet screen with a slot-less menu that keeps a block entity, its
 * position and a CabinetSnapshot of cabinet state. The snapshot starts from the opening buffer and
 * can be replaced whole through applySnapshot.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.blockentity.SmartDeliveryCabinetBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class SmartDeliveryCabinetMenu extends AbstractContainerMenu {
    private final SmartDeliveryCabinetBlockEntity blockEntity;
    private final Player player;
    private final BlockPos pos;
    private CabinetSnapshot snapshot;

    public SmartDeliveryCabinetMenu(int id, Inventory inventory, SmartDeliveryCabinetBlockEntity blockEntity, BlockPos pos, FriendlyByteBuf data) {
        super(ModMenuTypes.SMART_DELIVERY_CABINET_MENU.get(), id);
        this.blockEntity = blockEntity;
        this.player = inventory.player;
        this.pos = pos;
        // A null or already drained buffer gives a default CabinetSnapshot instead of a read.
        this.snapshot = data != null && data.readableBytes() > 0 ? CabinetSnapshot.read(data) : new CabinetSnapshot();
    }

    public SmartDeliveryCabinetBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public Player getPlayer() {
        return player;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public CabinetSnapshot getSnapshot() {
        return snapshot;
    }

    public void applySnapshot(CabinetSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public boolean stillValid(Player player) {
        // Unlike the printing machine menu, a null block entity makes this menu invalid. Otherwise
        // the player must stay within eight blocks of the block centre, since 64 is a squared
        // distance.
        if (blockEntity == null || blockEntity.isRemoved()) return false;
        BlockPos bp = blockEntity.getBlockPos();
        return player.distanceToSqr(bp.getX() + 0.5, bp.getY() + 0.5, bp.getZ() + 0.5) <= 64;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
