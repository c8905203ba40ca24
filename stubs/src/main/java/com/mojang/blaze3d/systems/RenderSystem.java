// Stand-in for Minecraft's RenderSystem (the game is not available here): keeps the shader-colour state, no GL.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    /**
     * Gives a copy; Minecraft's returns its live array.
     */
    public static float[] getShaderColor() { return shaderColor.clone(); }
}
