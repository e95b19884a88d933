/*
 * Renderer for the electric scooter entity that adds no drawing of its own. It returns the block
 * texture atlas as its texture, so the scooter shows only what the base EntityRenderer draws, such
 * as a name tag.
 */
package com.valvatec.mod.client.renderer;

import com.valvatec.mod.entity.ElectricScooterEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * 电动车渲染器（暂无模型）
 */
public class ElectricScooterRenderer extends EntityRenderer<ElectricScooterEntity> {

    public ElectricScooterRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(ElectricScooterEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
