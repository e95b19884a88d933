/*
 * Keeps a nine-slot item store for one block and opens a DeliveryBoxMenu over that same container.
 * It writes the slots, in slot order, to an "Items" NBT list and reads them back from it. Every
 * change to the container is passed on to the block entity's setChanged, so item moves made
 * through the menu get saved.
 */
package com.valvatec.mod.blockentity;

import com.valvatec.mod.menu.DeliveryBoxMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 外卖箱的方块实体：一行 9 格储物
 */
public class DeliveryBoxBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Sizes the container and bounds both the save loop and the load loop. DeliveryBoxMenu keeps
     * its own matching count of 9.
     */
    private static final int SLOT_COUNT = 9;

    // 箱内物品，内容变化时标记方块实体需要保存
    private final SimpleContainer items = new SimpleContainer(SLOT_COUNT) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Forwards the change to the outer block entity. Without this, edits made through the
            // menu would update the container without marking the block entity as needing a save.
            DeliveryBoxBlockEntity.this.setChanged();
        }
    };

    public DeliveryBoxBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type comes from the ModBlockEntities registry entry, so that entry must
        // be registered before any box is created.
        super(ModBlockEntities.DELIVERY_BOX_BE.get(), pos, state);
    }

    /** 箱内容器（掉落物品用） */
    public Container getContainer() {
        // Returns the live container itself, so callers that drop its items work on the real
        // contents.
        return items;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.fooddelivery.delivery_box");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The server-side menu shares this container, so slot edits in the menu change the box
        // directly and pass through the setChanged override.
        return new DeliveryBoxMenu(id, inventory, items);
    }

    // ====== NBT 序列化（按槽位顺序保存，空槽为空标签） ======

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Every slot is written, empty ones included, so the list index always equals the slot
        // index.
        ListTag list = new ListTag();
        for (int i = 0; i < SLOT_COUNT; i++) {
            list.add(items.getItem(i).saveOptional(registries));
        }
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The list is empty if the key is missing or holds another tag type; the loop then turns
        // that into nine empty slots.
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Slots beyond a shorter saved list are reset to EMPTY rather than kept, so a load
            // always replaces all 9 slots. Entries past index 8 are ignored.
            items.setItem(i, i < list.size() ? ItemStack.parseOptional(registries, list.getCompound(i)) : ItemStack.EMPTY);
        }
    }
}
