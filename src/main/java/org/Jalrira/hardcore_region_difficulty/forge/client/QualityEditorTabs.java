/*
 * Builds an in-game editor for item qualities inside a Cloth config tab and turns the edits into
 * the qualities JSON file when the screen is confirmed. add copies every registry quality into a
 * mutable Model per category and wires each Cloth field's save consumer to write into that Model
 * or into one shared Limits. add then returns a Runnable that calls save. save merges the Models
 * into the file's existing JSON, writes it, reloads QualityRegistry and, if the reload succeeded
 * and m_91092_ returns a server, has that server resend the qualities. The Runnable only sees
 * edits that the save consumers have already written into the Models.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import java.util.regex.Pattern;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityCategory;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityDefinition;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;
import org.Jalrira.hardcore_region_difficulty.forge.NetworkHandler;

/**
 * Клиентский редактор качеств на экране конфигов Cloth.
 *
 * <p>Применение — на «Done»: пишем в файл качеств, перечитываем реестр и, если запущен
 * встроенный сервер, рассылаем новый набор всем игрокам.
 */
public final class QualityEditorTabs {

    /** Префикс ключей локализации конфига. */
    private static final String K = "hardcore_region_difficulty.config.";

    /** Допустимый id: заглавные латинские, цифры, подчёркивание, до 40 символов. */
    private static final Pattern ID_PATTERN = Pattern.compile("[A-Z0-9_]{1,40}");

    /** Сколько пустых «новых качеств» предлагать в конце каждой вкладки. */
    private static final int NEW_SLOTS = 1;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private QualityEditorTabs() {}

    /**
     * Эффект качества. {@code flat}: геттер возвращает готовый фиксированный бонус,
     * в файле хранится/вводится как есть; иначе — доля (в редакторе ×100, в файле как доля).
     */
    private record Effect(String key, boolean flat, ToDoubleFunction<QualityDefinition> getter) {}

    /** Изменяемый образ качества в редакторе — да, мутабельный, Cloth сам пишет в поля. */
    private static final class Model {
        /**
         * Set only for the blank slots appended after the existing qualities. Such models get an
         * id text field instead of a delete toggle, and save drops them unless the id matches
         * ID_PATTERN.
         */
        boolean isNew;
        /**
         * Only existing qualities can set this; save skips a deleted model entirely, so its entry
         * vanishes from the rewritten file.
         */
        boolean delete;
        String id = "";
        String name = "";
        /**
         * Kept as plain RGB: both the loader and the colour field's consumer mask with 0xFFFFFF.
         */
        int rgb = 0xFFFFFF;
        int tier;
        /**
         * Percent of the category's total weight, not the raw weight; toWeight converts it back on
         * save.
         */
        double chance;
        QualityDefinition.WeightGroup group = QualityDefinition.WeightGroup.NEUTRAL;
        int unlock;
        final double[] effects; // значения эффектов, индекс как в списке полей категории

        /**
         * The length is fixed to the category's field count, and save calls effectsFor again and
         * relies on the same order to map each index back to its key.
         */
        Model(int effectCount) { this.effects = new double[effectCount]; }
    }

    /** Общие рамки тиров и строгость — мутабельный контейнер для лямбд. */
    private static final class Limits {
        /**
         * Starts from the registry's current values. The limit fields' lambdas overwrite these
         * fields, and save reads them both to clamp every tier and to write the top-level keys.
         */
        boolean strict = QualityRegistry.isStrictLimits();
        int min = QualityRegistry.getTierMin();
        int max = QualityRegistry.getTierMax();
    }

    /** Сокращатель для локали. */
    private static Component t(String key) {
        return Component.m_237115_(K + key);
    }

