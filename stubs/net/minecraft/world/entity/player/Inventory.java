// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    public ItemStack getItem(int slot) {
        int[] s = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(s);
        return list == null ? ItemStack.EMPTY : list.get(s[0]);
    }

    public void setItem(int slot, ItemStack stack) {
        int[] s = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(s);
        if (list != null) list.set(s[0], stack);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.isStackable()
                && dest.getCount() < getMaxStackSize(dest);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    /** Adds as much of the stack as fits (the stack shrinks); true when all of it went in. */
    public boolean add(ItemStack stack) {
        // Unlike the real add, neither damaged items nor creative players' infinite materials get
        // any special handling here.
        if (stack.isEmpty()) return false;
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) break;
            ItemStack dest = getItem(slot);
            if (dest.isEmpty()) {
                setItem(slot, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
            } else {
                int n = Math.min(stack.getCount(), getMaxStackSize(dest) - dest.getCount());
                dest.grow(n);
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }

    /**
     * Does nothing here; the real inventory counts each change in timesChanged.
     */
    public void setChanged() {}

    /**
     * Always true here; the real check fails once the owner is removed or more than eight blocks
     * away.
     */
    public boolean stillValid(Player player) { return true; }
}
