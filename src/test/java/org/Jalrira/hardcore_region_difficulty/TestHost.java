package org.Jalrira.hardcore_region_difficulty;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.util.RandomSource;

/** Starts the mod in the stand-in host once per test class (each class runs in a JVM of its own). */
public final class TestHost {

    /** Every draw is the lowest value: every chance roll succeeds and every pick takes the first choice. */
    public static final RandomSource LOWEST = new RandomSource() {
        public int m_188503_(int bound) { return 0; }
        public long m_188505_() { return 0L; }
        public float m_188501_() { return 0.0F; }
        public double m_188500_() { return 0.0; }
    };

    private static Main host;
    private static Path configDir;

    private TestHost() {}

    /**
     * Synchronized so concurrent first calls start only one host.
     */
    public static synchronized Main get() {
        if (host == null) {
            try {
                // A fresh temporary directory per JVM, so config files from other test classes
                // never reach this one.
                configDir = Files.createTempDirectory("hrd-config");
                host = Main.start(configDir);
            } catch (Exception e) {
                // host stays null on failure, so the next call tries again with a new directory.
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
