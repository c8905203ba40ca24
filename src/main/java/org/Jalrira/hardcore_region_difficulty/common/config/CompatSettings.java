/*
 * Holds one integration toggle read from a JSON object, falling back to the shared all-off DEFAULT
 * instance when the value cannot be read.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonObject;

/**
 * Per-mod integration settings. Each toggle defaults to OFF.
 */
public class CompatSettings {
    public static final CompatSettings DEFAULT = new CompatSettings(false);

    // Deeper and Darker + Cataclysm integration toggle.
    private final boolean deeperDarkerCataclysm;

    public CompatSettings(boolean deeperDarkerCataclysm) {
        this.deeperDarkerCataclysm = deeperDarkerCataclysm;
    }

    public static CompatSettings fromJson(JsonObject obj) {
        try {
            // A missing key gives false, while a null object or a value that getAsBoolean rejects
            // throws, and DEFAULT is returned instead.
            return new CompatSettings(
                obj.has("deeperdarker_cataclysm") && obj.get("deeperdarker_cataclysm").getAsBoolean());
        } catch (RuntimeException e) {
            return DEFAULT;
        }
    }

    public boolean isDeeperDarkerCataclysm() { return deeperDarkerCataclysm; }
}
