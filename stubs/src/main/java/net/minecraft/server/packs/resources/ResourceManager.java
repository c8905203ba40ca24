// Stand-in for Minecraft's ResourceManager (the game is not available here): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    // getResource: the resource at that path, if a pack provides one (none by default).
    default Optional<Resource> m_213713_(ResourceLocation location) { return Optional.empty(); }

    // No packs at all.
    enum Empty implements ResourceManager {
        INSTANCE
    }
}
