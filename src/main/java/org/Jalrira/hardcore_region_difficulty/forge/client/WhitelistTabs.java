/*
 * Builds the whitelist tab from the current DifficultyConfig and collects the edits for saving.
 * Loaded MobEntry values are copied into text-based EntryModel objects, grouped in ListModels: one
 * global list and one per region id. Each GUI field's save consumer writes trimmed text back into
 * its model. The Runnable returned by add must run after those consumers: it turns the models back
 * into MobEntry lists, drops deleted and blank-pattern entries, and hands them to writeWhitelists.
 * Players on a remote server get a note and a no-op callback instead.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyRegion;
import org.Jalrira.hardcore_region_difficulty.common.config.MobEntry;

/**
 * The "Mob Whitelist" tab of the config screen: the global whitelist plus one
 * sub-page for every region, each with "add entry" slots at the bottom.
 * On save the whitelists are written to the config.
 */
public final class WhitelistTabs {

    /**
     * Translation key prefix; for example, t("whitelist.note") looks up
     * "hardcore_region_difficulty.config.whitelist.note".
     */
    private static final String K = "hardcore_region_difficulty.config.";

    /** Empty entries rendered at the end of the list for adding new entries. */
    private static final int NEW_GLOBAL_SLOTS = 3;
    private static final int NEW_REGION_SLOTS = 1;

    private WhitelistTabs() {}

    private static Component t(String key) {
        return Component.m_237115_(K + key);
    }

    // --- mutable GUI model ---------------------------------------------------

    private static final class EntryModel {
        /**
         * Set only by the delete toggle, which exists only on loaded entries; toEntries skips a
         * model with this flag.
         */
        boolean delete;
        /**
         * Every field holds raw typed text, and "" means no value; parse and toEntry turn "" into
         * null.
         */
        String pattern = "";
        String level = "";
        String health = "";
        String damage = "";
        String armor = "";
        String armorFlat = "";
        String speed = "";
        String knockback = "";
        String follow = "";

        static EntryModel of(MobEntry e) {
            EntryModel m = new EntryModel();
            m.pattern = e.getPattern();
            // A missing level shows as an empty field, and any other level shows as its decimal
            // text.
            m.level = e.getLevel() == null ? "" : String.valueOf(e.getLevel());
            m.health = text(e.getHealthBonusPercent());
            m.damage = text(e.getDamageBonusPercent());
            m.armor = text(e.getArmorBonusPercent());
            m.armorFlat = text(e.getArmorFlatBonus());
            m.speed = text(e.getSpeedBonusPercent());
            m.knockback = text(e.getKnockbackResistance());
            m.follow = text(e.getFollowRangeBonusPercent());
            return m;
        }

        /**
         * The error suppliers only flag bad text; they don't block it, so conversion must tolerate
         * it. An unparsable level stays null and the entry is saved without a level.
         */
        MobEntry toEntry() {
            Integer lvl = null;
            try {
                if (!level.isBlank()) {
                    lvl = Integer.valueOf(level.trim());
                }
            } catch (NumberFormatException ignored) {
                // the error-supplier already shows this
            }
            // Each number field goes through parse, so invalid or blank text is stored as null
            // rather than failing the save.
            return new MobEntry(pattern,
                lvl,
                parse(health),
                parse(damage),
                parse(armor),
                parse(armorFlat),
                parse(speed),
                parse(knockback),
                parse(follow));
        }
    }

    private static final class ListModel {
        final List<EntryModel> entries = new ArrayList<>();

        List<MobEntry> toEntries() {
            List<MobEntry> out = new ArrayList<>();
            for (EntryModel m : entries) {
                // Unused "new" slots keep pattern "", so this blank check discards them along with
                // entries whose pattern was cleared.
                if (!m.delete && !m.pattern.isBlank()) {
                    out.add(m.toEntry());
                }
            }
            return out;
        }
    }

    // --- string <-> number helpers ------------------------------------------

    /** Whole numbers without a fraction: 10.0 -> "10". */
    private static String text(Double v) {
        if (v == null) {
            return "";
        }
        // Example: 25.5 differs from rint(25.5)=26.0, so it is shown as "25.5", while 3.0 becomes
        // "3" via longValue.
        return v.doubleValue() == Math.rint(v.doubleValue()) ? String.valueOf(v.longValue()) : String.valueOf(v);
    }

