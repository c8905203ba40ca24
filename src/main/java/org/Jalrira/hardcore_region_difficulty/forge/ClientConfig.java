/*
 * Builds a Forge client config spec with two boolean display switches, both true by default, in a
 * "title" section; the static block defines both values before building SPEC.
 */
package org.Jalrira.hardcore_region_difficulty.forge;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client-only display toggles. */
public final class ClientConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue SHOW_REGION_TITLE;
    public static final ForgeConfigSpec.BooleanValue SHOW_BOSS_TITLE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.comment("Difficulty title display").push("title");
        SHOW_REGION_TITLE = builder
                .comment("Show the region name and difficulty title when entering a region")
                .define("show_region_title", true);
        SHOW_BOSS_TITLE = builder
                .comment("Show a warning title when a boss or mini boss is nearby")
                .define("show_boss_title", true);
        // Closes the "title" section so the build sees matched push and pop calls.
        builder.pop();
        SPEC = builder.build();
    }

    private ClientConfig() {
    }
}
