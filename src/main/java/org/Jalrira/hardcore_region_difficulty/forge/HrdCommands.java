/*
 * Builds the Brigadier command tree for /hrd and implements its handlers: region and level
 * listings, a census of scaled mobs in loaded worlds, a stat preview for a level, and export and
 * import of a shared setup file. Each handler that needs settings fetches the DifficultyConfig
 * singleton through config(). That helper reports a failure to the command source when the config
 * is missing, and the handler then returns 0. Handlers build a single multi-line chat component
 * and send it once, returning a count as the command result. Import runs importFile, then
 * applyPack, which reloads the config and qualities and then clears the player region and danger
 * caches.
 */
package org.Jalrira.hardcore_region_difficulty.forge;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;

import org.Jalrira.hardcore_region_difficulty.common.config.ConfigShare;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyLevelDef;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyRegion;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerAnalyzer;
import org.Jalrira.hardcore_region_difficulty.common.danger.DangerCache;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.PlayerRegionTracker;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossLevel;
import org.Jalrira.hardcore_region_difficulty.common.entity.LevelPreview;

final class HrdCommands {

    /**
     * Persistent-data keys that stats reads from each living entity. An entity counts as scaled
     * only when the boolean under SCALED_TAG is true, and its level is the int under LEVEL_TAG.
     */
    private static final String LEVEL_TAG = "hardcore_region_difficulty:level";
    private static final String SCALED_TAG = "hardcore_region_difficulty:scaled";
    /** Long listings stop here with a "... more" line. */
    private static final int MAX_LINES = 60;

    private HrdCommands() {}

