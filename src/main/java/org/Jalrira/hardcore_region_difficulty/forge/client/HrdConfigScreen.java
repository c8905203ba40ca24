/*
 * Builds the mod's config screen with Cloth Config. It creates seven tabs up front, then fills
 * them with toggles, sliders and number fields whose starting values come from ForgeConfig,
 * ClientConfig, QualityConfig and DifficultyConfig. Simple entries write back to their spec value
 * through a save consumer. The region, scan, share, whitelist and quality editors come from helper
 * classes, each returning a Runnable to run on save. The saving runnable set at the end writes the
 * three specs and then runs those five callbacks.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import java.util.Optional;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.forge.ClientConfig;
import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;
import org.Jalrira.hardcore_region_difficulty.forge.compat.DeeperDarkerCataclysmCompat;

public final class HrdConfigScreen {

    /**
     * Prefix for the translation keys built by t(); for example, t("title") looks up
     * hardcore_region_difficulty.config.title.
     */
    private static final String K = "hardcore_region_difficulty.config.";

    private HrdConfigScreen() {
    }

    private static Component t(String key) {
        return Component.m_237115_(K + key);
    }

    /**
     * Adds one collapsed subsection holding a health field and a damage-multiplier field for a
     * single boss. Both fields write straight into the given ForgeConfigSpec values when the
     * screen is saved.
     */
    private static void addBoss(ConfigEntryBuilder entries, SubCategoryBuilder group, String id,
                                ForgeConfigSpec.DoubleValue health, ForgeConfigSpec.DoubleValue damage,
                                double defaultHealth, double defaultDamage) {
        // The heading reuses the vanilla entity translation key; for example, id "wither" becomes
        // entity.minecraft.wither.
        SubCategoryBuilder sub = entries.startSubCategory(Component.m_237115_("entity.minecraft." + id))
                .setExpanded(false);
        // Accepts 0 to 100000. A value of 0 makes VanillaBossEvents leave that entity's health
        // alone, and values above 1024 work through damage scaling.
        sub.add(entries.startDoubleField(t("boss.health"), health.get())
                .setDefaultValue(defaultHealth)
                .setMin(0D).setMax(100000D)
                .setTooltip(TooltipWrap.wrap(t("boss.health.tooltip")))
                .setSaveConsumer(health::set)
                .build());
        // The lower bound of 0.1 keeps the multiplier positive, so a boss's damage can be reduced
        // but never set to zero.
        sub.add(entries.startDoubleField(t("boss.damage"), damage.get())
                .setDefaultValue(defaultDamage)
                .setMin(0.1D).setMax(50D)
                .setTooltip(TooltipWrap.wrap(t("boss.damage.tooltip")))
                .setSaveConsumer(damage::set)
                .build());
        group.add(sub.build());
    }

    public static Screen create(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(t("title"))
                .setTransparentBackground(true);
        ConfigEntryBuilder entries = builder.entryBuilder();

        // Tabs appear in the order they are first requested here. Later helper calls only add
        // entries to these same tabs.
        ConfigCategory general = builder.getOrCreateCategory(t("category.general"));
        ConfigCategory difficulty = builder.getOrCreateCategory(t("category.difficulty"));
        ConfigCategory scanTab = builder.getOrCreateCategory(t("category.scan"));
        ConfigCategory shareTab = builder.getOrCreateCategory(t("category.share"));
        ConfigCategory whitelist = builder.getOrCreateCategory(t("category.whitelist"));
        ConfigCategory quality = builder.getOrCreateCategory(t("category.quality"));
        ConfigCategory enchantments = builder.getOrCreateCategory(t("category.enchantments"));

        // The tooltip repeats the difficulty warning, styled with ChatFormatting.RED, under the
        // normal description.
        general.addEntry(entries.startBooleanToggle(t("difficulty_enabled"), ForgeConfig.ENABLED.get())
                .setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("difficulty_enabled.tooltip"),
                        t("difficulty_warning").m_6881_().m_130940_(ChatFormatting.RED)))
                .setSaveConsumer(ForgeConfig.ENABLED::set)
                .build());

        general.addEntry(entries.startTextDescription(t("difficulty_warning")
                .m_6881_().m_130940_(ChatFormatting.RED)).build());

        general.addEntry(entries.startBooleanToggle(t("show_region_title"), ClientConfig.SHOW_REGION_TITLE.get())
                .setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("show_region_title.tooltip")))
                .setSaveConsumer(ClientConfig.SHOW_REGION_TITLE::set)
                .build());

        general.addEntry(entries.startBooleanToggle(t("show_boss_title"), ClientConfig.SHOW_BOSS_TITLE.get())
                .setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("show_boss_title.tooltip")))
                .setSaveConsumer(ClientConfig.SHOW_BOSS_TITLE::set)
                .build());

        DifficultyConfig difficultyConfig = DifficultyConfig.getInstance();
        // With no DifficultyConfig instance, the toggle starts as false, and its save consumer
        // below writes nothing.
        boolean currentDdCataclysm = difficultyConfig != null
                && difficultyConfig.getCompatSettings().isDeeperDarkerCataclysm();
        general.addEntry(entries.startBooleanToggle(t("compat_dd_cataclysm"), currentDdCataclysm)
                .setDefaultValue(false)
                .setTooltip(TooltipWrap.wrap(t("compat_dd_cataclysm.tooltip"), t("compat_note")))
                .setErrorSupplier(value -> value && !DeeperDarkerCataclysmCompat.modsPresent()
                        ? Optional.of(t("compat_missing"))
                        : Optional.empty())
                .setSaveConsumer(value -> {
                    // Writes only when the value differs from the one the screen opened with, so
                    // saving with the toggle untouched leaves DifficultyConfig as it was.
                    if (difficultyConfig != null && value != currentDdCataclysm) {
                        difficultyConfig.setDeeperDarkerCataclysm(value);
                    }
                })
                .build());

        // Each editor helper adds its entries to the given tab and returns a Runnable. The
        // Runnable persists its edits and is run only by the saving runnable below.
        Runnable regionEditorSave = RegionEditorTabs.add(entries, difficulty);
        Runnable scanSave = ScanEditorTabs.add(entries, scanTab);
        Runnable shareSave = ShareEditorTabs.add(entries, shareTab);

        whitelist.addEntry(entries.startTextDescription(t("boss.note")).build());
        // Added before WhitelistTabs.add, so the boss settings and the note above them appear at
        // the top of the whitelist tab.
        SubCategoryBuilder bossGroup = entries.startSubCategory(t("boss.group")).setExpanded(true);
        addBoss(entries, bossGroup, "ender_dragon", ForgeConfig.DRAGON_HEALTH, ForgeConfig.DRAGON_DAMAGE_MULTIPLIER, 1024D, 2.0D);
        addBoss(entries, bossGroup, "wither", ForgeConfig.WITHER_HEALTH, ForgeConfig.WITHER_DAMAGE_MULTIPLIER, 512D, 2.0D);
        // The warden's default health is 0, so by default its health stays vanilla, and a
        // multiplier of 1.0 leaves its damage unchanged.
        addBoss(entries, bossGroup, "warden", ForgeConfig.WARDEN_HEALTH, ForgeConfig.WARDEN_DAMAGE_MULTIPLIER, 0D, 1.0D);
        whitelist.addEntry(bossGroup.build());

        Runnable whitelistSave = WhitelistTabs.add(entries, whitelist);

        quality.addEntry(entries.startTextDescription(t("quality_warning")
                .m_6881_().m_130940_(ChatFormatting.RED)).build());

        quality.addEntry(entries.startBooleanToggle(t("quality_enabled"), QualityConfig.ENABLE_QUALITY.get())
                .setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("quality_enabled.tooltip"), t("quality_note")))
                .setSaveConsumer(QualityConfig.ENABLE_QUALITY::set)
                .build());
        quality.addEntry(entries.startBooleanToggle(t("roll_in_loot"), QualityConfig.ROLL_IN_LOOT.get())
                .setDefaultValue(true)
                .setSaveConsumer(QualityConfig.ROLL_IN_LOOT::set)
                .build());
        quality.addEntry(entries.startBooleanToggle(t("roll_in_inventory"), QualityConfig.ROLL_IN_INVENTORY.get())
                .setDefaultValue(true)
                .setSaveConsumer(QualityConfig.ROLL_IN_INVENTORY::set)
                .build());
        // Shows the stored fraction as a whole percentage and saves it back divided by 100.
        // Example: 0.1 shows as 10, and 0.125 shows as 13 and saves back as 0.13.
        quality.addEntry(entries.startIntSlider(t("difficulty_bonus"),
                (int) Math.round(QualityConfig.DIFFICULTY_QUALITY_BONUS.get() * 100.0D), 0, 100)
                .setDefaultValue(10)
                .setSaveConsumer(v -> QualityConfig.DIFFICULTY_QUALITY_BONUS.set(v / 100.0D))
                .build());
        // The default slider value of 85 is stored as 0.85.
        quality.addEntry(entries.startIntSlider(t("low_quality_reduction"),
                (int) Math.round(QualityConfig.LOW_QUALITY_REDUCTION.get() * 100.0D), 0, 100)
                .setDefaultValue(85)
                .setTooltip(TooltipWrap.wrap(t("low_quality_reduction.tooltip")))
                .setSaveConsumer(v -> QualityConfig.LOW_QUALITY_REDUCTION.set(v / 100.0D))
                .build());
        quality.addEntry(entries.startDoubleField(t("high_tier_multiplier"),
                QualityConfig.HIGH_TIER_BONUS_MULTIPLIER.get())
                .setDefaultValue(1.5D).setMin(1.0D).setMax(20.0D)
                .setTooltip(TooltipWrap.wrap(t("high_tier_multiplier.tooltip")))
                .setSaveConsumer(QualityConfig.HIGH_TIER_BONUS_MULTIPLIER::set)
                .build());
        quality.addEntry(entries.startBooleanToggle(t("unlock_high_qualities"),
                QualityConfig.UNLOCK_HIGH_QUALITIES.get())
                .setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("unlock_high_qualities.tooltip")))
                .setSaveConsumer(QualityConfig.UNLOCK_HIGH_QUALITIES::set)
                .build());
        // XP cost accepts 0 to 30, so the cost can be turned off. Material cost starts at 1, so it
        // always needs at least one item.
        quality.addEntry(entries.startIntSlider(t("forge_xp_cost"), QualityConfig.XP_COST.get(), 0, 30)
                .setDefaultValue(3)
                .setSaveConsumer(QualityConfig.XP_COST::set)
                .build());
        quality.addEntry(entries.startIntSlider(t("forge_material_cost"), QualityConfig.MATERIAL_COST.get(), 1, 64)
                .setDefaultValue(1)
                .setSaveConsumer(QualityConfig.MATERIAL_COST::set)
                .build());
        // Tier chances accept 0 to 1000, while the two falloff fields below are limited to 0 to 1.
        quality.addEntry(entries.startDoubleField(t("tier_standard"), QualityConfig.TIER_STANDARD_CHANCE.get())
                .setDefaultValue(13.0D).setMin(0D).setMax(1000D)
                .setTooltip(TooltipWrap.wrap(t("tier_standard.tooltip")))
                .setSaveConsumer(QualityConfig.TIER_STANDARD_CHANCE::set)
                .build());
        quality.addEntry(entries.startDoubleField(t("tier_bad"), QualityConfig.TIER_BAD_CHANCE.get())
                .setDefaultValue(14.0D).setMin(0D).setMax(1000D)
                .setTooltip(TooltipWrap.wrap(t("tier_bad.tooltip")))
                .setSaveConsumer(QualityConfig.TIER_BAD_CHANCE::set)
                .build());
        quality.addEntry(entries.startDoubleField(t("tier_bad_falloff"), QualityConfig.TIER_BAD_FALLOFF.get())
                .setDefaultValue(0.5D).setMin(0D).setMax(1D)
                .setTooltip(TooltipWrap.wrap(t("tier_bad_falloff.tooltip")))
                .setSaveConsumer(QualityConfig.TIER_BAD_FALLOFF::set)
                .build());
        quality.addEntry(entries.startDoubleField(t("tier_good"), QualityConfig.TIER_GOOD_CHANCE.get())
                .setDefaultValue(9.0D).setMin(0D).setMax(1000D)
                .setTooltip(TooltipWrap.wrap(t("tier_good.tooltip")))
                .setSaveConsumer(QualityConfig.TIER_GOOD_CHANCE::set)
                .build());
        quality.addEntry(entries.startDoubleField(t("tier_good_falloff"), QualityConfig.TIER_GOOD_FALLOFF.get())
                .setDefaultValue(0.4D).setMin(0D).setMax(1D)
                .setTooltip(TooltipWrap.wrap(t("tier_good_falloff.tooltip")))
                .setSaveConsumer(QualityConfig.TIER_GOOD_FALLOFF::set)
                .build());
        quality.addEntry(entries.startTextDescription(t("quality_file_note")).build());
        // The quality editor's entries come after the file note, below the fixed quality settings.
        Runnable qualityEditorSave = QualityEditorTabs.add(entries, quality);

        enchantments.addEntry(entries.startTextDescription(t("enchant_warning")
                .m_6881_().m_130940_(ChatFormatting.RED)).build());
        enchantments.addEntry(entries.startBooleanToggle(t("enchant_all"), ForgeConfig.ENCHANTMENTS_ENABLED.get())
                .setDefaultValue(true)
                .setTooltip(TooltipWrap.wrap(t("enchant_all.tooltip"),
                        t("enchant_warning").m_6881_().m_130940_(ChatFormatting.RED)))
                .setSaveConsumer(ForgeConfig.ENCHANTMENTS_ENABLED::set)
                .build());
        // ENCHANT_TOGGLES must hold an entry for every id in ENCHANT_IDS; otherwise toggle.get()
        // fails with a NullPointerException while the screen is being built.
        for (String id : ForgeConfig.ENCHANT_IDS) {
            ForgeConfigSpec.BooleanValue toggle = ForgeConfig.ENCHANT_TOGGLES.get(id);
            // One base key labels the toggle, and the same key plus ".desc" supplies its tooltip.
            String base = "enchantment.hardcore_region_difficulty." + id;
            enchantments.addEntry(entries.startBooleanToggle(Component.m_237115_(base), toggle.get())
                    .setDefaultValue(true)
                    .setTooltip(TooltipWrap.wrap(Component.m_237115_(base + ".desc"),
                            t("enchant_warning").m_6881_().m_130940_(ChatFormatting.RED)))
                    .setSaveConsumer(toggle::set)
                    .build());
        }

        // Cloth Config runs this after the entries' save consumers, so the three SPEC.save() calls
        // write values that were already updated in memory.
        builder.setSavingRunnable(() -> {
            ClientConfig.SPEC.save();
            QualityConfig.SPEC.save();
            ForgeConfig.SPEC.save();
            // The editor callbacks run after the specs are saved, in this order, each persisting
            // whatever its own tab collected.
            qualityEditorSave.run();
            regionEditorSave.run();
            whitelistSave.run();
            scanSave.run();
            shareSave.run();
        });

        return builder.build();
    }
}