    /** Accepts "25", "25.5" and "25,5"; anything else gives null. */
    private static Double parse(String s) {
        if (s == null || s.isBlank()) {
            return null;
        }
        try {
            return Double.valueOf(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // --- error validation ----------------------------------------------------

    private static Optional<Component> numberError(String s) {
        if (s == null || s.isBlank()) {
            return Optional.empty();
        }
        // Uses the same parse as saving, so a field shows this error exactly when its value would
        // be saved as null.
        if (parse(s) == null) {
            return Optional.of(t("whitelist.number_invalid"));
        }
        return Optional.empty();
    }

    private static Optional<Component> levelError(String s) {
        if (s == null || s.isBlank()) {
            return Optional.empty();
        }
        try {
            int lvl = Integer.parseInt(s.trim());
            // The level must be a whole number of 1 or more; "0", "-2" and "1.5" are all flagged,
            // and blank is allowed.
            return lvl < 1 ? Optional.of(t("whitelist.level_invalid")) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.of(t("whitelist.level_invalid"));
        }
    }

    // --- page construction ---------------------------------------------------

    /**
     * Fills the whitelist tab and returns the save callback of the whole page.
     * Players on a remote server only see a note.
     */
    public static Runnable add(ConfigEntryBuilder entries, ConfigCategory tab) {
        Minecraft mc = Minecraft.m_91087_();
        // Editing is allowed when f_91073_ is null or an integrated server exists; otherwise only
        // the remote note below is shown.
        boolean editable = mc.f_91073_ == null || mc.m_91092_() != null;
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        if (!editable || cfg == null) {
            tab.addEntry(entries.startTextDescription(t("region_editor.remote").m_6881_().m_130940_(
                ChatFormatting.RED)).build());
            // A no-op callback lets the caller run the save step without checking which branch was
            // taken.
            return () -> {
            };
        }

        tab.addEntry(entries.startTextDescription(t("whitelist.note")).build());

        ListModel global = new ListModel();
        // Models are built from the live config once, when the page is built; later edits reach
        // the config only through the save callback.
        for (MobEntry e : cfg.getScalingSettings().getWhitelistEntries()) {
            global.entries.add(EntryModel.of(e));
        }
        SubCategoryBuilder globalGroup = entries.startSubCategory(t("whitelist.global")).setExpanded(true);
        addList(entries, globalGroup, global, NEW_GLOBAL_SLOTS);
        tab.addEntry(globalGroup.build());

        // LinkedHashMap keeps the order of getRegionList for the write. The map is keyed by region
        // id, so a later region with the same id replaces the earlier list.
        Map<String, ListModel> perRegion = new LinkedHashMap<>();
        SubCategoryBuilder regionsGroup = entries.startSubCategory(t("whitelist.regions")).setExpanded(false);
        regionsGroup.add(entries.startTextDescription(t("whitelist.regions.note")).build());
        for (DifficultyRegion region : cfg.getRegionList()) {
            ListModel list = new ListModel();
            for (MobEntry e : region.getMobEntries()) {
                list.entries.add(EntryModel.of(e));
            }
            perRegion.put(region.getId(), list);
            // The count is taken before addList appends the new slot. Example: region "Swamp", id
            // "r1", level 3 with two entries gives "Swamp  [r1]  Lv 3  (2)".
            Component title = Component.m_237113_(region.getRegionName() +
                "  [" + region.getId() + "]  Lv " + region.getDifficultyLevel() +
                (list.entries.isEmpty() ? "" : "  (" + list.entries.size() + ")"));
            SubCategoryBuilder sub = entries.startSubCategory(title).setExpanded(false);
            addList(entries, sub, list, NEW_REGION_SLOTS);
            regionsGroup.add(sub.build());
        }
        tab.addEntry(regionsGroup.build());

        // Converts the models only when the callback runs, so the field save consumers must
        // already have filled them.
        return () -> {
            Map<String, List<MobEntry>> regionLists = new LinkedHashMap<>();
            perRegion.forEach((id, l) -> regionLists.put(id, l.toEntries()));
            // The reload below runs only when this write reports success.
            boolean ok = cfg.writeWhitelists(global.toEntries(), regionLists);
            if (ok && Minecraft.m_91087_().m_91092_() == null) {
                // No integrated server is running: reload the written config here.
                cfg.loadConfig();
            }
        };
    }

    /**
     * Fills a list: one sub-page per existing entry, followed by {@code newSlots}
     * empty "new" entries.  The fields write into the models on save; the
     * models are then written to file by the callback returned from add.
     */
    private static void addList(ConfigEntryBuilder e, SubCategoryBuilder parent, ListModel list, int newSlots) {
        // The snapshot holds only the loaded models, so the new-slot models appended below do not
        // get existing-entry pages.
        List<EntryModel> existing = new ArrayList<>(list.entries);
        for (EntryModel m : existing) {
            Component title = Component.m_237113_(m.pattern + detailMarker(m));
            SubCategoryBuilder sub = e.startSubCategory(title).setExpanded(false);
            addEntryFields(e, sub, m, false);
            parent.add(sub.build());
        }
        for (int slot = 1; slot <= newSlots; slot++) {
            EntryModel m = new EntryModel();
            // Adding the empty model to the list lets toEntries pick it up if the player types a
            // pattern; otherwise the blank check drops it.
            list.entries.add(m);
            SubCategoryBuilder sub = e.startSubCategory(
                Component.m_237110_(K + "whitelist.new", slot).m_130940_(ChatFormatting.GREEN))
                .setExpanded(false);
            addEntryFields(e, sub, m, true);
            parent.add(sub.build());
        }
    }

    /** A "*" next to the title tells at a glance that the entry has extra settings. */
    private static String detailMarker(EntryModel m) {
        // Only the detail fields count, so an entry with just a pattern gets no marker.
        boolean any = !m.level.isBlank() || !m.health.isBlank() || !m.damage.isBlank() ||
            !m.armor.isBlank() || !m.armorFlat.isBlank() || !m.speed.isBlank() ||
            !m.knockback.isBlank() || !m.follow.isBlank();
        return any ? "  *" : "";
    }

    private static void addEntryFields(ConfigEntryBuilder e, SubCategoryBuilder sub, EntryModel m, boolean isNew) {
        if (isNew) {
            // New slots have no delete toggle; leaving the pattern empty is how they are
            // discarded.
            sub.add(e.startStrField(t("whitelist.entry.pattern"), "")
                .setDefaultValue("")
                .setTooltip(TooltipWrap.wrap(t("whitelist.entry.pattern.tooltip"), t("whitelist.syntax")))
                .setSaveConsumer(s -> m.pattern = s.trim())
                .build());
        } else {
            // The toggle always starts off because models are rebuilt from the config; turning it
            // on removes the entry on save.
            sub.add(e.startBooleanToggle(t("whitelist.entry.delete"), false)
                .setDefaultValue(false)
                .setTooltip(TooltipWrap.wrap(t("whitelist.entry.delete.tooltip")))
                .setSaveConsumer(v -> m.delete = v)
                .build());
            sub.add(e.startStrField(t("whitelist.entry.pattern"), m.pattern)
                .setDefaultValue(m.pattern)
                .setTooltip(TooltipWrap.wrap(t("whitelist.entry.pattern.tooltip"), t("whitelist.syntax")))
                .setSaveConsumer(s -> m.pattern = s.trim())
                .build());
        }

        sub.add(e.startTextDescription(t("whitelist.entry.details")).build());
        // The default "" means a reset clears the level. Invalid text is still stored here and
        // resolved by toEntry at save time.
        sub.add(e.startStrField(t("whitelist.entry.level"), m.level)
            .setDefaultValue("")
            .setTooltip(TooltipWrap.wrap(t("whitelist.entry.level.tooltip")))
            .setErrorSupplier(WhitelistTabs::levelError)
            .setSaveConsumer(s -> m.level = s.trim())
            .build());
        // Every numeric field keeps raw trimmed text; conversion to Double happens only in
        // toEntry.
        sub.add(numberField(e, "whitelist.entry.health", m.health, v -> m.health = v));
        sub.add(numberField(e, "whitelist.entry.damage", m.damage, v -> m.damage = v));
        sub.add(numberField(e, "whitelist.entry.armor", m.armor, v -> m.armor = v));
        sub.add(numberField(e, "whitelist.entry.armor_flat", m.armorFlat, v -> m.armorFlat = v));
        sub.add(numberField(e, "whitelist.entry.speed", m.speed, v -> m.speed = v));
        sub.add(numberField(e, "whitelist.entry.knockback", m.knockback, v -> m.knockback = v));
        sub.add(numberField(e, "whitelist.entry.follow", m.follow, v -> m.follow = v));
    }

    /**
     * Shared builder for the seven numeric fields. The default is "", so a reset empties the
     * field, which saves as null, and the error supplier flags text that parse rejects.
     */
    private static AbstractConfigListEntry<?> numberField(ConfigEntryBuilder e, String key, String value,
                                                          Consumer<String> setter) {
        return e.startStrField(t(key), value)
            .setDefaultValue("")
            .setTooltip(TooltipWrap.wrap(t(key + ".tooltip"), t("whitelist.entry.empty_note")))
            .setErrorSupplier(WhitelistTabs::numberError)
            .setSaveConsumer(s -> setter.accept(s.trim()))
            .build();
    }
}
