/*
 * Keeps a 3x3 grid of slots whose contents live on the bag item in one of the player's hands, next
 * to the player's inventory and hotbar. The constructor copies the bag's contents into a
 * SimpleContainer, then adds the grid slots first, then the inventory rows, then the hotbar.
 * quickMoveStack relies on that order. On the server, every grid change rewrites the whole bag
 * through saveToBag, and reloadFromBag raises a flag so its own writes are not saved back. Once
 * the bag is sealed, BagSlot and quickMoveStack stop all moves into and out of the grid.
 */
package com.valvatec.mod.menu;

import com.valvatec.mod.item.custom.PackingBagItem;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 打包袋菜单
 * 3x3 装袋格 + 玩家背包；格子内容直接存放在手持的打包袋物品中。
 * 服务端每次格子变动都立即写回袋子；袋子封装后格子既不能放入也不能取出。
 */
public class PackingBagMenu extends AbstractContainerMenu {

    /**
     * The bag is looked up through this player's hand on each access, so a change to that hand is
     * seen at once.
     */
    private final Player player;
    /** 打包袋所在的手 */
    private final InteractionHand hand;
    /** 装袋格 */
    private final SimpleContainer grid;
    /** 从袋子载入格子期间不回写 */
    private boolean loading;

    public PackingBagMenu(int containerId, Inventory inventory, InteractionHand hand) {
        super(ModMenuTypes.PACKING_BAG_MENU.get(), containerId);
        this.player = inventory.player;
        this.hand = hand;
        // SimpleContainer calls setChanged after setItem and removeItem, so this override turns
        // each slot edit into a full write of the bag.
        this.grid = new SimpleContainer(PackingBagItem.CONTAINER_SIZE) {
            @Override
            public void setChanged() {
                super.setChanged();
                // 服务端：格子每次变动都写回袋子（客户端封装前要读取袋子的件数）
                if (!loading && !player.level().isClientSide) {
                    saveToBag();
                }
            }
        };

        // 打开时从袋子载入内容
        reloadFromBag();

        // 装袋格 3x3
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Container index col + row * 3 gives index 5 for row 1, col 2; slots sit 18 px
                // apart starting at (8, 48).
                addSlot(new BagSlot(grid, col + row * 3, 8 + col * 18, 48 + row * 18));
            }
        }
        // 玩家背包三行
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main rows use inventory indices 9 and up, after the hotbar's 0–8; row 2, col
                // 0 gives 0 + 18 + 9 = 27.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 164 + row * 18));
            }
        }
        // 快捷栏
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 222));
        }
    }

    /** 手持的打包袋（实时物品栈，不是副本） */
    public ItemStack getBagStack() {
        return player.getItemInHand(hand);
    }

    public InteractionHand getHand() {
        return hand;
    }

    public boolean isBagSealed() {
        return PackingBagItem.isSealed(getBagStack());
    }

    /** 把当前格子内容写入袋子 */
    public void saveToBag() {
        ItemStack bag = getBagStack();
        // If the hand no longer holds a bag, nothing is written, so grid edits never land on some
        // other item.
        if (!(bag.getItem() instanceof PackingBagItem)) return;
        NonNullList<ItemStack> items = NonNullList.withSize(PackingBagItem.CONTAINER_SIZE, ItemStack.EMPTY);
        for (int i = 0; i < PackingBagItem.CONTAINER_SIZE; i++) {
            // Copies, so the list given to saveContents shares no stack objects with the live
            // grid.
            items.set(i, grid.getItem(i).copy());
        }
        PackingBagItem.saveContents(bag, items);
    }

    /** 从袋子重新载入格子内容 */
    public void reloadFromBag() {
        NonNullList<ItemStack> items = PackingBagItem.loadContents(getBagStack());
        loading = true;
        for (int i = 0; i < PackingBagItem.CONTAINER_SIZE; i++) {
            grid.setItem(i, items.get(i));
        }
        loading = false;
    }

    /**
     * Shift 点击：装袋格 -> 背包，背包 -> 装袋格；已封装时不移动
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (isBagSealed()) return ItemStack.EMPTY;
        int gridSize = PackingBagItem.CONTAINER_SIZE;
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot.hasItem() && slot.mayPickup(player)) {
            ItemStack stack = slot.getItem();
            result = stack.copy();
            // A grid stack goes to the slots after the grid, filling from the end (reverse true),
            // so the hotbar is tried first; any other stack goes into the grid from its first
            // slot.
            if (index < gridSize) {
                if (!this.moveItemStackTo(stack, gridSize, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stack, 0, gridSize, false)) {
                return ItemStack.EMPTY;
            }

            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                // Slot.setChanged reaches the grid's setChanged, so a partly moved stack is saved
                // to the bag too.
                slot.setChanged();
            }
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes as soon as the hand stops holding a bag, for example after the bag is
        // dropped or swapped.
        return getBagStack().getItem() instanceof PackingBagItem;
    }

    /** 装袋格：封装后锁定；不能把打包袋装进打包袋 */
    private class BagSlot extends Slot {
        BagSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return !isBagSealed() && !(stack.getItem() instanceof PackingBagItem);
        }

        @Override
        public boolean mayPickup(Player p) {
            return !isBagSealed();
        }
    }
}