    /**
     * Rounds half up to the given number of decimals: round(12.3456, 2) scales to 1234.56, rounds
     * to 1235 and divides back to 12.35. The result is still a double.
     */
    private static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    /** Поля редактора для категории, в порядке показа. */
    private static List<Effect> effectsFor(QualityCategory category) {
        // Getters are shared across categories, so ARMOR's armor and RANGED's arrow_damage both
        // read getDamagePercent and differ only in the key written to the file.
        List<Effect> list = new ArrayList<>();
        // The switch has no default branch, so a category not listed here gets an empty list and
        // is edited and saved without effect fields.
        switch (category) {
            case WEAPON -> {
                list.add(new Effect("damage", false, QualityDefinition::getDamagePercent));
                list.add(new Effect("attack_speed", false, QualityDefinition::getSpeedPercent));
                list.add(new Effect("durability", false, QualityDefinition::getDurabilityPercent));
                list.add(new Effect("reach", true, QualityDefinition::getReach));
            }
            case TOOL -> {
                list.add(new Effect("damage", false, QualityDefinition::getDamagePercent));
                list.add(new Effect("attack_speed", false, QualityDefinition::getSpeedPercent));
                list.add(new Effect("durability", false, QualityDefinition::getDurabilityPercent));
                list.add(new Effect("mining_speed", false, QualityDefinition::getMiningPercent));
                list.add(new Effect("reach", true, QualityDefinition::getReach));
            }
            case ARMOR -> {
                list.add(new Effect("armor", false, QualityDefinition::getDamagePercent));
                list.add(new Effect("durability", false, QualityDefinition::getDurabilityPercent));
                list.add(new Effect("armor_bonus", true, QualityDefinition::getArmorBonus));
            }
            case RANGED -> {
                list.add(new Effect("arrow_damage", false, QualityDefinition::getDamagePercent));
                list.add(new Effect("draw_speed", false, QualityDefinition::getSpeedPercent));
                list.add(new Effect("durability", false, QualityDefinition::getDurabilityPercent));
            }
            case SHIELD -> {
                list.add(new Effect("durability", false, QualityDefinition::getDurabilityPercent));
                list.add(new Effect("armor_bonus", true, QualityDefinition::getArmorBonus));
                list.add(new Effect("move_speed", false, QualityDefinition::getMoveSpeedPercent));
                list.add(new Effect("hold_mining", false, QualityDefinition::getHoldMiningPercent));
            }
        }
        return list;
    }