    /**
     * The preview level is bounded to 1..MAX_CUSTOM_LEVEL by the argument type, whatever the
     * suggestions list. Without the entity argument, preview receives null and falls back to its
     * default mob list. Export and import are gated by a permission check on the source, while the
     * other subcommands are not.
     */
    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("hrd")
                .then(Commands.m_82127_("regions")
                        .executes(ctx -> regions(ctx.getSource())))
                .then(Commands.m_82127_("levels")
                        .executes(ctx -> levels(ctx.getSource())))
                .then(Commands.m_82127_("stats")
                        .executes(ctx -> stats(ctx.getSource())))
                .then(Commands.m_82127_("preview")
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, BossLevel.MAX_CUSTOM_LEVEL))
                                .suggests(HrdCommands::suggestLevels)
                                .executes(ctx -> preview(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "level"), null))
                                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                        .suggests(HrdCommands::suggestMobs)
                                        .executes(ctx -> preview(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "level"),
                                                ResourceLocationArgument.m_107011_(ctx, "entity").toString())))))
                .then(Commands.m_82127_("export")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> export(ctx.getSource())))
                .then(Commands.m_82127_("import")
                        .requires(src -> src.m_6761_(2))
                        // Without a name, HrdSetting.json from the config folder is imported.
                        .then(Commands.m_82127_("file")
                                .executes(ctx -> importFile(ctx.getSource(), ConfigShare.FILE_NAME))
                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                        .executes(ctx -> importFile(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"))))));
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static DifficultyConfig config(CommandSourceStack source) {
        // On a missing config this sends the error itself and still returns null, so every caller
        // must check for null and stop.
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        if (cfg == null)
            source.m_81352_(Component.m_237113_("The config is not loaded."));
        return cfg;
    }

    private static CompletableFuture<Suggestions> suggestLevels(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        // Fallback suggestions when no config is loaded.
        if (cfg == null)
            return SharedSuggestionProvider.m_82970_(List.of("1", "2", "3", "4", "5"), builder);

        int top = cfg.getScalingSettings().maxRegionLevel();
        List<String> levels = new ArrayList<>();
        // The loop runs to the larger of the built-in last level and the config's top level.
        // Built-in levels are always suggested, and higher ones only when unlocked. For example,
        // with top 8, levels past the built-in ones up to 8 appear only if isUnlockedLevel is true
        // for them.
        for (int lvl = 1; lvl <= Math.max(BossLevel.LAST_BUILT_IN_LEVEL, top); lvl++) {
            if (lvl <= BossLevel.LAST_BUILT_IN_LEVEL || cfg.isUnlockedLevel(lvl))
                levels.add(String.valueOf(lvl));
        }
        return SharedSuggestionProvider.m_82970_(levels, builder);
    }

    private static CompletableFuture<Suggestions> suggestMobs(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // Only the mobs the preview can compute, not every entity in the registry.
        List<ResourceLocation> ids = new ArrayList<>();
        // The entity type registry is scanned on every suggestion request, keeping only ids the
        // preview can resolve.
        for (ResourceLocation id : BuiltInRegistries.f_256780_.m_6566_()) {
            if (LevelPreview.typeOf(id.toString()) != null)
                ids.add(id);
        }
        return SharedSuggestionProvider.m_82926_(ids, builder);
    }

    private static MutableComponent head(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW);
    }

    private static String roman(int level) {
        return DangerAnalyzer.roman(level);
    }

    // ------------------------------------------------------------------
    // /hrd regions
    // ------------------------------------------------------------------

    private static int regions(CommandSourceStack source) {
        DifficultyConfig cfg = config(source);
        if (cfg == null) return 0;

        // Sorts a copy, so the list held by the config is not reordered. The order is level
        // descending, then id ascending for equal levels.
        List<DifficultyRegion> list = new ArrayList<>(cfg.getRegionList());
        list.sort(Comparator.comparingInt(DifficultyRegion::getDifficultyLevel)
                .reversed()
                .thenComparing(DifficultyRegion::getId));

        MutableComponent out = head("Regions (" + list.size() + "), highest level first:");
        int shown = 0;
        for (DifficultyRegion r : list) {
            // Post-increment makes the check see 0..59 for the first 60 entries. With 61 regions,
            // the 61st trips it, and the line reads "... 1 more".
            if (shown++ >= MAX_LINES) {
                out.m_7220_(Component.m_237113_("\n... " + (list.size() - MAX_LINES) + " more, see the config file")
                        .m_130940_(ChatFormatting.GRAY));
                break;
            }
            out.m_130946_("\n")
                    .m_7220_(Component.m_237113_("Lv " + r.getDifficultyLevel() + " ")
                            .m_130940_(ChatFormatting.GOLD))
                    .m_7220_(Component.m_237113_(r.getRegionName().isEmpty() ? r.getId() : r.getRegionName()))
                    .m_7220_(Component.m_237113_("  [" + kinds(r) + "]").m_130940_(ChatFormatting.GRAY));
        }
        source.m_288197_(() -> out, false);
        // The result is the total region count, including any cut off by MAX_LINES.
        return list.size();
    }

    /**
     * Summarizes what a region matches. Dimensions and structures are listed by name, while biomes
     * and biome tags are only counted together. Example: one nether dimension plus 2 biomes and 1
     * tag gives "dimension minecraft:the_nether; biome 3". With none of these, the region id is
     * shown.
     */
    private static String kinds(DifficultyRegion r) {
        List<String> parts = new ArrayList<>();
        if (!r.getDimensions().isEmpty())
            parts.add("dimension " + String.join(",", r.getDimensions()));
        if (!r.getStructures().isEmpty())
            parts.add("structure " + String.join(",", r.getStructures()));
        if (!r.getBiomes().isEmpty() || !r.getBiomeTags().isEmpty())
            parts.add("biome " + (r.getBiomes().size() + r.getBiomeTags().size()));
        return parts.isEmpty() ? r.getId() : String.join("; ", parts);
    }

    // ------------------------------------------------------------------
    // /hrd levels
    // ------------------------------------------------------------------

    private static int levels(CommandSourceStack source) {
        DifficultyConfig cfg = config(source);
        if (cfg == null) return 0;
        ScalingSettings sc = cfg.getScalingSettings();
        // top is both the loop bound below and the upper limit named in the cap heading.
        int top = sc.maxRegionLevel();

        MutableComponent out = head("Levels 1-" + top + " (highest level of the mod: " + top
                + "), health / damage / armor bonus:");
        for (int lvl = 1; lvl <= top; lvl++) {
            // Levels above 5 are shown only when unlocked.
            if (lvl > BossLevel.LAST_BUILT_IN_LEVEL && !cfg.isUnlockedLevel(lvl)) continue;
            // May be null for a level with no definition. The title is then skipped, and the
            // scaling numbers still come from ScalingSettings.
            DifficultyLevelDef def = cfg.getLevelDefs().get(lvl);
            out.m_130946_("\n")
                    .m_7220_(Component.m_237113_("Lv " + lvl + " (" + roman(lvl) + ") ")
                            .m_130940_(ChatFormatting.GOLD))
                    .m_7220_(Component.m_237113_(pct(sc.healthAmount(lvl)) + " / " + pct(sc.damageAmount(lvl))
                            + " / " + pct(sc.armorMultiplyAmount(lvl))));
            if (def != null && def.getTitle() != null && !def.getTitle().isEmpty())
                out.m_7220_(Component.m_237113_("  " + def.getTitle()).m_130940_(ChatFormatting.GRAY));
        }

        out.m_130946_("\n").m_7220_(head("Level cap of each dimension (cap = dimension level + "
                + sc.getDimensionLevelBonus() + ", never above " + top + "):"));
        // Iterates every level the server has loaded. The cap comes from ScalingSettings for that
        // dimension's id and base level.
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            int base = LocationMatcher.dimensionBaseLevel(level, cfg);
            int cap = sc.levelCapFor(level.m_46472_().m_135782_(), base);
            out.m_130946_("\n")
                    .m_7220_(Component.m_237113_(level.m_46472_().m_135782_().toString())
                            .m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_("  level " + base + ", cap "
                            + (cap == Integer.MAX_VALUE ? "none" : String.valueOf(cap))));
        }
        source.m_288197_(() -> out, false);
        return 1;
    }

    private static String pct(double fraction) {
        // Turns a fraction into a percent with one decimal place. For 0.125, the steps are 0.125 *
        // 1000 = 125, rounded to 125, then / 10.0 = 12.5, giving "+12.5%".
        return "+" + Math.round(fraction * 1000.0) / 10.0 + "%";
    }

    // ------------------------------------------------------------------
    // /hrd stats
    // ------------------------------------------------------------------

    private static int stats(CommandSourceStack source) {
        // TreeMap keeps the level line in ascending level order. byType is alphabetical here and
        // re-sorted by count later.
        Map<Integer, Integer> byLevel = new TreeMap<>();
        Map<String, Integer> byType = new TreeMap<>();
        int scaled = 0;
        int bosses = 0;
        int plain = 0;
        double sumHealth = 0;

        for (ServerLevel level : source.m_81377_().m_129785_()) {
            // Covers only entities currently loaded in each level, so mobs in unloaded chunks are
            // not counted.
            for (Entity e : level.m_8583_()) {
                if (!(e instanceof LivingEntity living)) continue;
                CompoundTag data = living.getPersistentData();
                if (!data.m_128471_(SCALED_TAG)) {
                    // Unscaled living entities are counted only when they implement Enemy, so
                    // passive mobs are left out of the "not scaled" total.
                    if (e instanceof Enemy) plain++;
                    continue;
                }
                scaled++;
                // A scaled entity without the level int reads as 0 and is grouped under "Lv 0".
                byLevel.merge(data.m_128451_(LEVEL_TAG), 1, Integer::sum);
                byType.merge(BuiltInRegistries.f_256780_.m_7981_(living.m_6095_()).toString(), 1, Integer::sum);
                if (data.m_128471_("is_boss_entity")) bosses++;
                // Sums maximum health, not current health, for the average below.
                sumHealth += living.m_21233_();
            }
        }

        MutableComponent out = head("Scaled mobs in loaded chunks: " + scaled
                + (bosses > 0 ? " (" + bosses + " boss)" : "")
                + ", hostile mobs not scaled: " + plain);
        if (scaled > 0) {
            out.m_130946_("\n").m_7220_(Component.m_237113_("Average max health: "
                    + Math.round(sumHealth / scaled * 10.0) / 10.0));
            StringBuilder levelLine = new StringBuilder("By level:");
            byLevel.forEach((k, v) -> levelLine.append("  Lv ").append(k).append(" x").append(v));
            out.m_130946_("\n").m_7220_(Component.m_237113_(levelLine.toString()));

            // Six most common mob types only.
            List<Map.Entry<String, Integer>> types = new ArrayList<>(byType.entrySet());
            // List.sort is stable, so types with equal counts stay in alphabetical order from the
            // TreeMap.
            types.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            StringBuilder typeLine = new StringBuilder("Most common:");
            for (int i = 0; i < Math.min(6, types.size()); i++)
                typeLine.append("  ").append(types.get(i).getKey()).append(" x").append(types.get(i).getValue());
            out.m_130946_("\n").m_7220_(Component.m_237113_(typeLine.toString())
                    .m_130940_(ChatFormatting.GRAY));
        }
        source.m_288197_(() -> out, false);
        return scaled;
    }

    // ------------------------------------------------------------------
    // /hrd preview
    // ------------------------------------------------------------------

    private static int preview(CommandSourceStack source, int level, String entity) {
        DifficultyConfig cfg = config(source);
        if (cfg == null) return 0;
        ScalingSettings sc = cfg.getScalingSettings();

        // A name without a namespace is prefixed with "minecraft:" before lookup.
        List<String> mobs = entity == null
                ? List.of("minecraft:zombie", "minecraft:skeleton", "minecraft:creeper",
                        "minecraft:enderman", "minecraft:wither_skeleton")
                : List.of(entity.contains(":") ? entity : "minecraft:" + entity);

        MutableComponent out = head("Mob stats at level " + level + " (base > now):");
        int shown = 0;
        for (String id : mobs) {
            // A null boss level yields the stats of an ordinary mob at this level. A null result
            // means LevelPreview cannot handle the id.
            LevelPreview.Stats s = LevelPreview.compute(id, level, null, sc);
            if (s == null) {
                out.m_130946_("\n").m_7220_(Component.m_237113_(id + ": unknown mob")
                        .m_130940_(ChatFormatting.RED));
                continue;
            }
            shown++;
            out.m_130946_("\n").m_7220_(Component.m_237113_(LevelPreview.line(id, s)));
        }

        // For a single mob also show the boss power of this level, so the difference is clear.
        if (shown > 0 && entity != null) {
            LevelPreview.Stats mini = LevelPreview.compute(mobs.get(0), level, BossLevel.MINI_BOSS, sc);
            LevelPreview.Stats boss = LevelPreview.compute(mobs.get(0), level, BossLevel.BOSS, sc);
            if (mini != null)
                out.m_130946_("\n").m_7220_(Component.m_237113_("As mini boss - " + LevelPreview.line(mobs.get(0), mini))
                        .m_130940_(ChatFormatting.DARK_PURPLE));
            if (boss != null)
                out.m_130946_("\n").m_7220_(Component.m_237113_("As boss - " + LevelPreview.line(mobs.get(0), boss))
                        .m_130940_(ChatFormatting.DARK_RED));
        }

        source.m_288197_(() -> out, false);
        // Returns the number of mobs that resolved, so an unknown single mob gives 0.
        return shown;
    }

    // ------------------------------------------------------------------
    // /hrd export, /hrd import
    // ------------------------------------------------------------------

    private static int export(CommandSourceStack source) {
        DifficultyConfig cfg = config(source);
        if (cfg == null) return 0;
        // A null result means the config could not be read. Nothing is written in that case.
        JsonObject pack = ConfigShare.build(cfg, true);
        if (pack == null) {
            source.m_81352_(Component.m_237113_("Could not read the config file."));
            return 0;
        }
        // Always written to ConfigShare.FILE_NAME in the config directory, the same name that a
        // bare "import file" reads.
        File file = new File(cfg.getConfigDirectory(), ConfigShare.FILE_NAME);
        boolean written = ConfigShare.writeFile(pack, file);

        // Both outcomes send the same follow-up hint, and the command returns 1 either way. Only
        // the heading tells success from failure.
        MutableComponent out = head(written
                ? "Exported to " + file.getPath()
                : "Could not write " + file.getPath());
        out.m_130946_("\n").m_7220_(Component.m_237113_("Copy this file into the config folder of"
                + " another server or modpack and run /hrd import file there.")
                .m_130940_(ChatFormatting.GRAY));
        source.m_288197_(() -> out, true);
        return 1;
    }

    private static int importFile(CommandSourceStack source, String name) {
        DifficultyConfig cfg = config(source);
        if (cfg == null) return 0;
        // Only the config folder, never an arbitrary server path: a plain file name.
        String clean = new File(name).getName();
        File file = new File(cfg.getConfigDirectory(), clean);
        JsonObject pack = ConfigShare.readFile(file);
        if (pack == null) {
            source.m_81352_(Component.m_237113_(
                    "Cannot read " + file.getPath() + " (missing, or not a JSON object)."));
            return 0;
        }
        return applyPack(source, cfg, pack);
    }

    private static int applyPack(CommandSourceStack source, DifficultyConfig cfg, JsonObject pack) {
        // apply reports failure as a non-null message. On failure, nothing is reloaded or cleared.
        String error = ConfigShare.apply(cfg, pack);
        if (error != null) {
            source.m_81352_(Component.m_237113_("Import failed: " + error));
            return 0;
        }
        // Load the imported files right away, so no reload is needed.
        boolean ok = cfg.loadConfig();
        // Both reloads run even if the first fails, and the chat message reports success only when
        // both succeed.
        boolean qualitiesOk = HardcoreRegionDifficultyForge.reloadQualities();
        // The player region data and the danger cache are cleared after the reload, so data cached
        // under the previous setup is not reused.
        PlayerRegionTracker.clearAll();
        DangerCache.clear();

        source.m_288197_(() -> Component.m_237113_(ok && qualitiesOk
                ? "Setup imported and loaded. The old files were kept as *.bak-DATE in the config folder."
                : "Setup written, but it could not be loaded, see the log. The old files were kept as *.bak-DATE."),
                true);
        // The command result follows only the config reload. A failed quality reload still returns
        // 1, but the message reports the failure.
        return ok ? 1 : 0;
    }
}
