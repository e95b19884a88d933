/*
 * Supplies one shared ArmorMaterial: per-type numbers are read from four-entry tables indexed by
 * the ArmorItem.Type ordinal, and every other value is a fixed constant.
 */
package com.valvatec.mod.item.custom;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class DeliveryArmorMaterial implements ArmorMaterial {
    /**
     * The constructor is private, so every caller shares this one instance.
     */
    public static final DeliveryArmorMaterial INSTANCE = new DeliveryArmorMaterial();

    /**
     * Both tables rely on ArmorItem.Type constant order; an ordinal above 3 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] BASE_DURABILITY = {11, 16, 15, 13};
    private static final int DURABILITY_MULTIPLIER = 15;

    private static final int[] PROTECTION_VALUES = {2, 6, 5, 2};
    private static final int ENCHANTABILITY = 15;

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // The base entry is scaled by the multiplier, e.g. ordinal 1 gives 16 * 15 = 240.
        return BASE_DURABILITY[type.ordinal()] * DURABILITY_MULTIPLIER;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        // Returned unscaled, so ordinal 1 yields 6.
        return PROTECTION_VALUES[type.ordinal()];
    }

    @Override
    public int m_6646_() {
        return ENCHANTABILITY;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11678_;
    }

    @Override
    public Ingredient m_6230_() {
        // Wraps a single item in a one-element array.
        return Ingredient.m_43929_(new ItemLike[]{Items.f_42454_});
    }

    @Override
    public String m_6082_() {
        return "delivery";
    }

    @Override
    public float m_6651_() {
        // Both float values are zero, the same for every armor type.
        return 0.0f;
    }

    @Override
    public float m_6649_() {
        return 0.0f;
    }

    private DeliveryArmorMaterial() {
    }
}