    /** Добавить редактор качеств в переданную вкладку. Вернуть — Runnable на Done. */
    public static Runnable add(ConfigEntryBuilder entries, ConfigCategory tab) {
        Minecraft mc = Minecraft.m_91087_();
        // Editing is allowed when f_91073_ is null or when m_91092_ returns non-null, the same
        // accessor save uses for the broadcast.
        boolean editable = mc.f_91073_ == null || mc.m_91092_() != null;
        // Otherwise the tab shows only a red notice and the returned Runnable does nothing, so
        // Done leaves the file untouched.
        if (!editable) {
            tab.addEntry(entries.startTextDescription(t("quality_editor.remote").m_6881_()
                            .m_130940_(ChatFormatting.RED))
                    .build());
            return () -> {};
        }

        // save iterates the same enum and looks these lists up, so this map is the only link
        // between the screen fields and the written file.
        Map<QualityCategory, List<Model>> models = new EnumMap<>(QualityCategory.class);
        // A single instance is shared by the three limit fields' lambdas and the save Runnable.
        Limits limits = new Limits();

        // ============ ОБЩИЕ РАМКИ И СТРОГОСТЬ ============
        SubCategoryBuilder limitsGroup = entries.startSubCategory(t("quality_editor.limits"))
                .setExpanded(false);
        limitsGroup.add(entries.startTextDescription(t("quality_editor.limits_note")).build());
        // Ranges of -50..0 for the minimum and 0..50 for the maximum keep min at or below max
        // through these fields alone.
        limitsGroup.add(entries.startIntField(t("quality_editor.tier_min"), limits.min)
                .setDefaultValue(QualityRegistry.DEFAULT_TIER_MIN).setMin(-50).setMax(0)
                .setTooltip(TooltipWrap.wrap(t("quality_editor.tier_min.tooltip")))
                .setSaveConsumer(v -> limits.min = v)
                .build());
        limitsGroup.add(entries.startIntField(t("quality_editor.tier_max"), limits.max)
                .setDefaultValue(QualityRegistry.DEFAULT_TIER_MAX).setMin(0).setMax(50)
                .setTooltip(TooltipWrap.wrap(t("quality_editor.tier_max.tooltip")))
                .setSaveConsumer(v -> limits.max = v)
                .build());
        limitsGroup.add(entries.startBooleanToggle(t("quality_editor.strict"), limits.strict)
                .setDefaultValue(false)
                .setTooltip(TooltipWrap.wrap(t("quality_editor.strict.tooltip")))
                .setSaveConsumer(v -> limits.strict = v)
                .build());
        tab.addEntry(limitsGroup.build());

        for (QualityCategory category : QualityCategory.values()) {
            SubCategoryBuilder group = entries.startSubCategory(t("category.quality_" + category.key()))
                    .setExpanded(false);
            group.add(entries.startTextDescription(t("quality_editor.note")).build());

            List<Effect> fields = effectsFor(category);
            List<Model> list = new ArrayList<>();
            models.put(category, list);

            // Уже занятые id в этой категории — для проверки уникальности.
            Set<String> existing = new HashSet<>();
            // Holds only the ids present at open time. New slots are not checked against each
            // other here; save's used set drops later duplicates.
            for (QualityDefinition d : QualityRegistry.all(category)) existing.add(d.name());

            // Sum of raw weights in the category: weights 3 and 1 give 4, so the weight-1 quality
            // opens at a 25.0 chance.
            double weightTotal = 0;
            for (QualityDefinition q : QualityRegistry.all(category)) weightTotal += q.getWeight();

            // ============ СУЩЕСТВУЮЩИЕ КАЧЕСТВА ============
            for (QualityDefinition d : QualityRegistry.all(category)) {
                Model m = new Model(fields.size());
                m.id = d.name();
                m.name = d.getCustomName() == null ? "" : d.getCustomName();
                // Alpha bits are dropped, so the colour field and the saved #RRGGBB string only
                // ever see RGB.
                m.rgb = d.getTextColor().m_131265_() & 0xFFFFFF;
                m.tier = d.getTier();
                // A zero total avoids division by zero; every quality then opens at 0 percent.
                m.chance = weightTotal > 0 ? round(d.getWeight() * 100.0 / weightTotal, 2) : 0;
                m.group = d.getWeightGroup();
                m.unlock = d.getUnlockLevel();
                for (int i = 0; i < fields.size(); i++) {
                    Effect f = fields.get(i);
                    double v = f.getter().applyAsDouble(d);
                    // Percent effects are shown ×100 and rounded to three places, so a stored
                    // 0.12345 appears as 12.345. Flat bonuses keep their own value.
                    m.effects[i] = f.flat() ? round(v, 3) : round(v * 100.0, 3);
                }
                list.add(m);

                Component title = Component.m_237119_()
                        .m_7220_(d.getDisplayName())
                        .m_7220_(Component.m_237113_("  [" + d.name() + "]")
                                .m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_("  ")
                                .m_7220_(chancesLabel(d, weightTotal))
                                .m_130940_(ChatFormatting.DARK_GRAY));
                SubCategoryBuilder sub = entries.startSubCategory(title).setExpanded(false);
                // existing is passed here too, but only the id field of new slots uses it.
                addFields(sub, entries, m, fields, existing);
                group.add(sub.build());
            }

            // ============ НОВЫЕ КАЧЕСТВА ============
            for (int slot = 1; slot <= NEW_SLOTS; slot++) {
                Model m = new Model(fields.size());
                m.isNew = true;
                // Tier 1 clamped into the registry range: with -3..5 it stays 1, and with a
                // maximum of 0 it becomes 0.
                m.tier = Math.max(QualityRegistry.getTierMin(), Math.min(QualityRegistry.getTierMax(), 1));
                // A kept new slot with this chance is written as weight 500 by toWeight.
                m.chance = 5;
                m.group = QualityDefinition.WeightGroup.POSITIVE;
                list.add(m);

                SubCategoryBuilder sub = entries.startSubCategory(
                        Component.m_237110_(K + "quality_editor.new", slot)
                                .m_130940_(ChatFormatting.GREEN))
                        .setExpanded(false);
                addFields(sub, entries, m, fields, existing);
                group.add(sub.build());
            }

            tab.addEntry(group.build());
        }

        // The Runnable closes over models and limits, so it writes whatever the save consumers
        // have stored in them by the time it runs.
        return () -> save(models, limits);
    }

    /** Подпись шансов (ковка и выпадение); для заблокированных — с уровнем открытия. */
    private static Component chancesLabel(QualityDefinition d, double weightTotal) {
        // The forge chance comes from ItemQuality for every quality; only the drop share depends
        // on this quality's weight.
        String forge = trim(ItemQuality.forgeChancePercent(d));
        // A non-positive weight shows a 0 drop chance, or the unlock variant with the level when
        // an unlock level is set.
        if (d.getWeight() <= 0) {
            if (d.getUnlockLevel() > 0) {
                return Component.m_237110_(K + "quality_editor.chances_unlock", forge, d.getUnlockLevel());
            }
            return Component.m_237110_(K + "quality_editor.chances", forge, "0");
        }
        // A weight of 1 out of a total of 4 gives trim(25.0), printed as "25".
        return Component.m_237110_(K + "quality_editor.chances",
                forge, trim(d.getWeight() * 100.0 / weightTotal));
    }

    private static String trim(double v) {
        double r = round(v, 2);
        // Whole values print without a fraction: 30.0 becomes "30", while 12.5 stays "12.5".
        return r == Math.rint(r) ? Integer.toString((int) r) : Double.toString(r);
    }

