/*
 * Builds the menu for the delivery box with 9 box slots first, then 27 main-inventory slots, then
 * 9 hotbar slots, at pixel positions that line up with the screen. The client constructor wraps an
 * empty container that server sync fills, while the server passes the block entity's own
 * container. A shift click moves a stack between the box range and the player range, and
 * stillValid is delegated to the box container.
 */
package com.valvatec.mod.menu;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 外卖箱菜单
 * 一行 9 格外卖箱 + 玩家背包（槽位坐标与 DeliveryBoxScreen 绘制的格子对齐）
 */
public class DeliveryBoxMenu extends AbstractContainerMenu {

    /** 外卖箱格数 */
    private static final int BOX_SLOTS = 9;

    /** 外卖箱容器（服务端为方块实体，客户端为空容器，由服务端同步） */
    private final Container container;

    /** 客户端构造：空的 9 格容器 */
    public DeliveryBoxMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(BOX_SLOTS));
    }

    /** 服务端构造：使用外卖箱方块实体的容器 */
    public DeliveryBoxMenu(int id, Inventory inventory, Container container) {
        super(ModMenuTypes.DELIVERY_BOX_MENU.get(), id);
        this.container = container;

        // 外卖箱一行 9 格
        for (int col = 0; col < BOX_SLOTS; col++) {
            // Box slots take menu indices 0 to 8, which quickMoveStack relies on. The x position
            // steps 18 pixels from 9, so slot 8 sits at x 153.
            addSlot(new Slot(container, col, 9 + col * 18, 37));
        }
        // 玩家背包三行
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // These are inventory indices 9 to 35. For example, row 1, column 2 maps to
                // inventory index 2 + 9 + 9 = 20 and to menu index 9 + 9 + 2 = 20.
                addSlot(new Slot(inventory, col + row * 9 + 9, 9 + col * 18, 85 + row * 18));
            }
        }
        // 快捷栏
        for (int col = 0; col < 9; col++) {
            // Hotbar inventory indices 0 to 8 come last, at menu indices 36 to 44, so hotbar slot
            // n is menu slot 36 + n.
            addSlot(new Slot(inventory, col, 9 + col * 18, 143));
        }
    }

    /**
     * Shift 点击：外卖箱 -> 背包（从快捷栏末尾往前填），背包 -> 外卖箱
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            // The copy is taken before the move, so the caller receives what the slot held even
            // after the stack is shrunk.
            result = stack.copy();
            if (index < BOX_SLOTS) {
                // From a box slot, the targets are menu slots 9 to 44 filled in reverse, so hotbar
                // slots are tried first. If nothing moves, EMPTY is returned.
                if (!this.moveItemStackTo(stack, BOX_SLOTS, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stack, 0, BOX_SLOTS, false)) {
                return ItemStack.EMPTY;
            }

            // moveItemStackTo shrinks the stack in place. An emptied stack is replaced by EMPTY
            // through setByPlayer, while a partly moved stack only marks its slot changed.
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.container.stillValid(player);
    }
}
