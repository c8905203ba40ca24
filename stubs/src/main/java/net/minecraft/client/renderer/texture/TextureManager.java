// Stand-in for Minecraft's TextureManager (the game is not available here): textures registered by id.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byId = new LinkedHashMap<>();

    // register: a texture under an id replaces (and closes) the one there before
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byId.put(id, texture);
        if (old != null && old != texture) old.close();
    }
}
