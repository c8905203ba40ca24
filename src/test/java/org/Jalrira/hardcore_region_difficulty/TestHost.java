package org.Jalrira.hardcore_region_difficulty;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Starts the mod in the stand-in host once per test class (each class runs in a JVM of its own). */
public final class TestHost {

    private static Main host;
    private static Path configDir;

    private TestHost() {}

    public static synchronized Main get() {
        if (host == null) {
            try {
                configDir = Files.createTempDirectory("hrd-config");
                host = Main.start(configDir);
            } catch (Exception e) {
                throw new IllegalStateException("The host did not start", e);
            }
        }
        return host;
    }

    public static Path configDir() {
        get();
        return configDir;
    }
}