    /** Не пропустить кривой/дублирующийся id нового качества. */
    private static Optional<Component> validateId(String text, Set<String> existing) {
        // Uses the same trim and upper-casing as the save consumer, so " my_q " is checked as
        // MY_Q.
        String id = text.trim().toUpperCase(Locale.ROOT);
        // Empty is not an error, because save skips a new slot whose id does not match the
        // pattern.
        if (id.isEmpty()) return Optional.empty();
        if (!ID_PATTERN.matcher(id).matches()) return Optional.of(t("quality_editor.id_invalid"));
        // Only registry ids from open time count as taken.
        if (existing.contains(id)) return Optional.of(t("quality_editor.id_duplicate"));
        return Optional.empty();
    }

    private static void addFields(SubCategoryBuilder sub, ConfigEntryBuilder e, Model m,
                                  List<Effect> fields, Set<String> existing) {
        if (m.isNew) {
            // id нового берётся прямо полем. При пустом — строка проигнорится на сейве.
            sub.add(e.startStrField(t("quality_editor.new_id"), "").setDefaultValue("")
                    .setTooltip(TooltipWrap.wrap(t("quality_editor.new_id.tooltip")))
                    .setErrorSupplier(s -> validateId(s, existing))
                    .setSaveConsumer(s -> m.id = s.trim().toUpperCase(Locale.ROOT))
                    .build());
        } else {
            sub.add(e.startBooleanToggle(t("quality_editor.delete"), false)
                    .setDefaultValue(false)
                    .setTooltip(TooltipWrap.wrap(t("quality_editor.delete.tooltip")))
                    .setSaveConsumer(v -> m.delete = v)
                    .build());
        }

        // Имя — пустое в файл не пишется.
        sub.add(e.startStrField(t("quality_editor.name"), m.name)
                .setDefaultValue("")
                .setTooltip(TooltipWrap.wrap(t("quality_editor.name.tooltip")))
                .setSaveConsumer(s -> m.name = s.trim())
                .build());

        // Defaults are the loaded values, so resetting a field restores what was read from the
        // registry, not a global default.
        sub.add(e.startColorField(t("quality_editor.color"), m.rgb)
                .setDefaultValue(m.rgb)
                .setAlphaMode(false)
                .setTooltip(TooltipWrap.wrap(t("quality_editor.color.tooltip")))
                .setSaveConsumer(v -> m.rgb = v & 0xFFFFFF)
                .build());

        // Bounds come from the registry limits at open time, not from the edited Limits; save
        // clamps again against the edited ones.
        sub.add(e.startIntField(t("quality_editor.tier"), m.tier)
                .setDefaultValue(m.tier)
                .setMin(QualityRegistry.getTierMin()).setMax(QualityRegistry.getTierMax())
                .setTooltip(TooltipWrap.wrap(t("quality_editor.tier.tooltip")))
                .setSaveConsumer(v -> m.tier = v)
                .build());

        // 0..100 percent maps through toWeight to a weight of 0..10000.
        sub.add(e.startDoubleField(t("quality_editor.weight"), m.chance)
                .setDefaultValue(m.chance).setMin(0).setMax(100)
                .setTooltip(TooltipWrap.wrap(t("quality_editor.weight.tooltip")))
                .setSaveConsumer(v -> m.chance = v)
                .build());

        // Группа веса качества.
        sub.add(e.startEnumSelector(t("quality_editor.group"), QualityDefinition.WeightGroup.class, m.group)
                .setDefaultValue(m.group)
                .setTooltip(TooltipWrap.wrap(t("quality_editor.group.tooltip")))
                .setSaveConsumer(v -> m.group = v)
                .build());

        // Уровень открытия качества; 0 в файл не пишется.
        sub.add(e.startIntField(t("quality_editor.unlock"), m.unlock)
                .setDefaultValue(m.unlock).setMin(0).setMax(ScalingSettings.ABSOLUTE_MAX_LEVEL)
                .setTooltip(TooltipWrap.wrap(t("quality_editor.unlock.tooltip")))
                .setSaveConsumer(v -> m.unlock = v)
                .build());

        for (int i = 0; i < fields.size(); i++) {
            // Each lambda needs its own effectively final copy of the index to write its own slot
            // of m.effects.
            final int index = i;
            Effect f = fields.get(i);
            double current = m.effects[i];
            // Percent fields allow -90 to 500, saved as fractions -0.9 to 5.0; flat fields allow
            // -10 to 10.
            sub.add(e.startDoubleField(t("quality_editor.effect." + f.key()), current)
                    .setDefaultValue(current)
                    .setMin(f.flat() ? -10 : -90).setMax(f.flat() ? 10 : 500)
                    .setSaveConsumer(v -> m.effects[index] = v)
                    .build());
        }
    }

