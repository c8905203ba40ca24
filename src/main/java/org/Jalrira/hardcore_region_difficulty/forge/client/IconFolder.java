package org.Jalrira.hardcore_region_difficulty.forge.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;

/** Reads the operator's icon library from {@code config/hardcore_region_config/icon/iconlevel/}.
 *
 *  Each {@code <name>.png} in that folder is mapped to {@code iconlevel:<name>} and registered as a
 *  {@link DynamicTexture} on demand by {@link #ensure(ResourceLocation)}. Anything NOT under
 *  {@code iconlevel:} falls through to the vanilla resource manager. Files are reloaded when their
 *  mtime changes.
 *
 *  Client-only (touches {@link Minecraft} and {@link NativeImage}). */
public final class IconFolder {

    private IconFolder() {}

    public static final String NAMESPACE = "iconlevel";

    /** name → last-seen mtime (millis). */
    private static final Map<String, Long> LOADED = new HashMap<>();
    /** name → whether the last load attempt succeeded. */
    private static final Map<String, Boolean> OK = new HashMap<>();

    /** The {@code <gameDir>/config/hardcore_region_config/icon/iconlevel} folder, created if missing. */
    public static Path dir() {
        // Creating the folder on every call means a folder deleted while the game runs comes back
        // on the next lookup; a failure is only logged, and the path is still returned so callers
        // fail later on the missing files.
        Path p = FMLPaths.CONFIGDIR.get().resolve("hardcore_region_config").resolve("icon").resolve(NAMESPACE);
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.warn("Could not create icon folder {}", p, e);
        }
        return p;
    }

    /** Pre-creates the folder so the operator can find it. */
    public static void init() {
        dir();
    }

    /** Only `[a-z0-9._-]` is valid — {@link ResourceLocation}'s path charset. Anything else is
     *  rejected at {@link #list} and {@link #ensure}. */
    private static boolean validName(String name) {
        // The regex already rejects an empty name, so the isEmpty check only short-circuits before
        // the match runs.
        return !name.isEmpty() && name.matches("[a-z0-9._-]+");
    }

    /** Every loadable {@code iconlevel:<name>} id in the folder, sorted. Skips files whose stem
     *  contains characters outside {@code [a-z0-9._-]+} (with a log warning). */
    public static List<String> list() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> stream = Files.list(dir())) {
            stream.filter(Files::isRegularFile).forEach(p -> {
                String fn = p.getFileName().toString();
                // The extension must be lower-case ".png", the name ensure resolves the file by.
                if (!fn.endsWith(".png")) return;
                // Strips the four characters of ".png", e.g. "skull.png" becomes "skull".
                String name = fn.substring(0, fn.length() - 4);
                if (validName(name)) {
                    out.add(NAMESPACE + ":" + name);
                } else {
                    HardcoreRegionDifficulty.LOGGER.warn(
                            "Icon file '{}' ignored: use only lowercase letters, digits, '_', '-' and '.'", fn);
                }
            });
        } catch (IOException e) {
            HardcoreRegionDifficulty.LOGGER.warn("Could not list icon folder", e);
        }
        // Files.list gives no order, so sorting keeps the listed ids stable between calls.
        out.sort(String::compareTo);
        return out;
    }

    /** Resolves / hot-loads an icon ResourceLocation. If it is {@code iconlevel:<name>}, loads
     *  {@code <name>.png} from the folder; anything else is looked up in the vanilla resource
     *  manager. Returns whether the texture is now usable. */
    public static boolean ensure(ResourceLocation tex) {
        if (tex == null) return false;

        Minecraft mc = Minecraft.m_91087_();
        if (!NAMESPACE.equals(tex.m_135827_())) {
            return mc.m_91098_().m_213713_(tex).isPresent(); // vanilla / namespaced asset path
        }

        String name = tex.m_135815_();
        Path file = dir().resolve(name + ".png");

        long mtime;
        try {
            // A missing or invalid file drops both cache entries, so a file that shows up again
            // later is reloaded even when its mtime is unchanged.
            if (!validName(name) || !Files.isRegularFile(file)) {
                OK.remove(name);
                LOADED.remove(name);
                return false;
            }
            mtime = Files.getLastModifiedTime(file).toMillis();
        } catch (IOException e) {
            return false;
        }

        Long loaded = LOADED.get(name);
        // An unchanged mtime returns the cached result, failures included, so a broken file is not
        // retried every frame; saving the file again changes the mtime and triggers a reload.
        if (loaded != null && loaded == mtime) return OK.getOrDefault(name, false);

        // The mtime is recorded before the load is tried, so a load that throws is also remembered
        // and not attempted again until the file changes.
        LOADED.put(name, mtime);
        try (InputStream in = Files.newInputStream(file)) {
            NativeImage img = NativeImage.m_85058_(in);
            // Registering under the same id replaces the texture, which is how an edited file
            // takes effect in place.
            mc.m_91097_().m_118495_(tex, new DynamicTexture(img));
            OK.put(name, true);
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.warn("Could not load icon {}", file, e);
            OK.put(name, false);
        }
        return OK.getOrDefault(name, false);
    }
}
