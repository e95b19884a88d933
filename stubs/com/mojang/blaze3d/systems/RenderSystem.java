// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package com.mojang.blaze3d.systems;

/** Nothing is rendered: the calls are accepted and do nothing. */
public final class RenderSystem {
    public static void setShaderColor(float r, float g, float b, float a) {}
}