    private static void save(Map<QualityCategory, List<Model>> models, Limits limits) {
        File file = QualityRegistry.getFile();
        // Without a file nothing is written, reloaded or sent.
        if (file == null) return;

        // Starting from the file's current object keeps unrelated top-level keys. The categories
        // object is rebuilt and replaces the old one.
        JsonObject root = readRoot(file);
        JsonObject categories = new JsonObject();

        for (QualityCategory category : QualityCategory.values()) {
            List<Model> list = models.get(category);
            if (list == null) continue;
            List<Effect> fields = effectsFor(category);
            JsonArray array = new JsonArray();
            Set<String> used = new HashSet<>();
            for (Model m : list) {
                if (m.delete) continue;
                if (m.isNew && !ID_PATTERN.matcher(m.id).matches()) continue; // пустая строка нового
                // Within a category the first model with an id wins. Existing models precede new
                // slots in the list, so a new slot reusing an existing id is dropped.
                if (!used.add(m.id)) continue;
                // Clamps to the edited limits, so tier 7 with a maximum of 5 is written as 5; the
                // model itself is updated too.
                m.tier = Math.max(limits.min, Math.min(limits.max, m.tier));
                array.add(toJson(m, fields));
            }
            // Each category in models gets an array even when it is empty, so removing all of a
            // category's qualities is written out.
            categories.add(category.key(), array);
        }

        root.addProperty("strict_limits", limits.strict);
        root.addProperty("tier_min", limits.min);
        root.addProperty("tier_max", limits.max);
        root.add("categories", categories);

        try {
            // writeString replaces the whole file. On failure the error is logged and the method
            // returns before any reload or broadcast.
            Files.writeString(file.toPath(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            HardcoreRegionDifficulty.LOGGER.error("Could not write the quality file {}", file, ex);
            return;
        }
        // The broadcast below only happens when this reload reports success.
        boolean ok = QualityRegistry.reload();

        // Встроенный сервер: рассылаем новый набор всем игрокам.
        Minecraft mc = Minecraft.m_91087_();
        if (ok && mc.m_91092_() != null) {
            // execute hands the send to the server's own executor instead of running it on the
            // calling thread.
            mc.m_91092_().execute(NetworkHandler::sendQualitiesToAll);
        }
    }

    /** Существующий файл качеств как база под правку — прочие секции в нём сохраняются. */
    private static JsonObject readRoot(File file) {
        // A missing file, a read or parse error, or a root that is not an object all fall through
        // to an empty object.
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement e = GSON.fromJson(reader, JsonElement.class);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (Exception ignored) {
        }
        return new JsonObject();
    }

    /** Проценты → целочисленный вес (≈ «0.01% за единицу»). */
    private static int toWeight(double percent) {
        // Percent ×100, rounded and clamped to 0..10000: 5 becomes 500, 0.004 becomes 0, and
        // negatives become 0.
        return (int) Math.max(0, Math.min(10_000, Math.round(percent * 100)));
    }

    private static JsonObject toJson(Model m, List<Effect> fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        // Blank names are left out, so the quality falls back to whatever the loader uses without
        // a name.
        if (m.name != null && !m.name.isBlank()) o.addProperty("name", m.name);
        // 0xFFAA00 is written as "#FFAA00", always six upper-case hex digits.
        o.addProperty("color", String.format(Locale.ROOT, "#%06X", m.rgb & 0xFFFFFF));
        o.addProperty("tier", m.tier);
        o.addProperty("weight", toWeight(m.chance));
        // The enum constant name in lower case, e.g. POSITIVE becomes "positive".
        o.addProperty("weight_group", m.group.name().toLowerCase(Locale.ROOT));
        // Unlock level 0 is left out.
        if (m.unlock > 0) o.addProperty("unlock_level", m.unlock);
        JsonObject effects = new JsonObject();
        for (int i = 0; i < fields.size(); i++) {
            double v = m.effects[i];
            if (Math.abs(v) < 1e-9) continue; // нулевой эффект не пишем
            Effect f = fields.get(i);
            // Percent values go back to fractions, so 12.5 becomes 0.125 rounded to five places;
            // flat values are rounded to three.
            effects.addProperty(f.key(), f.flat() ? round(v, 3) : round(v / 100.0, 5));
        }
        // The effects object is always written, even when every effect was zero.
        o.add("effects", effects);
        return o;
    }
}
