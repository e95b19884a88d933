/*
 * Reads and writes an ItemStack's custom NBT through the CUSTOM_DATA component. read returns a
 * copy of the tag, or null when the component is absent, and readOrCreate falls back to a new
 * empty tag. write stores a new CustomData built from the tag. update chains the three, so one
 * call reads, changes and stores the tag.
 */
package com.valvatec.mod.util;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * 物品自定义 NBT 读写（1.21 起存放于 DataComponents.CUSTOM_DATA）
 */
public class StackNbt {

    /** 读取自定义数据的副本；没有时返回 null */
    public static CompoundTag read(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null ? data.copyTag() : null;
    }

    /** 读取或新建；修改后需调用 write 才会保存 */
    public static CompoundTag readOrCreate(ItemStack stack) {
        CompoundTag tag = read(stack);
        return tag != null ? tag : new CompoundTag();
    }

    public static void write(ItemStack stack, CompoundTag tag) {
        // Replaces the whole component, so any key missing from tag is gone from the stack
        // afterwards.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** 读取、修改并写回 */
    public static void update(ItemStack stack, Consumer<CompoundTag> action) {
        CompoundTag tag = readOrCreate(stack);
        action.accept(tag);
        // Without this write, the action's edits would stay on the copy and never reach the stack.
        write(stack, tag);
    }
}
