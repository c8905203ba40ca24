/*
 * Declares the Forge config spec for the equipment quality system: a master switch, when and how
 * strongly qualities roll, the stat change per quality step, the forging cost, and the tier
 * shares. The static block defines every value on one builder, grouped into the sections general,
 * rolling, effects, forge_table and tier_chances. It assigns each public handle before building
 * SPEC. Other code reads settings through these static handles, and isEnabled is a shortcut for
 * the master switch.
 */
package org.Jalrira.hardcore_region_difficulty.common.quality;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Config for the equipment quality system: rolling chances, stat bonuses and forging cost.
 * What each quality IS (name / color / weight / stats) lives in
 * {@code config/hardcore_region_difficulty-qualities.json}, not here.
 */
public final class QualityConfig {

    /**
     * Built last, after every value is defined, so it covers all of them; registering this spec is
     * what gives the handles below their values.
     */
    public static final ForgeConfigSpec SPEC;

    // Master switch.
    public static final ForgeConfigSpec.BooleanValue ENABLE_QUALITY;

    /**
     * Fraction of change per quality step in the effects section; damage, speed and mining accept
     * up to 1.0.
     */
    public static final ForgeConfigSpec.DoubleValue DAMAGE_STEP;
    public static final ForgeConfigSpec.DoubleValue SPEED_STEP;
    public static final ForgeConfigSpec.DoubleValue MINING_STEP;
    /**
     * Capped at 0.9 rather than 1.0, like DRAW_STEP.
     */
    public static final ForgeConfigSpec.DoubleValue DURABILITY_STEP;
    public static final ForgeConfigSpec.DoubleValue DRAW_STEP;
    /**
     * Items consumed per forging, from 1 to 64.
     */
    public static final ForgeConfigSpec.IntValue MATERIAL_COST;
    /**
     * Experience levels per forging, from 0 to 100; 0 means no cost.
     */
    public static final ForgeConfigSpec.IntValue XP_COST;
    public static final ForgeConfigSpec.BooleanValue ROLL_IN_LOOT;
    /** Extra forge-material overrides: "item_id=material_id". Empty = auto-detect. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MATERIAL_OVERRIDES;
    public static final ForgeConfigSpec.BooleanValue ROLL_IN_INVENTORY;
    /**
     * Added per difficulty level, from 0.0 to 1.0; the default 0.1 means +10% per level.
     */
    public static final ForgeConfigSpec.DoubleValue DIFFICULTY_QUALITY_BONUS;
    /**
     * Ranges from 1.0 to 20.0, so it can raise the difficulty bonus for high qualities but never
     * lower it.
     */
    public static final ForgeConfigSpec.DoubleValue HIGH_TIER_BONUS_MULTIPLIER;
    /**
     * Per point of Luck, from 0.0 to 5.0; 0 turns the Luck effect off.
     */
    public static final ForgeConfigSpec.DoubleValue LUCK_QUALITY_BONUS;
    /**
     * From 0.0 to 1.0; the default 0.85 leaves low qualities 15% of their weight at the top level.
     */
    public static final ForgeConfigSpec.DoubleValue LOW_QUALITY_REDUCTION;
    public static final ForgeConfigSpec.BooleanValue UNLOCK_HIGH_QUALITIES;
    /**
     * From 1 to 6; 6 is above the Master level (5), so no trade level can reach it.
     */
    public static final ForgeConfigSpec.IntValue VILLAGER_MIN_QUALITY_LEVEL;
    // "Chances" table: each TIER gets a share, split equally between the qualities of that tier.
    // Only the ratio between the numbers matters - to keep standard under 30%, leave STANDARD_CHANCE
    // at about a third of the total of the others. These shares never touch the quality file's weights.
    public static final ForgeConfigSpec.DoubleValue TIER_STANDARD_CHANCE;
    /**
     * Share of the tier -1 qualities taken together, from 0 to 1000 like the other shares.
     */
    public static final ForgeConfigSpec.DoubleValue TIER_BAD_CHANCE;
    /**
     * Default 0.5: with bad_chance 14, tier -1 gets 14 and tier -2 gets 7.
     */
    public static final ForgeConfigSpec.DoubleValue TIER_BAD_FALLOFF;
    public static final ForgeConfigSpec.DoubleValue TIER_GOOD_CHANCE;
    /**
     * Default 0.4: with good_chance 9, tier 1 gets 9 and tier 2 gets 3.6.
     */
    public static final ForgeConfigSpec.DoubleValue TIER_GOOD_FALLOFF;

    /** No new qualities are rolled and existing ones have no effect when this is false. */
    public static boolean isEnabled() {
        // Returns the current value of the enabled entry in the general section.
        return ENABLE_QUALITY.get();
    }

