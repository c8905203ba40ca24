// Stand-in for Minecraft's DynamicTexture (the game is not available here): a texture made from a NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    @Override public void close() {
        super.close();
        pixels.close();
    }
}
