// Stand-in for Forge's FMLPaths (Forge is not available here): the config folder, set by the host.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR(Path.of("config"));

    private Path path;

    FMLPaths(Path path) {
        this.path = path.toAbsolutePath();
    }

    public Path get() { return path; }

    // Host side: the launcher points the config folder elsewhere.
    public void set(Path path) { this.path = path.toAbsolutePath(); }
}