    static {
        // Every push below is paired with a pop before build, so each value lands in its own
        // section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // comment() labels the next push or define; here it describes the section that is about to
        // open.
        b.comment("General quality settings").push("general");
        // Defaults to true, so the system is on unless the config file turns it off.
        ENABLE_QUALITY = b.comment(
                "Master switch of the equipment quality system. false = no new qualities are rolled "
                + "(loot, inventory, villagers), existing qualities have no effect and no tooltip, and the "
                + "Quality Forge is locked. Items keep their quality tag, so turning it back on restores "
                + "everything")
                .define("enabled", true);
        // Closes general, so the values that follow land in the rolling section.
        b.pop();

        // The section comment points to the separate quality file for per-quality settings.
        b.comment("Quality rolling. The chance weight, color, name and effects of EACH quality are in "
                + "config/hardcore_region_difficulty-qualities.json").push("rolling");

        ROLL_IN_LOOT = b.comment("Weapons and tools found in chest loot get a random quality")
                .define("roll_in_loot", true);
        ROLL_IN_INVENTORY = b.comment(
                "A weapon or tool without a quality that is in a player's inventory (crafted, taken from "
                + "the creative menu, picked up...) gets a random quality").define("roll_in_inventory", true);
        DIFFICULTY_QUALITY_BONUS = b.comment(
                "Bonus to quality roll chance per difficulty level (1-5). Higher difficulty = better quality. "
                + "0.1 = 10% bonus per level").defineInRange("difficulty_quality_bonus", 0.1, 0.0, 1.0);
        // defineInRange limits the value to 1.0 through 20.0, with a default of 1.5.
        HIGH_TIER_BONUS_MULTIPLIER = b.comment(
                "High qualities (Superior and above, Fortified / Reinforced shields) use "
                + "difficulty_quality_bonus multiplied by this, so they appear much more often in dangerous "
                + "regions. Only used by rolls that depend on the region / villager level (loot, inventory, "
                + "villagers): the Quality Forge ignores the level")
                .defineInRange("high_tier_bonus_multiplier", 1.5, 1.0, 20.0);
        // Several strings passed to comment() are written as separate comment lines.
        LUCK_QUALITY_BONUS = b.comment(
                "Effect of the player's Luck (Potion of Luck, Luck attribute) on EVERY quality roll: the "
                + "Quality Forge, chest loot, mob drops, villager trades and the inventory roll.",
                "Each point of Luck adds this much to the multiplier of the good qualities (0.5 = +50% "
                + "chance of positive qualities per point, high qualities use high_tier_bonus_multiplier on "
                + "top) and divides the chance of the negative ones by the same multiplier.",
                "Negative Luck (Potion of Bad Luck) does the opposite. 0 = Luck has no effect on qualities")
                .defineInRange("luck_quality_bonus", 0.5, 0.0, 5.0);
        // The cut is described as growing from nothing at level 1 to this value at the top level.
        LOW_QUALITY_REDUCTION = b.comment(
                "How much the chance of LOW qualities (the negative ones) is cut in the most dangerous "
                + "regions. The cut grows with the level and reaches this value at the highest level of the "
                + "mod,",
                "so levels you add yourself (6, 7...) stretch the scale: at level 1 nothing changes, at the "
                + "top level the low qualities keep (1 - value) of their weight. 0 = off, 0.85 = only 15 "
                + "percent of them are left at the top.",
                "Not used by a level that sets its own quality_bonus_percent")
                .defineInRange("low_quality_reduction", 0.85, 0.0, 1.0);
        // A plain boolean that defaults to true, so high qualities unlock unless it is turned off.
        UNLOCK_HIGH_QUALITIES = b.comment(
                "Qualities whose weight is 0 can still appear in high difficulty regions: Mythic from level "
                + "4, Divine / Ancient / Pristine and Flawless at level 5 (weight 1, +1 every 2 further "
                + "levels). When you add levels above 5 these unlock levels are stretched to the new highest "
                + "level (level 4 of 5 = 80 percent of the way up). Set to false to disable")
                .define("unlock_high_qualities", true);
        // Default 4 lets Expert and Master villagers sell equipment with a quality other than
        // standard.
        VILLAGER_MIN_QUALITY_LEVEL = b.comment(
                "Villager level (1 Novice, 2 Apprentice, 3 Journeyman, 4 Expert, 5 Master) from which traded "
                + "equipment can get a quality other than the standard one.",
                "Below this level every traded weapon / tool / armor / bow / shield is always the standard "
                + "quality (the tier 0 quality of its category). 6 = villagers always sell the standard quality")
                .defineInRange("villager_min_quality_level", 4, 1, 6);
        // Closes rolling before the effects section opens.
        b.pop();

        // Steps are counted from quality 3: qualities 2 and 4 are 1 step away, and qualities 1 and
        // 5 are 2 steps away.
        b.comment("Bonus per quality step away from 3 (quality 1 / 5 = 2 steps, 2 / 4 = 1 step)")
                .push("effects");
        DAMAGE_STEP = b.comment("Weapon damage (and arrow damage of bows / crossbows), 0.10 = 10 percent per step")
                .defineInRange("damage_step", 0.10, 0.0, 1.0);
        SPEED_STEP = b.comment("Weapon attack speed")
                .defineInRange("speed_step", 0.08, 0.0, 1.0);
        MINING_STEP = b.comment("Tool mining speed")
                .defineInRange("mining_step", 0.10, 0.0, 1.0);
        // Its upper bound is 0.9, not 1.0 as for damage, speed and mining.
        DURABILITY_STEP = b.comment("Maximum durability of every weapon, tool, bow and crossbow per step: "
                + "quality 4 / 5 last longer, quality 2 / 1 wear out faster. 0.15 = +/-15 percent per step")
                .defineInRange("durability_step", 0.15, 0.0, 0.9);
        DRAW_STEP = b.comment("Bow draw speed and crossbow loading speed, 0.10 = 10 percent faster "
                + "(quality 4 / 5) or slower (quality 2 / 1) per step").defineInRange("draw_step", 0.10, 0.0, 0.9);
        // Closes effects.
        b.pop();

        // The only section pushed without a section comment.
        b.push("forge_table");
        MATERIAL_COST = b.comment("Materials used by one forging")
                .defineInRange("material_cost", 1, 1, 64);
        // Levels are taken like anvil costs; the comment says creative players pay nothing.
        XP_COST = b.comment("Experience LEVELS taken from the player by one forging (like the anvil). "
                + "0 = no XP needed. Creative players forge for free. NOT BALANCED YET")
                .defineInRange("xp_cost", 3, 0, 100);
        // Defaults to an empty list; the validator accepts only String entries, each written as
        // tool_id=material_id.
        MATERIAL_OVERRIDES = b.comment(
                "Extra accepted materials, one entry per item as \"tool_id=material_id\", e.g. "
                + "\"mod:great_sword=minecraft:netherite_ingot\".",
                "Without an entry, the table accepts the item's repair material and every ingredient "
                + "(except handles) of its crafting recipe.")
                .defineListAllowEmpty("material_overrides", List.of(), o -> o instanceof String);
        // Closes forge_table.
        b.pop();

        // These shares drive forge, crafted and inventory rolls and are kept apart from the
        // quality file's weights.
        b.comment(
                "Chances of the Quality Forge and of crafted / inventory items. They do NOT use the weights "
                + "of the quality file: each TIER gets a share, split equally between the qualities of that tier.",
                "Only the ratio between the numbers matters. To keep standard under 30 percent, leave it at "
                + "about a third of the total of the others.")
                .push("tier_chances");
        // Default 13 sits against bad 14 and good 9 at tier 1, before the further tiers are added.
        TIER_STANDARD_CHANCE = b.comment("Share of the standard quality (tier 0)")
                .defineInRange("standard_chance", 13.0, 0.0, 1000.0);
        TIER_BAD_CHANCE = b.comment("Share of all tier -1 qualities together (qualities that lower stats)")
                .defineInRange("bad_chance", 14.0, 0.0, 1000.0);
        // From 0.0 to 1.0, so each further negative tier gets at most the share of the tier before
        // it.
        TIER_BAD_FALLOFF = b.comment("Each further negative tier (-2, -3...) gets this fraction of the "
                + "previous tier's share. 0.5 = half").defineInRange("bad_falloff", 0.5, 0.0, 1.0);
        TIER_GOOD_CHANCE = b.comment("Share of all tier 1 qualities together (qualities that raise stats)")
                .defineInRange("good_chance", 9.0, 0.0, 1000.0);
        // Same rule as bad_falloff, applied to tiers 2 and up.
        TIER_GOOD_FALLOFF = b.comment("Each further positive tier (2, 3...) gets this fraction of the "
                + "previous tier's share. 0.4 = 40 percent. Mythic, Divine and Flawless sit in the highest tiers")
                .defineInRange("good_falloff", 0.4, 0.0, 1.0);
        // Closes tier_chances; the builder must have no open section left when build is called.
        b.pop();

        // Turns the builder into the final spec; the handles assigned above refer to values in it.
        SPEC = b.build();
    }

    /**
     * Private constructor, so the class is never instantiated and serves only as a holder for the
     * static settings.
     */
    private QualityConfig() {
    }
}
