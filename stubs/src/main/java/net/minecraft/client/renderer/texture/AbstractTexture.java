// Stand-in for Minecraft's AbstractTexture (the game is not available here): a texture known by id, no GPU upload.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {

    @Override public void close() {}
}
