// Stand-in for Minecraft's client (the game is not available here): only what the mod calls, set up by the host.
package net.minecraft.client;

import java.net.URL;
import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    // player: the local player, null on the title screen (host sets it)
    public Player f_91074_;
    // level: the world the client shows, null in the menus (host sets it)
    public Level f_91073_;
    // gui
    public final Gui f_91065_;
    // options
    public final Options f_91066_ = new Options();
    // font
    public final Font f_91062_ = new Font();
    private MinecraftServer singleplayerServer;
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ClasspathResources();
    private int guiWidth = 427, guiHeight = 240;

    protected Minecraft() { this.f_91065_ = new Gui(this); }

    // getInstance: the one client of this JVM
    public static synchronized Minecraft m_91087_() {
        // Built lazily on the first call in this stub; the game's getInstance only returns the
        // client made at start-up.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // getSingleplayerServer: the integrated server, null when connected to a remote one or in the menus
    public MinecraftServer m_91092_() { return singleplayerServer; }

    public void setSingleplayerServer(MinecraftServer server) { this.singleplayerServer = server; }

    // getTextureManager
    public TextureManager m_91097_() { return textureManager; }

    // getResourceManager: the client assets, read from assets/<namespace>/<path> on the classpath
    public ResourceManager m_91098_() { return resourceManager; }

    public int getGuiWidth() { return guiWidth; }

    public int getGuiHeight() { return guiHeight; }

    private static final class ClasspathResources implements ResourceManager {
        @Override public Optional<Resource> m_213713_(ResourceLocation id) {
            String path = "assets/" + id.m_135827_() + "/" + id.m_135815_();
            URL url = Minecraft.class.getClassLoader().getResource(path);
            return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
        }
    }
}
