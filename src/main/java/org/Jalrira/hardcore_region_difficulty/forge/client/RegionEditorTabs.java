/*
 * Builds the "Levels" tab of a Cloth Config screen and returns the action that writes its edits.
 * add reads the region file's JSON into LevelModel rows and one ScalingModel snapshot, then adds
 * preset, raid-level, level-cap, elite, loot, scaling and per-level entries whose save consumers
 * write only into those models and a few local arrays. The returned Runnable runs when the screen
 * is saved: it handles preset deletion, creation or selection, then calls save, which turns the
 * models into a sorted level array plus a scaling object and passes both to DifficultyConfig. The
 * Runnable reads the models, so it only sees edits once the entries' save consumers have stored
 * them.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyIcons;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyPreset;
import org.Jalrira.hardcore_region_difficulty.common.config.LootSettings;
import org.Jalrira.hardcore_region_difficulty.common.config.PresetStore;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.elite.EliteAffix;
import org.Jalrira.hardcore_region_difficulty.common.elite.EliteSettings;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossLevel;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;

/** "Levels" tab: a live, grouped level editor - existing levels plus new slots, scaling settings
 *  and a raid level, all editable in place. Everything accumulates in memory and is written to
 *  the region file when the screen is saved; cancelling discards it. Only offline host/singleplayer
 *  can edit; on a remote server the tab is read-only. */
public final class RegionEditorTabs {

    /**
     * Every translation key used here, through t() or the formatted component calls, is built from
     * this prefix plus a short key.
     */
    private static final String CONFIG_KEY_PREFIX = "hardcore_region_difficulty.config.";
    /**
     * One shared parser, reused by every readRoot call.
     */
    private static final Gson GSON = new Gson();
    /** Empty "create a new level" slots offered for quick creation. */
    private static final int NEW_LEVEL_SLOTS = 1;

    /**
     * Private constructor; the class only offers static helpers.
     */
    private RegionEditorTabs() {}

    /** In-memory model of one level row shown in the editor. */
    private static final class LevelModel {
        /**
         * The JSON object this row was read from, or null for synthesized built-in rows and new
         * slots; levelToJson copies its unedited keys back, and save uses null to spot untouched
         * synthesized rows.
         */
        JsonObject original;
        /**
         * Marks an empty creation slot; save writes it only when enable is set and its level was
         * not already present before editing.
         */
        boolean isNew;
        boolean enable;
        /**
         * Set by the row's delete toggle; save then skips the row, so it disappears from the
         * written file.
         */
        boolean delete;
        /**
         * Defaults to 1 but is always overwritten, from the file's "level" value, the built-in
         * level number, or highest plus the slot index.
         */
        int level = 1;
        String title = "";
        String icon = "";
        String color = "";
        // Manual stat override - in percent, written only when enabled.
        boolean customStats;
        /**
         * Percent bonuses, except armorFlat, which is a flat amount; filled by fillStatDefaults
         * and written only while customStats is true.
         */
        double health;
        double damage;
        double armor;
        double speed;
        double armorFlat;
        // Individual quality tiers on top of the global quality option (percent).
        boolean customQuality;
        /**
         * Percent bonuses for the normal and high quality tiers; written only while customQuality
         * is true.
         */
        double quality;
        double highQuality;
    }

    /** In-memory scaling model. */
    private static final class ScalingModel {
        // Custom scaling
        boolean linear;
        /**
         * Per-level growth values read from ScalingSettings and written back as the *_per_level
         * keys.
         */
        double health;
        double damage;
        double armor;
        double speed;
        double armorFlat;
        /**
         * Level from which diminishing applies, limited to 0..ABSOLUTE_MAX_LEVEL by its field.
         */
        int softCap;
        double diminishing;
        /**
         * Boss and mini-boss multipliers, bounded by MIN_BOSS_MULTIPLIER and MAX_BOSS_MULTIPLIER
         * in multiplierField.
         */
        double miniBossHealthMul;
        double miniBossDamageMul;
        double miniBossArmorMul;
        double bossHealthMul;
        double bossDamageMul;
        double bossArmorMul;
        // Elite mobs
        boolean eliteEnabled;
        /**
         * Elite settings copied from EliteSettings and written back under elite_* keys.
         */
        boolean eliteParticles;
        boolean eliteShowNames;
        int eliteMinLevel;
        int eliteMaxAffixes;
        int eliteMaxPerLevel;
        double eliteBaseChance;
        double eliteChancePerLevel;
        // Static scaling - Mini-Boss
        double miniBossHealth;
        double miniBossArmor;
        double miniBossDamage;
        // Static scaling - Boss
        double bossHealth;
        double bossArmor;
        double bossDamage;
        /**
         * Raid level; its field accepts only values from the raid choice list built in add.
         */
        int raidLevel;
        // Level cap
        boolean capEnabled;
        int capBonus;
        int maxLevel;
        /**
         * Each entry is "dimension=level" text for the string list editor; save parses them back
         * into a JSON object and drops any it cannot parse.
         */
        List<String> dimensionCaps = new ArrayList<>();
        // Loot quality scaling
        boolean lootEnabled;
        boolean lootChests;
        boolean lootMobs;
        int lootMinLevel;
        int lootMaxRolls;
        int lootMaxExtraDrops;
        double lootRollChance;
        double lootCount;
        double lootEnchant;
        double lootMobDrop;
        double lootMobCount;
        double lootMobEnchant;
    }

    /** The current scaling, boss and raid values in the preset order (see {@link DifficultyPreset}). */
    private static double[] currentValues(ScalingModel m) {
        // The array order is the preset index order used when a preset is applied: 0-4 per-level
        // stats, 5-7 mini-boss, 8-10 boss, 11-16 dragon, wither and warden values taken live from
        // ForgeConfig rather than the model, and the raid level last at index 17.
        return new double[] {
                m.health, m.damage, m.armor, m.speed, m.armorFlat,
                m.miniBossHealth, m.miniBossArmor, m.miniBossDamage,
                m.bossHealth, m.bossArmor, m.bossDamage,
                ForgeConfig.DRAGON_HEALTH.get(), ForgeConfig.DRAGON_DAMAGE_MULTIPLIER.get(),
                ForgeConfig.WITHER_HEALTH.get(), ForgeConfig.WITHER_DAMAGE_MULTIPLIER.get(),
                ForgeConfig.WARDEN_HEALTH.get(), ForgeConfig.WARDEN_DAMAGE_MULTIPLIER.get(),
                m.raidLevel
        };
    }

    /** Validates one "dimension=level" cap entry. */
    private static Optional<Component> capEntryError(String v) {
        // A blank cell is accepted; save later skips it because it has no '=' after position 0.
        if (v == null || v.isBlank()) return Optional.empty();
        // Splitting at the last '=' makes the part after it the number, e.g.
        // "minecraft:the_nether=20" gives eq 20 and parses "20".
        int eq = v.lastIndexOf('=');
        try {
            // With no '=', eq is -1 and substring(0) parses the whole text; a bare "5" parses but
            // then fails the eq > 0 test, as does "=5" with eq 0.
            int lvl = Integer.parseInt(v.substring(eq + 1).trim());
            // Accepted only with a non-empty dimension part and a level from 1 to
            // ABSOLUTE_MAX_LEVEL; "x=0" parses but fails the range.
            if (eq > 0 && lvl >= 1 && lvl <= ScalingSettings.ABSOLUTE_MAX_LEVEL) return Optional.empty();
        } catch (NumberFormatException ignored) {
        }
        // Non-numeric text, a missing dimension part and an out-of-range level all end here with
        // the same message.
        return Optional.of(t("levelcap.dimensions.invalid"));
    }

