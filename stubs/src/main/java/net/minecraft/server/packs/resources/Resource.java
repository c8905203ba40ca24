// Stand-in for Minecraft's Resource (the game is not available here): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.concurrent.Callable;

// A file a pack provides, opened on demand.
public class Resource {

    /**
     * Both arguments are dropped, so nothing can be read back; Minecraft's Resource keeps its
     * source and opener.
     */
    public Resource(String sourcePackId, Callable<InputStream> opener) {
    }
}
