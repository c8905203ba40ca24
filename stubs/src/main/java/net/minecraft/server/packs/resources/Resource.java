// Stand-in for Minecraft's Resource (the game is not available here): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

// A file a pack provides, opened on demand.
public class Resource {
    private final String sourcePackId;
    private final Callable<InputStream> opener;

    public Resource(String sourcePackId, Callable<InputStream> opener) {
        this.sourcePackId = sourcePackId;
        this.opener = opener;
    }

    public InputStream m_215507_() throws IOException {
        try {
            return opener.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