    /** Rounds a percentage to one decimal place (values shown in the editor). */
    private static double round1(double v) {
        // Example: 12.345 becomes 123.45, Math.round gives 123, divided by ten gives 12.3.
        return Math.round(v * 10.0) / 10.0;
    }

    /** Fills a level's stats fields: from the file if existing, otherwise values derived from the
     *  current scaling settings for that level (so they are immediately adjustable). */
    private static void fillStatDefaults(LevelModel m, ScalingSettings sc, JsonObject o) {
        // Each stat takes the file value when its key exists, otherwise the ScalingSettings amount
        // for this level times 100 to make a percent; armorFlat is taken as-is because it is a
        // flat amount.
        m.health = o != null && o.has("health_bonus_percent") ? num(o, "health_bonus_percent") : round1(sc.healthAmount(m.level) * 100.0);
        m.damage = o != null && o.has("damage_bonus_percent") ? num(o, "damage_bonus_percent") : round1(sc.damageAmount(m.level) * 100.0);
        m.armor = o != null && o.has("armor_bonus_percent") ? num(o, "armor_bonus_percent") : round1(sc.armorMultiplyAmount(m.level) * 100.0);
        m.speed = o != null && o.has("speed_bonus_percent") ? num(o, "speed_bonus_percent") : round1(sc.speedAmount(m.level) * 100.0);
        m.armorFlat = o != null && o.has("armor_flat_bonus") ? num(o, "armor_flat_bonus") : round1(sc.armorFlatAmount(m.level));
        // Any single override key turns customStats on, so on save all five stats are written, the
        // missing ones from their derived defaults.
        m.customStats = o != null && (o.has("health_bonus_percent") || o.has("damage_bonus_percent")
                || o.has("armor_bonus_percent") || o.has("speed_bonus_percent")
                || o.has("armor_flat_bonus"));
        // Individual quality tier bonuses: derived default follows the quality option.
        double step = QualityConfig.DIFFICULTY_QUALITY_BONUS.get() * Math.max(0, m.level - 1) * 100.0;
        // The derived step is the quality option times the levels above 1 times 100, so level 1
        // yields 0; with an option of 0.05 at level 4 the step is 15.0 and the high tier is 15.0
        // times HIGH_TIER_BONUS_MULTIPLIER.
        m.quality = o != null && o.has("quality_bonus_percent") ? num(o, "quality_bonus_percent") : round1(step);
        m.highQuality = o != null && o.has("high_quality_bonus_percent") ? num(o, "high_quality_bonus_percent") : round1(step * QualityConfig.HIGH_TIER_BONUS_MULTIPLIER.get());
        // As with stats, either quality key present switches the override on, so both tiers are
        // written on save.
        m.customQuality = o != null && (o.has("quality_bonus_percent") || o.has("high_quality_bonus_percent"));
    }

