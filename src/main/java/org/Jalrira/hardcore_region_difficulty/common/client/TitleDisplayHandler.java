package org.Jalrira.hardcore_region_difficulty.common.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.TitleDisplaySettings;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossLevel;
import org.Jalrira.hardcore_region_difficulty.forge.ClientConfig;

/**
 * Client-side helper for showing difficulty titles.
 */
public class TitleDisplayHandler {

    /** Highest difficulty tier represented by the title skull icons. */
    public static final int MAX_SKULL_LEVEL = 5;

    /** Clamps a full difficulty level into the one-through-five skull range. */
    public static int skullTier(int difficultyLevel) {
        // For example, level 0 gives tier 1 and level 9 gives tier 5.
        return Math.max(1, Math.min(MAX_SKULL_LEVEL, difficultyLevel));
    }

    /** Skull icon name for a tier, e.g. {@code skull_3}. */
    private static String skullIcon(int tier) {
        return "skull_" + tier;
    }

    /**
     * Vanilla-style skull color for a tier, used only when the {@code vanillaStyle}
     * setting asks for the plain Minecraft look.
     */
    private static ChatFormatting skullColor(int tier) {
        // Every tier above 4, and any value outside 1 to 4, maps to LIGHT_PURPLE.
        return switch (tier) {
            case 1 -> ChatFormatting.GRAY;
            case 2 -> ChatFormatting.YELLOW;
            case 3 -> ChatFormatting.GOLD;
            case 4 -> ChatFormatting.RED;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    /**
     * A resolved, currently-active title, built from config once.
     */
    public record Active(String name, String subtitle, String skullIcon, long startMillis,
                         int fadeInTicks, int stayTicks, int fadeOutTicks,
                         double scale, int yOffset, String icon, int color) {
    }

    /**
     * Volatile because packet handling writes this while HUD rendering reads it; null means no
     * title is active.
     */
    private static volatile Active current;

    public static Active current() {
        return current;
    }

    public static void clear() {
        current = null;
    }

    // Last shown title key -> timestamp, used to enforce cooldown
    private static final Map<String, Long> LAST_SHOWN = new HashMap<>();

    // Structure name of the last packet received from the server. Used to tell
    // when the player has just left a special structure.
    private static String lastPacketStructure = "";
    // Last difficulty level we received. A level change always shows its title,
    // even when it re-sends the SAME region name as the packet before, so the
    // repeat guard below must not suppress it.
    private static int lastPacketLevel = Integer.MIN_VALUE;

    /**
     * Display a difficulty title.
     *
     * @param regionName      region name
     * @param difficultyTitle difficulty title
     * @param structureName   special structure name (empty = none)
     * @param difficultyLevel current full difficulty level
     */
    public static void displayTitle(String regionName, String difficultyTitle, String structureName, int difficultyLevel) {
        // An empty icon and a titleColor of -1 mean no custom icon and no color override.
        displayTitle(regionName, difficultyTitle, structureName, difficultyLevel, "", -1);
    }

    public static void displayTitle(String regionName, String difficultyTitle, String structureName,
                                    int difficultyLevel, String icon, int titleColor) {
        // This packet's structure state: empty = not in a special structure,
        // non-empty = inside a special structure.
        String incomingStructure = structureName == null ? "" : structureName;
        // Only the transition from inside a structure to outside counts as leaving; two empty
        // packets in a row do not.
        boolean leftStructure = !lastPacketStructure.isEmpty() && incomingStructure.isEmpty();
        lastPacketStructure = incomingStructure;

        // A difficulty-LEVEL change is never treated as a repeat.
        boolean levelChanged = difficultyLevel != lastPacketLevel;
        // Starts at Integer.MIN_VALUE, so the very first packet always counts as a level change.
        lastPacketLevel = difficultyLevel;

        DifficultyConfig config = DifficultyConfig.getInstance();
        // Reloads the config on this path whenever its file changed, so edits take effect without
        // a restart. In single player the server's own check reloads it (with the cache clear and
        // the scan), so only a client of a remote server reloads its copy here.
        if (config != null && Minecraft.m_91087_().m_91092_() == null && config.hasFileChanged()) {
            config.loadConfig();
        }

        // A missing config instance falls back to default settings instead of skipping the title.
        TitleDisplaySettings settings = (config != null)
                ? config.getTitleDisplaySettings()
                : new TitleDisplaySettings();

        if (settings == null || !settings.isEnabled() || !ClientConfig.SHOW_REGION_TITLE.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // No local player yet, such as on the title screen, so there is nowhere to show a title.
        if (minecraft.f_91074_ == null) return;

        if (regionName == null || regionName.isEmpty()) return;

        long now = System.currentTimeMillis();

        // Difficulty key: region name, structure and level.
        String key = regionName + "|" + structureName + "|" + difficultyLevel;

        // Cooldown only matters for same-difficulty repeats. Skip it entirely when
        // cooldown = 0, when the level changed, or whenever this packet is inside
        // or just left a special structure.
        int cooldown = settings.getRepeatCooldownSeconds();
        Long last = LAST_SHOWN.get(key);
        // Only a plain repeat is throttled. With a cooldown of 5 seconds and the same key last
        // shown at 3 seconds ago, 3000 < 5000 and the title is skipped.
        if (!leftStructure && !levelChanged && incomingStructure.isEmpty() && cooldown > 0
                && last != null && (now - last) < cooldown * 1000L) {
            return;
        }

        // Cap the map so long survival sessions can't leak it.
        if (LAST_SHOWN.size() > 64) LAST_SHOWN.clear();
        // Stamped before the style branch, so vanilla and styled titles share one cooldown.
        LAST_SHOWN.put(key, now);

        int tier = skullTier(difficultyLevel);
        String subtitleText = difficultyTitle == null ? "" : difficultyTitle;

        if (settings.isVanillaStyle()) {
            // Plain Minecraft look: the region name is the big line; the difficulty title is the subtitle.
            minecraft.f_91065_.m_168684_(settings.getFadeInTicks(), settings.getStayTicks(), settings.getFadeOutTicks());
            Component skull = Component.m_237113_("\u2620 ");
            // A non-negative titleColor is a packed RGB value and overrides the tier color; -1
            // means none was given.
            skull = (titleColor >= 0) ? skull.m_6881_().m_130948_(Style.f_131099_.m_178520_(titleColor))
                    : skull.m_6881_().m_130940_(skullColor(tier));
            // Both lines go through the in-game GUI here, and nothing is stored in current, so the
            // HUD draws nothing extra.
            minecraft.f_91065_.m_168711_(skull.m_6881_().m_7220_(Component.m_237113_(subtitleText).m_130940_(ChatFormatting.GRAY)));
            minecraft.f_91065_.m_168714_(Component.m_237113_(regionName));
            return;
        }

        // Styled rendering: store the title for the HUD to draw.
        current = new Active(regionName, subtitleText, skullIcon(tier),
                now, settings.getFadeInTicks(), settings.getStayTicks(), settings.getFadeOutTicks(),
                settings.getScale(), settings.getYOffset(), icon == null ? "" : icon, titleColor);
    }

    /**
     * Show the title for a named boss, either in the plain Minecraft style or
     * as a styled title for the HUD.
     */
    public static void displayBossTitle(String entityName, BossLevel bossLevel, String icon, int titleColor) {
        DifficultyConfig config = DifficultyConfig.getInstance();
        if (config != null && Minecraft.m_91087_().m_91092_() == null && config.hasFileChanged()) {
            config.loadConfig();
        }
        TitleDisplaySettings settings = (config != null)
                ? config.getTitleDisplaySettings()
                : new TitleDisplaySettings();

        // Boss titles have no cooldown or repeat check, so each call shows its title again.
        if (settings == null || !settings.isEnabled() || !ClientConfig.SHOW_BOSS_TITLE.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        if (entityName == null || entityName.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();

        if (settings.isVanillaStyle()) {
            minecraft.f_91065_.m_168684_(settings.getFadeInTicks(), settings.getStayTicks(), settings.getFadeOutTicks());
            Component skull = Component.m_237113_("\u2620 ");
            skull = (titleColor >= 0) ? skull.m_6881_().m_130948_(Style.f_131099_.m_178520_(titleColor))
                    : skull.m_6881_().m_130940_(bossLevel.skullColor());
            minecraft.f_91065_.m_168711_(skull.m_6881_().m_7220_(Component.m_237115_(bossLevel.titleKey()).m_130940_(ChatFormatting.GRAY)));
            minecraft.f_91065_.m_168714_(Component.m_237113_(entityName));
            return;
        }

        // The translation is resolved to a plain string here, so a later language change does not
        // alter a title already stored.
        current = new Active(entityName, Component.m_237115_(bossLevel.titleKey()).getString(), bossLevel.skullIcon(),
                now, settings.getFadeInTicks(), settings.getStayTicks(), settings.getFadeOutTicks(),
                settings.getScale(), settings.getYOffset(), icon == null ? "" : icon, titleColor);
    }
}
