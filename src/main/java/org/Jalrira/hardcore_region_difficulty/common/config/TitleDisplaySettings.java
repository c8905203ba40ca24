/*
 * Holds the options for the area title display: on/off switch, style, scale, vertical offset, fade
 * timings and repeat cooldown. The constructor normalises the style and limits the numbers to
 * usable ranges. fromJson lays the keys present in the JSON over the no-argument defaults, so
 * every result has been through the same limits.
 */
package org.Jalrira.hardcore_region_difficulty.common.config;

import com.google.gson.JsonObject;

/**
 * Configuration of the area title display.
 */
public class TitleDisplaySettings {

    public static final String STYLE_COMPACT = "compact";
    public static final String STYLE_VANILLA = "vanilla";
    public static final double DEFAULT_SCALE = 1.8;

    private final boolean enabled;
    private final String style;
    private final double scale;
    private final int yOffset;
    private final int fadeInTicks;
    private final int stayTicks;
    private final int fadeOutTicks;
    private final int repeatCooldownSeconds;

    public TitleDisplaySettings() {
        // Defaults: enabled, compact style, scale 1.8, offset 30, fades of 10/40/20 ticks and a
        // 60-second cooldown.
        this(true, STYLE_COMPACT, DEFAULT_SCALE, 30, 10, 40, 20, 60);
    }

    public TitleDisplaySettings(boolean enabled, String style, double scale, int yOffset,
                                int fadeInTicks, int stayTicks, int fadeOutTicks,
                                int repeatCooldownSeconds) {
        this.enabled = enabled;
        // Any value other than "vanilla" in any letter case, null included, becomes compact, so
        // isVanillaStyle can compare with equals.
        this.style = STYLE_VANILLA.equalsIgnoreCase(style) ? STYLE_VANILLA : STYLE_COMPACT;
        // Clamp scale and offset to a usable range.
        this.scale = Math.max(0.5, Math.min(3.0, scale));
        // Example: an offset of 500 becomes 400 and -10 becomes 0; a scale of 5.0 becomes 3.0.
        this.yOffset = Math.max(0, Math.min(400, yOffset));
        // A negative duration or cooldown becomes 0; there is no upper limit.
        this.fadeInTicks = Math.max(0, fadeInTicks);
        this.stayTicks = Math.max(0, stayTicks);
        this.fadeOutTicks = Math.max(0, fadeOutTicks);
        this.repeatCooldownSeconds = Math.max(0, repeatCooldownSeconds);
    }

    /** Reads the settings from JSON; absent fields keep their defaults, any invalid field falls back to all defaults. */
    public static TitleDisplaySettings fromJson(JsonObject obj) {
        // Provides the values for missing keys and is returned unchanged if reading any present
        // key fails.
        TitleDisplaySettings d = new TitleDisplaySettings();
        try {
            return new TitleDisplaySettings(
                    obj.has("enabled") ? obj.get("enabled").getAsBoolean() : d.enabled,
                    obj.has("style") ? obj.get("style").getAsString() : d.style,
                    obj.has("scale") ? obj.get("scale").getAsDouble() : d.scale,
                    obj.has("y_offset") ? obj.get("y_offset").getAsInt() : d.yOffset,
                    obj.has("fade_in_ticks") ? obj.get("fade_in_ticks").getAsInt() : d.fadeInTicks,
                    obj.has("stay_ticks") ? obj.get("stay_ticks").getAsInt() : d.stayTicks,
                    obj.has("fade_out_ticks") ? obj.get("fade_out_ticks").getAsInt() : d.fadeOutTicks,
                    obj.has("repeat_cooldown_seconds")
                            ? obj.get("repeat_cooldown_seconds").getAsInt() : d.repeatCooldownSeconds);
        } catch (RuntimeException e) {
            return d;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVanillaStyle() {
        // Works with equals because the constructor only ever stores one of the two constants.
        return STYLE_VANILLA.equals(style);
    }

    public double getScale() {
        return scale;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getFadeInTicks() {
        return fadeInTicks;
    }

    public int getStayTicks() {
        return stayTicks;
    }

    public int getFadeOutTicks() {
        return fadeOutTicks;
    }

    public int getRepeatCooldownSeconds() {
        return repeatCooldownSeconds;
    }
}
