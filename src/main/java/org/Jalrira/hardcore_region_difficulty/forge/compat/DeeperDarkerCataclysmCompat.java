package org.Jalrira.hardcore_region_difficulty.forge.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;

/**
 * Integration for "mod_compat_settings.deeperdarker_cataclysm": with
 * Deeper and Darker and L_Ender's Cataclysm both installed and the option on,
 * Cataclysm's own netherite upgrade recipes are removed.
 */
public final class DeeperDarkerCataclysmCompat {

    public static final String DEEPER_DARKER = "deeperdarker";
    public static final String CATACLYSM = "cataclysm";

    private static ResourceLocation id(String path) {
        return new ResourceLocation(CATACLYSM, path);
    }

    /** Cataclysm's netherite upgrade recipes that the integration removes. */
    private static final Set<ResourceLocation> REPLACED_RECIPES = Set.of(
        id("smithing/ignitium_helmet"),
        id("smithing/ignitium_chestplate"),
        id("smithing/ignitium_leggings"),
        id("smithing/ignitium_boots"),
        id("smithing/cursium_helmet"),
        id("smithing/cursium_chestplate"),
        id("smithing/cursium_leggings"),
        id("smithing/cursium_boots"),
        id("smithing/monstrous_helm"),
        id("the_incinerator"));

    /** Both: the config switch is on AND both mods are installed. */
    public static boolean isActive() {
        return isEnabledInConfig() && modsPresent();
    }

    /** Only the config switch, regardless of the installed mods. */
    public static boolean isEnabledInConfig() {
        DifficultyConfig config = DifficultyConfig.getInstance();
        return config != null && config.getCompatSettings().isDeeperDarkerCataclysm();
    }

    public static boolean modsPresent() {
        ModList mods = ModList.get();
        // ModList may be null before mod loading, which counts as mods not present.
        return mods != null && mods.isLoaded(DEEPER_DARKER) && mods.isLoaded(CATACLYSM);
    }

    /**
     * Throws when the option is enabled but one of the required mods is
     * missing.
     */
    public static void verifyDependencies() {
        // With the option off, missing mods are fine and nothing is logged.
        if (!isEnabledInConfig()) {
            return;
        }
        ModList mods = ModList.get();
        List<String> missing = new ArrayList<>();
        if (!mods.isLoaded(DEEPER_DARKER)) {
            missing.add("Deeper and Darker (" + DEEPER_DARKER + ")");
        }
        if (!mods.isLoaded(CATACLYSM)) {
            missing.add("L_Ender's Cataclysm (" + CATACLYSM + ")");
        }
        // Both missing mods are listed in one message so the player can fix everything at once.
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Hardcore Region Difficulty: mod_compat_settings."
                + "deeperdarker_cataclysm is enabled but these mods are missing: " +
                String.join(", ", missing) +
                ". Install them or set the option to false in config/hardcore_region_difficulty.json.");
        }
        HardcoreRegionDifficulty.LOGGER.info(
            "Deeper and Darker + Cataclysm integration is ON: Cataclysm gear upgrades from Warden gear");
    }

    /**
     * Registers a reload listener that removes the replaced recipes from the
     * server's recipe manager on every data pack reload.
     */
    @SubscribeEvent
    public void onAddReloadListener(AddReloadListenerEvent event) {
        // The recipe manager is captured when the listener is added; the removal runs in the apply
        // phase, once recipes have loaded.
        RecipeManager manager = event.getServerResources().m_206887_();
        event.addListener(new SimplePreparableReloadListener<Void>() {
            @Override
            protected Void m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) {
                // Nothing needs preparing off-thread; all the work happens in apply.
                return null;
            }

            @Override
            protected void m_5787_(Void nothing, ResourceManager resourceManager, ProfilerFiller profiler) {
                removeNetheriteRecipes(manager);
            }
        });
    }

    private static void removeNetheriteRecipes(RecipeManager manager) {
        // Checked on every reload, so turning the option off brings the recipes back on the next
        // reload.
        if (!isActive()) {
            return;
        }
        List<Recipe<?>> kept = new ArrayList<>();
        int removed = 0;
        for (Recipe<?> recipe : manager.m_44051_()) {
            // the ids compare namespace and path
            if (REPLACED_RECIPES.contains(recipe.m_6423_())) {
                removed++;
                continue;
            }
            kept.add(recipe);
        }
        if (removed > 0) {
            // The recipe set is replaced only when something matched, which leaves the manager
            // alone otherwise.
            manager.m_44024_(kept);
        }
        // The warning fires on any mismatch, including zero matches, e.g. 7 of 10 removed.
        if (removed != REPLACED_RECIPES.size()) {
            // Another Cataclysm version may use other ids - then warn.
            HardcoreRegionDifficulty.LOGGER.warn(
                "Deeper and Darker + Cataclysm integration: removed {} of {} Cataclysm netherite recipes " +
                "(a different Cataclysm version may use other recipe ids)",
                removed,
                REPLACED_RECIPES.size());
        } else {
            HardcoreRegionDifficulty.LOGGER.info(
                "Deeper and Darker + Cataclysm integration: removed {} Cataclysm netherite recipes", removed);
        }
    }
}
