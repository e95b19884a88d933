// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** A Container seen as an IItemHandler. */
public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    public int getSlots() { return inv.getContainerSize(); }

    public ItemStack getStackInSlot(int slot) { return inv.getItem(slot); }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !inv.canPlaceItem(slot, stack)) return stack;
        ItemStack existing = inv.getItem(slot);
        int limit = inv.getMaxStackSize(stack) - (existing.isEmpty() ? 0 : existing.getCount());
        if (limit <= 0 || !existing.isEmpty() && !ItemStack.isSameItemSameComponents(stack, existing)) return stack;
        int n = Math.min(limit, stack.getCount());
        if (!simulate) {
            if (existing.isEmpty()) inv.setItem(slot, stack.copyWithCount(n));
            else existing.grow(n);
            inv.setChanged();
        }
        return n == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - n);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = inv.getItem(slot);
        if (amount == 0 || existing.isEmpty()) return ItemStack.EMPTY;
        if (simulate) return existing.copyWithCount(Math.min(amount, existing.getCount()));
        ItemStack out = inv.removeItem(slot, Math.min(amount, existing.getMaxStackSize()));
        inv.setChanged();
        return out;
    }

    public int getSlotLimit(int slot) { return inv.getMaxStackSize(); }

    public boolean isItemValid(int slot, ItemStack stack) { return inv.canPlaceItem(slot, stack); }
}