    /** Reads a double from a JSON object, 0.0 if missing/invalid. */
    private static double num(JsonObject o, String key) {
        // Any exception, including a missing key or a non-numeric value, makes the result 0.0
        // instead of failing the editor build.
        try {
            return o.get(key).getAsDouble();
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Builds the text component for CONFIG_KEY_PREFIX plus key; every label, tooltip and error
     * here goes through it.
     */
    private static Component t(String key) {
        return Component.m_237115_(CONFIG_KEY_PREFIX + key);
    }

    /** Adds the editable level entries to the given tab; the returned action writes the edits. */
    public static Runnable add(ConfigEntryBuilder entries, ConfigCategory tab) {
        // Client instance used only for the editability check.
        Minecraft mc = Minecraft.m_91087_();
        // Editing is allowed when mc.f_91073_ is null or mc.m_91092_() is non-null; in any other
        // case the tab is read-only.
        boolean editable = (mc.f_91073_ == null || mc.m_91092_() != null); // offline = host/singleplayer
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        // Without edit rights or without a loaded DifficultyConfig, the tab shows only a red
        // notice and gets a no-op save action, so saving the screen writes nothing.
        if (!editable || cfg == null) {
            tab.addEntry(entries.startTextDescription(
                    t("region_editor.remote").m_6881_().m_130940_(ChatFormatting.RED)).build());
            return () -> {};
        }

        // Collapsed group that gathers the cap, elite, loot and scaling subgroups and the level
        // rows; it is added to the tab last, below the preset and raid entries.
        SubCategoryBuilder levelsGroup = entries.startSubCategory(t("category.levels")).setExpanded(false);

        // Load the existing region levels from the region file.
        JsonObject root = readRoot(cfg.getConfigFile());
        // A missing or non-array difficulty_levels key is treated as no levels; readRoot already
        // returns an empty object for a missing or unreadable file.
        JsonArray levelArray = root.has("difficulty_levels") && root.get("difficulty_levels").isJsonArray()
                ? root.getAsJsonArray("difficulty_levels") : new JsonArray();
        // The TreeMap keeps rows in ascending level order, and a later file entry with the same
        // level replaces the earlier one.
        TreeMap<Integer, LevelModel> levelModels = new TreeMap<>();
        for (JsonElement element : levelArray) {
            // Entries that are not objects or lack a primitive "level" value are skipped and not
            // shown.
            if (!element.isJsonObject()) continue;
            JsonObject o = element.getAsJsonObject();
            if (!o.has("level") || !o.get("level").isJsonPrimitive()) continue;
            LevelModel m = new LevelModel();
            m.original = o;
            m.level = o.get("level").getAsInt();
            m.title = str(o, "title");
            m.icon = str(o, "icon");
            m.color = str(o, "title_color");
            // Stats come from the file where present, otherwise from the current scaling settings
            // for this level.
            fillStatDefaults(m, cfg.getScalingSettings(), o);
            levelModels.put(m.level, m);
        }
        // Also offer the five built-in levels plus the configured boss levels when they don't exist.
        List<Integer> builtIn = new ArrayList<>();
        // Levels 1 to LAST_BUILT_IN_LEVEL plus each BossLevel's configured level are always shown,
        // even when the file lacks them.
        for (int level = 1; level <= BossLevel.LAST_BUILT_IN_LEVEL; level++) {
            builtIn.add(level);
        }
        for (BossLevel boss : BossLevel.values()) {
            builtIn.add(boss.configLevel());
        }
        for (int level : builtIn) {
            // Only missing levels are synthesized; their original stays null, so save drops them
            // again unless something in them is changed.
            if (!levelModels.containsKey(level)) {
                LevelModel m = new LevelModel();
                m.level = level;
                fillStatDefaults(m, cfg.getScalingSettings(), null);
                levelModels.put(level, m);
            }
        }
        // Snapshot of the levels present before editing, synthesized ones included; new-slot
        // validation and save both check against it.
        Set<Integer> existingLevels = new HashSet<>(levelModels.keySet());
        // New-level slots start above the highest existing level (at most 98), so they don't
        // duplicate an existing level.
        int highest = BossLevel.lastConfigLevel();
        for (int lvl : levelModels.keySet()) {
            if (lvl <= BossLevel.MAX_CUSTOM_LEVEL) highest = Math.max(highest, lvl);
        }

        // A copy of the rows in level order; new-slot models are appended later, and the save
        // action reads this same list.
        List<LevelModel> levelList = new ArrayList<>(levelModels.values());

        // The explanatory note is the first entry of the levels group.
        levelsGroup.add(entries.startTextDescription(t("level_editor.note")).build());

        // --- Scaling settings subgroup ---
        ScalingSettings sc = cfg.getScalingSettings();
        // The editor changes only this copy; ScalingSettings itself is untouched until save writes
        // the file and reloads.
        ScalingModel s = new ScalingModel();
        s.linear = sc.isLinear();
        s.health = sc.getHealthPercent();
        s.damage = sc.getDamagePercent();
        s.armor = sc.getArmorPercent();
        s.speed = sc.getSpeedPercent();
        s.armorFlat = sc.getArmorFlatPerLevel();
        s.miniBossHealth = sc.getMiniBossHealthPercent();
        s.miniBossArmor = sc.getMiniBossArmorPercent();
        s.miniBossDamage = sc.getMiniBossDamagePercent();
        s.bossHealth = sc.getBossHealthPercent();
        s.bossArmor = sc.getBossArmorPercent();
        s.bossDamage = sc.getBossDamagePercent();
        s.raidLevel = sc.getRaidDifficultyLevel();
        s.softCap = sc.getSoftCapLevel();
        s.diminishing = sc.getDiminishingFactor();
        s.bossHealthMul = sc.getBossHealthMultiplier();
        s.bossDamageMul = sc.getBossDamageMultiplier();
        s.bossArmorMul = sc.getBossArmorMultiplier();
        s.miniBossHealthMul = sc.getMiniBossHealthMultiplier();
        s.miniBossDamageMul = sc.getMiniBossDamageMultiplier();
        s.miniBossArmorMul = sc.getMiniBossArmorMultiplier();
        EliteSettings es = sc.getEliteSettings();
        s.eliteEnabled = es.isEnabled();
        s.eliteMinLevel = es.getMinLevel();
        s.eliteBaseChance = es.getBaseChance();
        s.eliteChancePerLevel = es.getChancePerLevel();
        s.eliteMaxAffixes = es.getMaxAffixes();
        s.eliteMaxPerLevel = es.getMaxPerLevel();
        s.eliteParticles = es.isParticles();
        s.eliteShowNames = es.isShowAffixNames();
        LootSettings ls = sc.getLootSettings();
        s.lootEnabled = ls.isEnabled();
        s.lootChests = ls.isChestsEnabled();
        s.lootMobs = ls.isMobsEnabled();
        s.lootMinLevel = ls.getMinLevel();
        s.lootMaxRolls = ls.getMaxExtraRolls();
        s.lootMaxExtraDrops = ls.getMobMaxExtraDrops();
        s.lootRollChance = ls.getExtraRollChancePerLevel();
        s.lootCount = ls.getCountPercentPerLevel();
        s.lootEnchant = ls.getEnchantChancePerLevel();
        s.lootMobDrop = ls.getMobExtraDropChancePerLevel();
        s.lootMobCount = ls.getMobCountPercentPerLevel();
        s.lootMobEnchant = ls.getMobEnchantChancePerLevel();
        s.capEnabled = sc.isLevelCapEnabled();
        s.capBonus = sc.getDimensionLevelBonus();
        s.maxLevel = sc.getMaxRegionLevelSetting();
        // The cap map is flattened to "key=value" strings for the list editor, e.g. key
        // "minecraft:the_nether" with 20 becomes "minecraft:the_nether=20".
        for (Map.Entry<String, Integer> capEntry : sc.getDimensionLevelCaps().entrySet()) {
            s.dimensionCaps.add(capEntry.getKey() + "=" + capEntry.getValue());
        }

        // Built here but added to the levels group only after the cap, elite and loot subgroups,
        // so it appears after them.
        SubCategoryBuilder scalingSub = entries.startSubCategory(t("scaling.group")).setExpanded(false);
        scalingSub.add(entries.startTextDescription(t("scaling.note")).build());
        // As with every entry below, the save consumer writes into the model, not into any config
        // object.
        scalingSub.add(entries.startBooleanToggle(t("scaling.linear"), s.linear).setDefaultValue(false)
                .setTooltip(TooltipWrap.wrap(t("scaling.linear.tooltip"))).setSaveConsumer(v -> s.linear = v).build());
        // The four percent fields and the flat armor field all share the bounds 0..100000 set in
        // percentField.
        scalingSub.add(percentField("scaling.health", s.health, ScalingSettings.DEFAULT_HEALTH_PERCENT, v -> s.health = v));
        scalingSub.add(percentField("scaling.damage", s.damage, ScalingSettings.DEFAULT_DAMAGE_PERCENT, v -> s.damage = v));
        scalingSub.add(percentField("scaling.armor", s.armor, ScalingSettings.DEFAULT_ARMOR_PERCENT, v -> s.armor = v));
        scalingSub.add(percentField("scaling.speed", s.speed, ScalingSettings.DEFAULT_SPEED_PERCENT, v -> s.speed = v));
        scalingSub.add(percentField("scaling.armor_flat", s.armorFlat, ScalingSettings.DEFAULT_ARMOR_FLAT, v -> s.armorFlat = v));
        // Soft cap accepts 0..ABSOLUTE_MAX_LEVEL.
        scalingSub.add(entries.startIntField(t("scaling.soft_cap"), s.softCap).setDefaultValue(ScalingSettings.DEFAULT_SOFT_CAP_LEVEL).setMin(0).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                .setTooltip(TooltipWrap.wrap(t("scaling.soft_cap.tooltip"))).setSaveConsumer(v -> s.softCap = v).build());
        // The diminishing factor is restricted to 0..1.
        scalingSub.add(entries.startDoubleField(t("scaling.diminishing"), s.diminishing).setDefaultValue(ScalingSettings.DEFAULT_DIMINISHING_FACTOR).setMin(0.0).setMax(1.0)
                .setTooltip(TooltipWrap.wrap(t("scaling.diminishing.tooltip"))).setSaveConsumer(v -> s.diminishing = v).build());

        // --- Level cap subgroup ---
        SubCategoryBuilder capSub = entries.startSubCategory(t("levelcap.group")).setExpanded(false);
        capSub.add(entries.startTextDescription(t("levelcap.note")).build());
        capSub.add(entries.startBooleanToggle(t("levelcap.enabled"), s.capEnabled).setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("levelcap.enabled.tooltip"))).setSaveConsumer(v -> s.capEnabled = v).build());
        capSub.add(entries.startIntField(t("levelcap.bonus"), s.capBonus).setDefaultValue(ScalingSettings.DEFAULT_DIMENSION_LEVEL_BONUS).setMin(0).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                .setTooltip(TooltipWrap.wrap(t("levelcap.bonus.tooltip"))).setSaveConsumer(v -> s.capBonus = v).build());
        capSub.add(entries.startIntField(t("levelcap.max"), s.maxLevel).setDefaultValue(0).setMin(0).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                .setTooltip(TooltipWrap.wrap(t("levelcap.max.tooltip"))).setSaveConsumer(v -> s.maxLevel = v).build());
        // Each list cell is checked with capEntryError; the save consumer replaces the list with a
        // copy of the edited one.
        capSub.add(entries.startStrList(t("levelcap.dimensions"), s.dimensionCaps).setDefaultValue(new ArrayList<>())
                .setTooltip(TooltipWrap.wrap(t("levelcap.dimensions.tooltip"))).setCellErrorSupplier(RegionEditorTabs::capEntryError)
                .setSaveConsumer(v -> s.dimensionCaps = new ArrayList<>(v)).build());
        // Cap subgroup is the first nested group after the note.
        levelsGroup.add(capSub.build());

        // --- Elite-mob settings subgroup ---
        SubCategoryBuilder eliteSub = entries.startSubCategory(t("elite.group")).setExpanded(false);
        eliteSub.add(entries.startTextDescription(t("elite.note")).build());
        eliteSub.add(entries.startBooleanToggle(t("elite.enabled"), s.eliteEnabled).setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("elite.enabled.tooltip"))).setSaveConsumer(v -> s.eliteEnabled = v).build());
        eliteSub.add(entries.startIntField(t("elite.min_level"), s.eliteMinLevel).setDefaultValue(EliteSettings.DEFAULT_MIN_LEVEL).setMin(1).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                .setTooltip(TooltipWrap.wrap(t("elite.min_level.tooltip"))).setSaveConsumer(v -> s.eliteMinLevel = v).build());
        eliteSub.add(entries.startDoubleField(t("elite.base_chance"), s.eliteBaseChance).setDefaultValue(EliteSettings.DEFAULT_BASE_CHANCE).setMin(0.0).setMax(1.0)
                .setTooltip(TooltipWrap.wrap(t("elite.base_chance.tooltip"))).setSaveConsumer(v -> s.eliteBaseChance = v).build());
        eliteSub.add(entries.startDoubleField(t("elite.chance_per_level"), s.eliteChancePerLevel).setDefaultValue(EliteSettings.DEFAULT_CHANCE_PER_LEVEL).setMin(0.0).setMax(1.0)
                .setTooltip(TooltipWrap.wrap(t("elite.chance_per_level.tooltip"))).setSaveConsumer(v -> s.eliteChancePerLevel = v).build());
        // The affix count cannot exceed the number of EliteAffix constants.
        eliteSub.add(entries.startIntField(t("elite.max_affixes"), s.eliteMaxAffixes).setDefaultValue(EliteSettings.DEFAULT_MAX_AFFIXES).setMin(1)
                .setMax(EliteAffix.values().length)
                .setTooltip(TooltipWrap.wrap(t("elite.max_affixes.tooltip"))).setSaveConsumer(v -> s.eliteMaxAffixes = v).build());
        // Per-level elite limit accepts 0..1000.
        eliteSub.add(entries.startIntField(t("elite.max_per_level"), s.eliteMaxPerLevel).setDefaultValue(EliteSettings.DEFAULT_MAX_PER_LEVEL).setMin(0).setMax(1000)
                .setTooltip(TooltipWrap.wrap(t("elite.max_per_level.tooltip"))).setSaveConsumer(v -> s.eliteMaxPerLevel = v).build());
        eliteSub.add(entries.startBooleanToggle(t("elite.particles"), s.eliteParticles).setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("elite.particles.tooltip"))).setSaveConsumer(v -> s.eliteParticles = v).build());
        eliteSub.add(entries.startBooleanToggle(t("elite.show_names"), s.eliteShowNames).setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("elite.show_names.tooltip"))).setSaveConsumer(v -> s.eliteShowNames = v).build());
        levelsGroup.add(eliteSub.build());

        // --- Loot quality scaling subgroup ---
        SubCategoryBuilder lootSub = entries.startSubCategory(t("loot.group")).setExpanded(false);
        lootSub.add(entries.startTextDescription(t("loot.note")).build());
        lootSub.add(entries.startBooleanToggle(t("loot.enabled"), s.lootEnabled).setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("loot.enabled.tooltip"))).setSaveConsumer(v -> s.lootEnabled = v).build());
        lootSub.add(entries.startBooleanToggle(t("loot.chests"), s.lootChests).setDefaultValue(true)
                .setSaveConsumer(v -> s.lootChests = v).build());
        lootSub.add(entries.startBooleanToggle(t("loot.mobs"), s.lootMobs).setDefaultValue(true)
                .setSaveConsumer(v -> s.lootMobs = v).build());
        // Loot fields use literal defaults; percentage fields are capped at 100 and the count
        // fields at 1000.
        lootSub.add(entries.startIntField(t("loot.min_level"), s.lootMinLevel).setDefaultValue(2).setMin(1).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                .setTooltip(TooltipWrap.wrap(t("loot.min_level.tooltip"))).setSaveConsumer(v -> s.lootMinLevel = v).build());
        lootSub.add(entries.startDoubleField(t("loot.roll_chance"), s.lootRollChance).setDefaultValue(10.0).setMin(0.0).setMax(100.0)
                .setTooltip(TooltipWrap.wrap(t("loot.roll_chance.tooltip"))).setSaveConsumer(v -> s.lootRollChance = v).build());
        lootSub.add(entries.startIntField(t("loot.max_rolls"), s.lootMaxRolls).setDefaultValue(3).setMin(0).setMax(10)
                .setTooltip(TooltipWrap.wrap(t("loot.max_rolls.tooltip"))).setSaveConsumer(v -> s.lootMaxRolls = v).build());
        lootSub.add(entries.startDoubleField(t("loot.count"), s.lootCount).setDefaultValue(10.0).setMin(0.0).setMax(1000.0)
                .setTooltip(TooltipWrap.wrap(t("loot.count.tooltip"))).setSaveConsumer(v -> s.lootCount = v).build());
        lootSub.add(entries.startDoubleField(t("loot.enchant"), s.lootEnchant).setDefaultValue(4.0).setMin(0.0).setMax(100.0)
                .setTooltip(TooltipWrap.wrap(t("loot.enchant.tooltip"))).setSaveConsumer(v -> s.lootEnchant = v).build());
        lootSub.add(entries.startDoubleField(t("loot.mob_drop"), s.lootMobDrop).setDefaultValue(6.0).setMin(0.0).setMax(100.0)
                .setTooltip(TooltipWrap.wrap(t("loot.mob_drop.tooltip"))).setSaveConsumer(v -> s.lootMobDrop = v).build());
        lootSub.add(entries.startIntField(t("loot.mob_max_drops"), s.lootMaxExtraDrops).setDefaultValue(2).setMin(0).setMax(10)
                .setSaveConsumer(v -> s.lootMaxExtraDrops = v).build());
        lootSub.add(entries.startDoubleField(t("loot.mob_count"), s.lootMobCount).setDefaultValue(6.0).setMin(0.0).setMax(1000.0)
                .setSaveConsumer(v -> s.lootMobCount = v).build());
        lootSub.add(entries.startDoubleField(t("loot.mob_enchant"), s.lootMobEnchant).setDefaultValue(2.0).setMin(0.0).setMax(100.0)
                .setSaveConsumer(v -> s.lootMobEnchant = v).build());
        // Loot subgroup added after elites; the scaling subgroup follows later.
        levelsGroup.add(lootSub.build());

        // --- Presets (top of the tab) ---
        File presetDir = cfg.getConfigDirectory();
        // Built-ins come first, then user presets; the label list follows the same order and ends
        // with the custom label.
        List<DifficultyPreset> allPresets = new ArrayList<>(DifficultyPreset.builtIns());
        allPresets.addAll(PresetStore.load(presetDir));
        // Resolved text, because the dropdown stores and compares plain strings.
        String customLabel = t("preset.custom").getString();
        // Built-ins show a translated label while user presets show their raw id, so deleting or
        // applying a user preset can match its label against its id.
        Function<DifficultyPreset, String> presetLabel = p -> p.builtIn ? t("preset." + p.id).getString() : p.id;
        List<String> presetLabels = new ArrayList<>();
        for (DifficultyPreset p : allPresets) presetLabels.add(presetLabel.apply(p));
        presetLabels.add(customLabel);
        // detect matches the current values against all presets; with no match the dropdown starts
        // at the custom label.
        DifficultyPreset detected = DifficultyPreset.detect(allPresets, currentValues(s));
        // initialLabel is kept so the save action can tell whether the user changed the selection.
        final String initialLabel = detected == null ? customLabel : presetLabel.apply(detected);
        // One-element arrays let the save consumers and the save action share mutable values from
        // lambdas.
        final String[] presetChoice = {initialLabel};
        final String[] newPresetName = {""};
        final boolean[] deletePreset = {false};

        // Typed text is trimmed, and the error supplier rejects anything outside the label list,
        // so only known presets or the custom label can be saved.
        tab.addEntry(entries.startDropdownMenu(t("preset"), initialLabel, str -> str.trim(), Component::m_237113_)
                .setSelections(presetLabels).setDefaultValue(presetLabel.apply(DifficultyPreset.NORMAL))
                .setErrorSupplier(v -> presetLabels.contains(v) ? Optional.empty() : Optional.of(t("preset.invalid")))
                .setTooltip(TooltipWrap.wrap(t("preset.tooltip")))
                .setSaveConsumer(v -> presetChoice[0] = v).build());

        // Creating and deleting own presets happens here.
        SubCategoryBuilder ownPresets = entries.startSubCategory(t("preset.own")).setExpanded(false);
        // Preset creation and deletion sit in their own collapsed group directly on the tab.
        ownPresets.add(entries.startTextDescription(t("preset.own.note")).build());
        // The name is trimmed on save; a blank name means no preset is created.
        ownPresets.add(entries.startStrField(t("preset.new_name"), "").setDefaultValue("")
                .setTooltip(TooltipWrap.wrap(t("preset.new_name.tooltip"))).setSaveConsumer(v -> newPresetName[0] = v.trim()).build());
        // When on, the save action deletes the preset currently chosen in the dropdown and skips
        // creation and selection.
        ownPresets.add(entries.startBooleanToggle(t("preset.delete"), false).setDefaultValue(false)
                .setTooltip(TooltipWrap.wrap(t("preset.delete.tooltip"))).setSaveConsumer(v -> deletePreset[0] = v).build());
        // Added to the tab itself, above the levels group.
        tab.addEntry(ownPresets.build());

        // Raid difficulty level: 0 = off, otherwise a level 1-5 or an unlocked configured level.
        List<Integer> raidChoices = new ArrayList<>();
        // 0 is always a valid choice.
        raidChoices.add(0);
        // Built-in levels are always offered.
        for (int lvl = 1; lvl <= BossLevel.LAST_BUILT_IN_LEVEL; lvl++) raidChoices.add(lvl);
        // Configured levels join only when unlocked, and the contains check prevents duplicates.
        for (int lvl : cfg.getLevelDefs().keySet()) {
            if (cfg.isUnlockedLevel(lvl) && !raidChoices.contains(lvl)) raidChoices.add(lvl);
        }
        // Sorted so the error message lists the choices in ascending order.
        Collections.sort(raidChoices);
        // Example: [0, 1, 2, 3, 4, 5] becomes "0, 1, 2, 3, 4, 5" for the error text.
        String raidValid = raidChoices.toString().replace("[", "").replace("]", "");
        // The field bounds are 0..ABSOLUTE_MAX_LEVEL, but the error supplier accepts only values
        // from raidChoices.
        tab.addEntry(entries.startIntField(t("scaling.raid"), s.raidLevel).setDefaultValue(ScalingSettings.DEFAULT_RAID_LEVEL).setMin(0).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                .setErrorSupplier(v -> raidChoices.contains(v) ? Optional.empty()
                        : Optional.of(Component.m_237110_(CONFIG_KEY_PREFIX + "scaling.raid.invalid", raidValid)))
                .setTooltip(TooltipWrap.wrap(t("scaling.raid.tooltip"))).setSaveConsumer(v -> s.raidLevel = v).build());
        // Scaling subgroup placed after cap, elite and loot and before the level rows.
        levelsGroup.add(scalingSub.build());
        for (LevelModel m : levelList) {
            // Title reads "Level N", then "  -  title" and "  [icon]" only when those are
            // non-empty.
            MutableComponent title = Component.m_237113_("Level " + m.level
                    + (m.title.isEmpty() ? "" : "  -  " + m.title)
                    + (m.icon.isEmpty() ? "" : "  [" + m.icon + "]"));
            // Boss levels are marked in red in the group title.
            BossLevel boss = BossLevel.fromConfigLevel(m.level);
            // Boss rows get a gray separator and a red boss or mini-boss tag, chosen by whether
            // the class is BOSS.
            if (boss != null) {
                title.m_7220_(Component.m_237113_("  -  ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237115_(CONFIG_KEY_PREFIX + (boss == BossLevel.BOSS
                                ? "level_editor.boss" : "level_editor.mini_boss")).m_130940_(ChatFormatting.RED));
            }
            // Each level becomes its own collapsed subgroup.
            SubCategoryBuilder sub = entries.startSubCategory(title).setExpanded(false);
            addLevelFields(sub, entries, m, existingLevels, s);
            levelsGroup.add(sub.build());
        }
        // No slot is offered once highest already equals MAX_CUSTOM_LEVEL.
        for (int slot = 1; slot <= NEW_LEVEL_SLOTS && highest + slot <= BossLevel.MAX_CUSTOM_LEVEL; slot++) {
            LevelModel m = new LevelModel();
            m.isNew = true;
            m.level = highest + slot;
            fillStatDefaults(m, cfg.getScalingSettings(), null);
            // Appended to levelList so the save action sees the slot.
            levelList.add(m);
            SubCategoryBuilder sub = entries.startSubCategory(
                    Component.m_237110_(CONFIG_KEY_PREFIX + "level_editor.new", slot).m_130940_(ChatFormatting.GREEN)).setExpanded(false);
            addLevelFields(sub, entries, m, existingLevels, s);
            levelsGroup.add(sub.build());
        }
        // The levels group goes onto the tab after the preset and raid entries.
        tab.addEntry(levelsGroup.build());

        // Runs when the screen is saved.
        return () -> {
            // The three preset actions exclude each other, deletion winning over creation and
            // creation over selection; the region file save at the end always runs.
            if (deletePreset[0]) {
                // Delete the selected user preset (built-ins are not deletable).
                String sel = presetChoice[0];
                // Matching on id removes only a user preset whose id equals the selected label;
                // built-in labels never match because built-ins are excluded.
                allPresets.removeIf(p -> !p.builtIn && p.id.equals(sel));
                PresetStore.save(presetDir, allPresets);
            } else if (!newPresetName[0].isBlank()) {
                // Names are compared case-insensitively against each built-in id and translated
                // label.
                String name = newPresetName[0];
                boolean reserved = false;
                for (DifficultyPreset p : DifficultyPreset.builtIns()) {
                    if (p.id.equalsIgnoreCase(name) || presetLabel.apply(p).equalsIgnoreCase(name)) reserved = true;
                }
                // A reserved name or the custom label creates nothing; otherwise a same-named user
                // preset is replaced with the current values, which already include this screen's
                // edits.
                if (!reserved && !name.equalsIgnoreCase(customLabel)) {
                    allPresets.removeIf(p -> !p.builtIn && p.id.equals(name));
                    allPresets.add(new DifficultyPreset(name, false, currentValues(s)));
                    PresetStore.save(presetDir, allPresets);
                }
            } else if (!presetChoice[0].equals(initialLabel) && !presetChoice[0].equals(customLabel)) {
                for (DifficultyPreset p : allPresets) {
                    if (presetLabel.apply(p).equals(presetChoice[0])) {
                        // The indices match the currentValues order.
                        s.health = p.get(0); s.damage = p.get(1); s.armor = p.get(2);
                        s.speed = p.get(3); s.armorFlat = p.get(4);
                        s.miniBossHealth = p.get(5); s.miniBossArmor = p.get(6); s.miniBossDamage = p.get(7);
                        s.bossHealth = p.get(8); s.bossArmor = p.get(9); s.bossDamage = p.get(10);
                        s.raidLevel = p.raid();
                        // Dragon, wither and warden values go straight into ForgeConfig and are
                        // saved at once; the other values land in the model and are written by
                        // save below.
                        ForgeConfig.DRAGON_HEALTH.set(p.get(11)); ForgeConfig.DRAGON_DAMAGE_MULTIPLIER.set(p.get(12));
                        ForgeConfig.WITHER_HEALTH.set(p.get(13)); ForgeConfig.WITHER_DAMAGE_MULTIPLIER.set(p.get(14));
                        ForgeConfig.WARDEN_HEALTH.set(p.get(15)); ForgeConfig.WARDEN_DAMAGE_MULTIPLIER.set(p.get(16));
                        ForgeConfig.SPEC.save();
                        break;
                    }
                }
            }
            // Always writes the region file, whatever happened with presets.
            save(cfg, levelList, existingLevels, s);
        };
    }

    /** Validates an icon name. */
    private static Optional<Component> iconError(String text) {
        // Validity is decided entirely by DifficultyIcons.isValid.
        return DifficultyIcons.isValid(text) ? Optional.empty() : Optional.of(t("region_editor.icon_invalid"));
    }

    /** Validates a name-color: empty or a parseable color, otherwise an error message. */
    private static Optional<Component> colorError(String text) {
        // Blank means no color and is accepted; a negative result from parseColorRgb counts as
        // unparseable.
        if (text == null || text.isBlank()) return Optional.empty();
        return DifficultyIcons.parseColorRgb(text) < 0 ? Optional.of(t("region_editor.color_invalid")) : Optional.empty();
    }

    /** Adds an icon field - offering the built-in map icons plus images of the Icons-Folder -
     *  and a live preview of the chosen icon. */
    private static void addIconFields(SubCategoryBuilder sub, ConfigEntryBuilder e, String current,
                                      Consumer<String> setter,
                                      Supplier<String> fallback) {
        // The empty choice comes first so an icon can be cleared.
        List<String> choices = new ArrayList<>();
        choices.add("");
        choices.addAll(DifficultyIcons.BUILT_IN);
        choices.addAll(IconFolder.list());
        // Suggestion mode still allows typed names outside the list, so iconError does the
        // validation; a null current value starts as "".
        DropdownBoxEntry<String> dropdown = e.startStringDropdownMenu(t("region_editor.icon"), current == null ? "" : current)
                .setSelections(choices).setSuggestionMode(true).setDefaultValue("")
                .setTooltip(TooltipWrap.wrap(t("region_editor.icon.tooltip")))
                .setErrorSupplier(RegionEditorTabs::iconError)
                .setSaveConsumer(s -> setter.accept(s == null ? "" : s.trim())).build();
        sub.add(dropdown);
        // The preview reads the dropdown's live value, and the fallback supplies the level's
        // default icon.
        sub.add(new IconPreviewEntry(t("region_editor.icon_preview"), dropdown::getValue, fallback));
    }

    /**
     * New slots get an enable toggle and an editable level number, existing rows a delete toggle;
     * then come the title, icon and color fields, followed either by shared boss stat fields or by
     * the row's own stat and quality overrides.
     */
    private static void addLevelFields(SubCategoryBuilder sub, ConfigEntryBuilder e, LevelModel m,
                                       Set<Integer> existing, ScalingModel s) {
        if (m.isNew) {
            sub.add(e.startBooleanToggle(t("level_editor.enable"), false).setDefaultValue(false)
                    .setTooltip(TooltipWrap.wrap(t("level_editor.enable.tooltip"))).setSaveConsumer(v -> m.enable = v).build());
            // The level must lie between one above the boss levels and MAX_CUSTOM_LEVEL, and any
            // level that existed before editing is flagged as a duplicate.
            sub.add(e.startIntField(t("level_editor.level"), m.level).setDefaultValue(m.level)
                    .setMin(BossLevel.lastConfigLevel() + 1).setMax(BossLevel.MAX_CUSTOM_LEVEL)
                    .setTooltip(TooltipWrap.wrap(t("level_editor.level.tooltip")))
                    .setErrorSupplier(v -> existing.contains(v) ? Optional.of(t("level_editor.level_duplicate")) : Optional.empty())
                    .setSaveConsumer(v -> m.level = v).build());
        } else {
            sub.add(e.startBooleanToggle(t("level_editor.delete"), false).setDefaultValue(false)
                    .setTooltip(TooltipWrap.wrap(t("level_editor.delete.tooltip"))).setSaveConsumer(v -> m.delete = v).build());
        }
        sub.add(e.startStrField(t("level_editor.title"), m.title).setDefaultValue("")
                .setTooltip(TooltipWrap.wrap(t("level_editor.title.tooltip"))).setSaveConsumer(str -> m.title = str.trim()).build());
        // The fallback supplier reads m.level when the preview asks, not when the field is built.
        addIconFields(sub, e, m.icon, str -> m.icon = str, () -> DifficultyIcons.defaultIconForLevel(m.level));
        sub.add(e.startStrField(t("region_editor.color"), m.color).setDefaultValue("")
                .setTooltip(TooltipWrap.wrap(t("region_editor.color.tooltip")))
                .setErrorSupplier(RegionEditorTabs::colorError).setSaveConsumer(str -> m.color = str.trim()).build());
        // Boss levels: their own stat groups instead of the normal ones.
        BossLevel bossClass = m.isNew ? null : BossLevel.fromConfigLevel(m.level);
        // New slots never get boss fields, whatever level they hold.
        if (bossClass != null) {
            boolean boss = bossClass == BossLevel.BOSS;
            sub.add(e.startTextDescription(t("level_editor.boss_stats.note")).build());
            // Boss fields write into the shared ScalingModel, so every row of the same boss class
            // edits the same values.
            sub.add(bossField(e, "level_editor.boss_health",
                    boss ? s.bossHealth : s.miniBossHealth, boss ? ScalingSettings.DEFAULT_BOSS_HEALTH_BONUS : ScalingSettings.DEFAULT_MINI_BOSS_HEALTH,
                    v -> { if (boss) s.bossHealth = v; else s.miniBossHealth = v; }));
            sub.add(bossField(e, "level_editor.boss_armor",
                    boss ? s.bossArmor : s.miniBossArmor, boss ? ScalingSettings.DEFAULT_BOSS_ARMOR : ScalingSettings.DEFAULT_MINI_BOSS_ARMOR,
                    v -> { if (boss) s.bossArmor = v; else s.miniBossArmor = v; }));
            sub.add(bossField(e, "level_editor.boss_damage",
                    boss ? s.bossDamage : s.miniBossDamage, boss ? ScalingSettings.DEFAULT_BOSS_DAMAGE : ScalingSettings.DEFAULT_MINI_BOSS_DAMAGE,
                    v -> { if (boss) s.bossDamage = v; else s.miniBossDamage = v; }));
            // Multiplier defaults are the same DEFAULT_BOSS_MULTIPLIER for boss and mini-boss.
            sub.add(multiplierField(e, "level_editor.boss_health_mult",
                    boss ? s.bossHealthMul : s.miniBossHealthMul, ScalingSettings.DEFAULT_BOSS_MULTIPLIER,
                    v -> { if (boss) s.bossHealthMul = v; else s.miniBossHealthMul = v; }));
            sub.add(multiplierField(e, "level_editor.boss_damage_mult",
                    boss ? s.bossDamageMul : s.miniBossDamageMul, ScalingSettings.DEFAULT_BOSS_MULTIPLIER,
                    v -> { if (boss) s.bossDamageMul = v; else s.miniBossDamageMul = v; }));
            sub.add(multiplierField(e, "level_editor.boss_armor_mult",
                    boss ? s.bossArmorMul : s.miniBossArmorMul, ScalingSettings.DEFAULT_BOSS_MULTIPLIER,
                    v -> { if (boss) s.bossArmorMul = v; else s.miniBossArmorMul = v; }));
            // Boss rows end here without stat or quality override fields, so their flags keep the
            // values loaded from the file.
            return;
        }
        // The stat values below are written only while this toggle is on; otherwise the level
        // stays scaling-derived.
        sub.add(e.startBooleanToggle(t("level_editor.custom_stats"), m.customStats).setDefaultValue(false)
                .setTooltip(TooltipWrap.wrap(t("level_editor.custom_stats.tooltip"))).setSaveConsumer(v -> m.customStats = v).build());
        sub.add(statField(e, "level_editor.stat_health", m.health, v -> m.health = v));
        sub.add(statField(e, "level_editor.stat_damage", m.damage, v -> m.damage = v));
        sub.add(statField(e, "level_editor.stat_armor", m.armor, v -> m.armor = v));
        sub.add(statField(e, "level_editor.stat_speed", m.speed, v -> m.speed = v));
        // Flat armor defaults to its own starting value and accepts 0..1000.
        sub.add(e.startDoubleField(t("level_editor.stat_armor_flat"), m.armorFlat).setDefaultValue(m.armorFlat)
                .setMin(0.0).setMax(1000.0).setTooltip(TooltipWrap.wrap(t("level_editor.stat.tooltip")))
                .setSaveConsumer(v -> m.armorFlat = v).build());
        // Separate quality tiers for this level.
        sub.add(e.startBooleanToggle(t("level_editor.custom_quality"), m.customQuality).setDefaultValue(false)
                .setTooltip(TooltipWrap.wrap(t("level_editor.custom_quality.tooltip"))).setSaveConsumer(v -> m.customQuality = v).build());
        // Quality tiers default to their starting values and accept -90..100000.
        sub.add(e.startDoubleField(t("level_editor.quality_bonus"), m.quality).setDefaultValue(m.quality)
                .setMin(-90.0).setMax(100000.0).setTooltip(TooltipWrap.wrap(t("level_editor.quality_bonus.tooltip")))
                .setSaveConsumer(v -> m.quality = v).build());
        sub.add(e.startDoubleField(t("level_editor.high_quality_bonus"), m.highQuality).setDefaultValue(m.highQuality)
                .setMin(-90.0).setMax(100000.0).setTooltip(TooltipWrap.wrap(t("level_editor.high_quality_bonus.tooltip")))
                .setSaveConsumer(v -> m.highQuality = v).build());
    }

    /** A live-editable boss stat value (percent). */
    private static AbstractConfigListEntry<?> bossField(ConfigEntryBuilder e, String key, double value,
                                                       double def, DoubleConsumer setter) {
        // Boss stats accept 0..100000 and reset to the given default.
        return e.startDoubleField(t(key), value).setDefaultValue(def).setMin(0.0).setMax(100000.0)
                .setTooltip(TooltipWrap.wrap(t("level_editor.boss_stat.tooltip"))).setSaveConsumer(setter::accept).build();
    }

    /** A manual stat-override field (percent, allows very high values). */
    private static AbstractConfigListEntry<?> statField(ConfigEntryBuilder e, String key, double value,
                                                       DoubleConsumer setter) {
        // The default is the field's starting value, so a reset restores the loaded or derived
        // number; the lower bound is -90.
        return e.startDoubleField(t(key), value).setDefaultValue(value).setMin(-90.0).setMax(100000.0)
                .setTooltip(TooltipWrap.wrap(t("level_editor.stat.tooltip"))).setSaveConsumer(setter::accept).build();
    }

    /** A flat stat multiplier field (1 = normal stats). */
    private static AbstractConfigListEntry<?> multiplierField(ConfigEntryBuilder e, String key, double value,
                                                             double def, DoubleConsumer setter) {
        // Multipliers are clamped to the ScalingSettings multiplier range.
        return e.startDoubleField(t(key), value).setDefaultValue(def).setMin(ScalingSettings.MIN_BOSS_MULTIPLIER).setMax(ScalingSettings.MAX_BOSS_MULTIPLIER)
                .setTooltip(TooltipWrap.wrap(t("level_editor.boss_mult.tooltip"))).setSaveConsumer(setter::accept).build();
    }

    /**
     * Builds a scaling percent field with bounds 0..100000 and a shared tooltip.
     */
    private static AbstractConfigListEntry<?> percentField(String key, double value, double def,
                                                           DoubleConsumer setter) {
        // Uses its own ConfigEntryBuilder.create() rather than the builder passed to add.
        return ConfigEntryBuilder.create().startDoubleField(t(key), value).setDefaultValue(def)
                .setMin(0.0).setMax(100000.0)
                .setTooltip(TooltipWrap.wrap(t("scaling.tooltip"))).setSaveConsumer(setter::accept)
                .build();
    }

    /** Writes the level array and the scaling settings into the region file. */
    private static void save(DifficultyConfig cfg, List<LevelModel> levels, Set<Integer> existingLevels, ScalingModel s) {
        // Collects the surviving rows, sorts them by level, builds the full scaling object from
        // the model, writes both and may reload.
        JsonArray levelsOut = new JsonArray();
        Set<Integer> usedLevels = new HashSet<>();
        for (LevelModel m : levels) {
            // Deleted rows are simply not written.
            if (m.delete) continue;
            // New slots need their toggle on and a level that was not present before editing.
            if (m.isNew && (!m.enable || existingLevels.contains(m.level))) continue;
            // Don't write an unchanged empty default level.
            if (m.original == null && !m.isNew
                    && m.title.isEmpty() && m.icon.isEmpty() && m.color.isEmpty()
                    && !m.customStats && !m.customQuality) continue;
            // Every level only once.
            if (!usedLevels.add(m.level)) continue;
            // If two rows end up with the same level, only the first is written.
            levelsOut.add(levelToJson(m));
        }
        // Keep the written order stable: by level ascending.
        List<JsonObject> sorted = new ArrayList<>();
        // New slots are appended after the TreeMap rows and may have any level, so the array is
        // re-sorted ascending by level.
        for (JsonElement e : levelsOut) sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> Integer.compare(a.get("level").getAsInt(), b.get("level").getAsInt()));
        JsonArray levelsSorted = new JsonArray();
        for (JsonObject o : sorted) levelsSorted.add(o);

        // The scaling object is rebuilt from every model field, not merged with the previous one.
        JsonObject scaling = new JsonObject();
        // Any value other than linear is written as "compound".
        scaling.addProperty("scaling_mode", s.linear ? "linear" : "compound");
        scaling.addProperty("health_percent_per_level", s.health);
        scaling.addProperty("damage_percent_per_level", s.damage);
        scaling.addProperty("armor_percent_per_level", s.armor);
        scaling.addProperty("speed_percent_per_level", s.speed);
        scaling.addProperty("armor_flat_per_level", s.armorFlat);
        scaling.addProperty("mini_boss_health_percent", s.miniBossHealth);
        scaling.addProperty("mini_boss_armor_percent", s.miniBossArmor);
        scaling.addProperty("mini_boss_damage_percent", s.miniBossDamage);
        scaling.addProperty("boss_health_percent", s.bossHealth);
        scaling.addProperty("boss_armor_percent", s.bossArmor);
        scaling.addProperty("boss_damage_percent", s.bossDamage);
        scaling.addProperty("raid_difficulty_level", s.raidLevel);
        scaling.addProperty("elite_enabled", s.eliteEnabled);
        scaling.addProperty("elite_min_level", s.eliteMinLevel);
        scaling.addProperty("elite_base_chance", s.eliteBaseChance);
        scaling.addProperty("elite_chance_per_level", s.eliteChancePerLevel);
        scaling.addProperty("elite_max_affixes", s.eliteMaxAffixes);
        scaling.addProperty("elite_max_per_level", s.eliteMaxPerLevel);
        scaling.addProperty("elite_particles", s.eliteParticles);
        scaling.addProperty("elite_show_affix_names", s.eliteShowNames);
        scaling.addProperty("scaling_soft_cap_level", s.softCap);
        scaling.addProperty("diminishing_factor", s.diminishing);
        scaling.addProperty("boss_health_multiplier", s.bossHealthMul);
        scaling.addProperty("boss_damage_multiplier", s.bossDamageMul);
        scaling.addProperty("boss_armor_multiplier", s.bossArmorMul);
        scaling.addProperty("mini_boss_health_multiplier", s.miniBossHealthMul);
        scaling.addProperty("mini_boss_damage_multiplier", s.miniBossDamageMul);
        scaling.addProperty("mini_boss_armor_multiplier", s.miniBossArmorMul);
        scaling.addProperty("level_cap_enabled", s.capEnabled);
        scaling.addProperty("dimension_level_bonus", s.capBonus);
        scaling.addProperty("max_region_level", s.maxLevel);
        // Cap strings are split at the last '='; entries without a dimension part or with a
        // non-integer level are dropped, and a repeated dimension keeps the later level.
        JsonObject capsOut = new JsonObject();
        for (String entry : s.dimensionCaps) {
            int eq = entry.lastIndexOf('=');
            if (eq <= 0) continue;
            try {
                capsOut.addProperty(entry.substring(0, eq).trim(), Integer.parseInt(entry.substring(eq + 1).trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        scaling.add("dimension_level_caps", capsOut);
        // Loot settings are nested under the "loot" key.
        JsonObject loot = new JsonObject();
        loot.addProperty("enabled", s.lootEnabled);
        loot.addProperty("chests", s.lootChests);
        loot.addProperty("mobs", s.lootMobs);
        loot.addProperty("min_level", s.lootMinLevel);
        loot.addProperty("chest_extra_roll_chance_percent_per_level", s.lootRollChance);
        loot.addProperty("chest_max_extra_rolls", s.lootMaxRolls);
        loot.addProperty("chest_count_percent_per_level", s.lootCount);
        loot.addProperty("chest_enchant_chance_percent_per_level", s.lootEnchant);
        loot.addProperty("mob_extra_drop_chance_percent_per_level", s.lootMobDrop);
        loot.addProperty("mob_max_extra_drops", s.lootMaxExtraDrops);
        loot.addProperty("mob_count_percent_per_level", s.lootMobCount);
        loot.addProperty("mob_enchant_chance_percent_per_level", s.lootMobEnchant);
        scaling.add("loot", loot);

        // The sorted level array and the scaling object go to the config, with null as the first
        // argument; the result tells whether writing succeeded.
        boolean ok = cfg.writeRegionsAndLevels(null, levelsSorted, scaling);
        // Reload live only when no integrated server is running.
        if (ok && Minecraft.m_91087_().m_91092_() == null) cfg.loadConfig();
    }

    /**
     * Only the editor's keys are set first, so copyUnknown then adds back everything else from the
     * original entry.
     */
    private static JsonObject levelToJson(LevelModel m) {
        JsonObject o = new JsonObject();
        o.addProperty("level", m.level);
        // Empty title, icon and color are omitted rather than written as empty strings.
        if (!m.title.isEmpty()) o.addProperty("title", m.title);
        if (!m.icon.isEmpty()) o.addProperty("icon", m.icon);
        if (!m.color.isEmpty()) o.addProperty("title_color", m.color);
        // Manual stat overrides only when enabled - otherwise the level stays scaling-derived.
        if (m.customStats) {
            // All five stats are written together whenever the override is on.
            o.addProperty("health_bonus_percent", m.health);
            o.addProperty("damage_bonus_percent", m.damage);
            o.addProperty("armor_bonus_percent", m.armor);
            o.addProperty("speed_bonus_percent", m.speed);
            o.addProperty("armor_flat_bonus", m.armorFlat);
        }
        // Individual quality tiers only when enabled.
        if (m.customQuality) {
            // Both tiers are written together whenever the override is on.
            o.addProperty("quality_bonus_percent", m.quality);
            o.addProperty("high_quality_bonus_percent", m.highQuality);
        }
        // Keep data of an entry that this GUI doesn't display.
        copyUnknown(m.original, o);
        // Result holds the editor's values plus the original's unedited keys.
        return o;
    }

    /** Adds all fields from the original JSON object that are not yet present and not edited here. */
    private static void copyUnknown(JsonObject original, JsonObject target) {
        // New slots and synthesized rows have no original, so there is nothing to copy.
        if (original == null) return;
        for (Map.Entry<String, JsonElement> entry : original.entrySet()) {
            // Keys already set by the editor win over the original.
            if (target.has(entry.getKey())) continue;
            // Editor keys are never copied back, so clearing a title or turning off an override
            // really removes those keys from the entry.
            if (isEditorKey(entry.getKey())) continue;
            target.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Region keys such as "id" and "biomes" count as editor keys too, so they are not copied into
     * a level entry either.
     */
    private static boolean isEditorKey(String key) {
        return switch (key) {
            case "id", "region_name", "difficulty_title", "difficulty_level",
                    "icon", "title_color", "dimensions", "biomes", "biome_tags", "structures",
                    "level", "title", "health_bonus_percent", "damage_bonus_percent",
                    "armor_bonus_percent", "speed_bonus_percent", "armor_flat_bonus",
                    "quality_bonus_percent", "high_quality_bonus_percent", "loot" -> true;
            default -> false;
        };
    }

    /**
     * A missing file, a parse error or a non-object top level all give an empty object, so add
     * works with no existing levels.
     */
    private static JsonObject readRoot(File file) {
        if (file == null || !file.exists()) return new JsonObject();
        // Read as UTF-8 and closed by try-with-resources.
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement e = GSON.fromJson(reader, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Missing or non-primitive values give ""; other values are trimmed.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString().trim() : "";
    }

}
