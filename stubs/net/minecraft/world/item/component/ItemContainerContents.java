// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> list) {
        int last = list.size() - 1;
        while (last >= 0 && list.get(last).isEmpty()) last--;
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i <= last; i++) copy.add(list.get(i).copy());
        return copy.isEmpty() ? EMPTY : new ItemContainerContents(copy);
    }

    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("slot", i);
            t.put("item", items.get(i).save(RegistryAccess.EMPTY));
            list.add(t);
        }
        return list;
    }

    public static ItemContainerContents load(ListTag list) {
        NonNullList<ItemStack> items = NonNullList.withSize(256, ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            items.set(t.getInt("slot"), ItemStack.parseOptional(RegistryAccess.EMPTY, t.getCompound("item")));
        }
        return fromItems(items);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemContainerContents c && ItemStack.listMatches(c.items, items); }

    /**
     * Hashes only the list length; Minecraft hashes each stack as well.
     */
    @Override public int hashCode() { return items.size(); }
}
