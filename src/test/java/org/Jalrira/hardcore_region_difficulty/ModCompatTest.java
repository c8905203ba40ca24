/*
 * Checks the optional integration between the deeperdarker and cataclysm mods, which is switched
 * on or off in the mod's JSON config file. Each test edits that file, resets the loaded-mod list
 * and reruns common setup, then checks three results: whether setup throws, which seeded Cataclysm
 * recipes survive a simulated data pack reload, and whether the integration's recipe condition
 * holds. The host, its server and the config file are shared by both tests, so every call to
 * setOptionAndStart overwrites the option and the loaded-mod list left by the one before.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

class ModCompatTest {

    private static final List<String> CATACLYSM_RECIPES = List.of("smithing/ignitium_helmet", "smithing/ignitium_chestplate",
            "smithing/ignitium_leggings", "smithing/ignitium_boots", "smithing/cursium_helmet", "smithing/cursium_chestplate",
            "smithing/cursium_leggings", "smithing/cursium_boots", "smithing/monstrous_helm", "the_incinerator");

    /** The admin switches the option in the config file; the game then starts (common setup). */
    private static void setOptionAndStart(boolean on, String... mods) throws Exception {
        var host = TestHost.get();
        Path file = TestHost.configDir().resolve("hardcore_region_difficulty.json");
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Needs the file to already hold a mod_compat_settings object; only the
        // deeperdarker_cataclysm key is overwritten.
        root.getAsJsonObject("mod_compat_settings").addProperty("deeperdarker_cataclysm", on);
        Files.writeString(file, root.toString());
        // Resets the loaded list to just this mod, so mods added by an earlier call do not leak
        // into this one.
        ModList.get().setLoadedMods(List.of(host.mod.getModId()));
        for (String mod : mods) ModList.get().addLoaded(mod);
        host.mod.commonSetup();
    }

    /** A data pack reload as the server runs it, over a recipe set holding Cataclysm's recipes and one more. */
    private static Set<String> reloadRecipes(MinecraftServer server) {
        RecipeManager recipes = server.m_129894_();
        for (String path : CATACLYSM_RECIPES) {
            recipes.add(new ShapelessRecipe(new ResourceLocation("cataclysm", path), new ItemStack(Items.DIAMOND_HELMET), List.of()));
        }
        recipes.add(new ShapelessRecipe(new ResourceLocation("cataclysm", "smithing/other"), new ItemStack(Items.DIAMOND_HELMET), List.of()));
        // The reload listeners registered for this event are run at once, with an empty resource
        // manager, instead of through a real pack reload.
        AddReloadListenerEvent reload = new AddReloadListenerEvent(server.serverResources());
        MinecraftForge.EVENT_BUS.post(reload);
        reload.getListeners().forEach(l -> l.reloadNow(ResourceManager.Empty.INSTANCE, InactiveProfiler.INSTANCE));
        // Returns the paths of the cataclysm-namespace recipes left after the reload. With the
        // integration active this is only "smithing/other".
        return recipes.m_44051_().stream().filter(r -> r.m_6423_().m_135827_().equals("cataclysm"))
                .map(r -> r.m_6423_().m_135815_()).collect(Collectors.toSet());
    }

    private static boolean conditionHolds() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "hardcore_region_difficulty:deeperdarker_cataclysm");
        // Builds the condition from JSON exactly as a recipe file would declare it, and tests it
        // with an empty context.
        return CraftingHelper.getCondition(json).test(ICondition.IContext.EMPTY);
    }

    @Test
    void withBothModsTheIntegrationRemovesCataclysmRecipesAndItsConditionHolds() throws Exception {
        var host = TestHost.get();
        assertDoesNotThrow(() -> setOptionAndStart(true, "deeperdarker", "cataclysm"));
        assertEquals(Set.of("smithing/other"), reloadRecipes(host.server));
        assertTrue(conditionHolds());
    }

    @Test
    void setupRefusesAMissingModOnlyWhenTheOptionIsOn() throws Exception {
        var host = TestHost.get();
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> setOptionAndStart(true, "cataclysm"));
        // With only cataclysm loaded, the message names deeperdarker but must not list cataclysm
        // as missing.
        assertTrue(e.getMessage().contains("deeperdarker") && !e.getMessage().contains("(cataclysm)"), e.getMessage());
        e = assertThrows(IllegalStateException.class, () -> setOptionAndStart(true));
        assertTrue(e.getMessage().contains("deeperdarker") && e.getMessage().contains("cataclysm"), e.getMessage());
        // Setup has just failed with neither mod loaded, so the condition is false.
        assertFalse(conditionHolds(), "the condition needs the mods too");

        // Option off: no check, nothing removed, the condition fails even with both mods there.
        assertDoesNotThrow(() -> setOptionAndStart(false));
        setOptionAndStart(false, "deeperdarker", "cataclysm");
        // 10 Cataclysm recipes plus the control make 11. None are removed while the option is off.
        assertEquals(11, reloadRecipes(host.server).size());
        assertFalse(conditionHolds());
    }
}
