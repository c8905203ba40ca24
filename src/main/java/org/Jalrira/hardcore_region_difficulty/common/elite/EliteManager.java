/*
 * Turns freshly spawned mobs into elites. tryRoll checks the settings, any custom name, a
 * per-level cap and a random chance, then picks distinct affixes, applies them, records the affix
 * ids and level in the mob's persistent data and registers its UUID. The alive registry is a
 * concurrent map from level to a UUID set; track fills it, untrack and clearTracked empty it, and
 * aliveCount reads it for the cap. The stored affix list marks a mob as elite, and isElite,
 * getAffixes, onHit and showParticles all read it back. The affix list and the level tag must both
 * be written before track, which ignores mobs missing either.
 */
package org.Jalrira.hardcore_region_difficulty.common.elite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.ScalingSettings;

/**
 * Roll elit při spawnu s limitem živých elit na level, označení mobů
 * persistentními tagy a affix-efekty.
 *
 * <p>Limit se počítá z evidence UUID živých elit per level, kterou udržují
 * {@link #track} a {@link #untrack}.</p>
 */
public final class EliteManager {

    /**
     * List tag of affix id strings; its presence alone, even when empty, makes a mob count as
     * elite.
     */
    private static final String AFFIX_TAG = "hardcore_region_difficulty:elite_affixes";
    /**
     * Int tag holding the level the elite was rolled at, used to file it under that level in the
     * registry.
     */
    private static final String LEVEL_TAG = "hardcore_region_difficulty:elite_level";
    private static final String PREFIX_KEY = "hardcore_region_difficulty.elite.prefix";

    /** Živé elitní moby per level (UUID). */
    private static final Map<Integer, Set<UUID>> ALIVE_BY_LEVEL = new ConcurrentHashMap<>();

    private EliteManager() {
    }

    /**
     * Rozhodnout, jestli se mob s levelem {@code level} stane elitním: kontroluje
     * nastavení, vlastní jméno, limit živých elit a šanci pro daný level.
     */
    public static boolean tryRoll(Mob mob, int level, ScalingSettings scaling) {
        EliteSettings settings = scaling.getEliteSettings();
        // Mobs that are already elite are rejected, so a second roll cannot stack affixes or
        // register the mob twice.
        if (!settings.isEnabled() || level < settings.getMinLevel() || isElite(mob)) {
            return false;
        }
        if (mob.m_8077_()) {
            HardcoreRegionDifficulty.LOGGER.debug("Elite skipped for {}: it already has a custom name",
                mob.m_6095_().m_20676_().getString());
            return false;
        }
        int max = settings.getMaxPerLevel();
        // A limit of zero or below disables the cap. With a limit of 2 and two registered elites
        // at this level, the roll stops here before any random draw.
        if (max > 0 && aliveCount(level) >= max) {
            HardcoreRegionDifficulty.LOGGER.debug(
                "Elite skipped for {}: level {} already has {} elite(s) (limit {})",
                mob.m_6095_().m_20676_().getString(), level, aliveCount(level), max);
            return false;
        }
        double chance = settings.chanceFor(level);
        RandomSource random = mob.m_217043_();
        // A uniform double is compared with the chance, so a chance of 0.15 passes about 15% of
        // the time and a chance of 0 or less never passes.
        if (random.m_188500_() >= chance) {
            return false;
        }
        List<EliteAffix> affixes = pickAffixes(random, settings.affixCountFor(level));
        apply(mob, affixes, settings);
        // The level is written after apply has stored the affix list and before track, because
        // track needs both tags.
        mob.getPersistentData().m_128405_(LEVEL_TAG, level);
        track(mob);
        HardcoreRegionDifficulty.LOGGER.debug(
            "Elite mob: {} at level {} (chance {}%) got affixes {}",
            mob.m_6095_().m_20676_().getString(), level,
            String.format(Locale.ROOT, "%.1f", chance * 100.0), ids(affixes));
        return true;
    }

    /** Počet evidovaných živých elit daného levelu. */
    public static int aliveCount(int level) {
        Set<UUID> alive = ALIVE_BY_LEVEL.get(level);
        return alive == null ? 0 : alive.size();
    }

    /** Zaevidovat elitu podle jejího uloženého levelu. */
    public static void track(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        if (!isElite(mob) || !data.m_128425_(LEVEL_TAG, 3)) {
            return; // nemá affixy → není elita; bez levelu ji nelze zařadit
        }
        // The key comes from the stored level, so untrack finds the same set; because it is a set,
        // tracking one UUID twice still counts once.
        ALIVE_BY_LEVEL.computeIfAbsent(data.m_128451_(LEVEL_TAG), l -> ConcurrentHashMap.newKeySet())
            .add(mob.m_20148_());
    }

    /** Odevidovat elitu → její místo v limitu je volné. */
    public static void untrack(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // There is no eliteness check here: any mob with the level tag is removed from its level's
        // set, and an absent entry just does nothing.
        if (!data.m_128425_(LEVEL_TAG, 3)) {
            return;
        }
        Set<UUID> alive = ALIVE_BY_LEVEL.get(data.m_128451_(LEVEL_TAG));
        if (alive != null && alive.remove(mob.m_20148_())) {
            HardcoreRegionDifficulty.LOGGER.debug("Elite place freed at level {} ({} left)",
                data.m_128451_(LEVEL_TAG), alive.size());
        }
    }

    /** Vyprázdnit evidenci živých elit. */
    public static void clearTracked() {
        ALIVE_BY_LEVEL.clear();
    }

    static List<EliteAffix> pickAffixes(RandomSource random, int count) {
        // Draws without replacement from a copy of all eight affixes, so the picks are distinct. A
        // count above eight stops when the pool empties, and a count of zero or less gives an
        // empty list.
        List<EliteAffix> pool = new ArrayList<>(List.of(EliteAffix.values()));
        List<EliteAffix> picked = new ArrayList<>();
        for (int i = 0; i < count && !pool.isEmpty(); i++) {
            picked.add(pool.remove(random.m_188503_(pool.size())));
        }
        return picked;
    }

    /** Affix-efekty + uložení affixů do persistentData + zachování poměru zdraví + viditelné jméno. */
    private static void apply(Mob mob, List<EliteAffix> affixes, EliteSettings settings) {
        float oldMax = mob.m_21233_();
        // The health ratio is taken before affixes can change max health; a zero max is treated as
        // full health.
        float fraction = oldMax > 0 ? mob.m_21223_() / oldMax : 1f;
        ListTag saved = new ListTag();
        for (EliteAffix affix : affixes) {
            affix.applyTo(mob);
            saved.add(StringTag.m_129297_(affix.id()));
        }
        // The list is stored even when no affix was picked, and an empty list still marks the mob
        // as elite.
        mob.getPersistentData().m_128365_(AFFIX_TAG, saved);
        // A mob at 15 of 20 health keeps the ratio 0.75; after TOUGH raises its max to 32, its
        // health becomes 24.
        mob.m_21153_(fraction * mob.m_21233_());
        mob.m_6593_(buildName(mob, affixes, settings.isShowAffixNames()));
        mob.m_20340_(true);
    }

    /** Jméno: prefix + název typu moba, volitelně s výčtem affixů v závorce. */
    static Component buildName(Mob mob, List<EliteAffix> affixes, boolean showAffixes) {
        // Builds the red translatable prefix, a space and the white entity-type name. With affix
        // names shown, it appends a list such as " (fire, poison)" with gray punctuation and each
        // affix's translated name in that affix's colour.
        MutableComponent name = Component.m_237115_(PREFIX_KEY).m_130940_(ChatFormatting.RED)
            .m_7220_(Component.m_237113_(" "))
            .m_7220_(mob.m_6095_().m_20676_().m_6881_().m_130940_(ChatFormatting.WHITE));
        if (showAffixes && !affixes.isEmpty()) {
            MutableComponent list = Component.m_237113_(" (").m_130940_(ChatFormatting.GRAY);
            for (int i = 0; i < affixes.size(); i++) {
                if (i > 0) {
                    list.m_7220_(Component.m_237113_(", ").m_130940_(ChatFormatting.GRAY));
                }
                EliteAffix affix = affixes.get(i);
                list.m_7220_(Component.m_237115_(affix.translationKey()).m_130940_(affix.color()));
            }
            list.m_7220_(Component.m_237113_(")").m_130940_(ChatFormatting.GRAY));
            name.m_7220_(list);
        }
        return name;
    }

    public static boolean isElite(Mob mob) {
        // Type 9 is the NBT list type, so only a list stored under the affix key counts.
        return mob.getPersistentData().m_128425_(AFFIX_TAG, 9);
    }

    public static List<EliteAffix> getAffixes(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128425_(AFFIX_TAG, 9)) {
            return Collections.emptyList();
        }
        // Type 8 selects string elements. Ids that byId does not recognise are dropped, so the
        // result can be shorter than the stored list.
        ListTag saved = data.m_128437_(AFFIX_TAG, 8);
        List<EliteAffix> result = new ArrayList<>(saved.size());
        for (int i = 0; i < saved.size(); i++) {
            EliteAffix affix = EliteAffix.byId(saved.m_128778_(i));
            if (affix != null) {
                result.add(affix);
            }
        }
        return result;
    }

    public static boolean hasAffix(Mob mob, EliteAffix affix) {
        // getAffixes already returns an empty list for non-elites; the isElite check only
        // short-circuits earlier.
        return isElite(mob) && getAffixes(mob).contains(affix);
    }

    /** Affixy, které reagují na zásah elitního attackera. */
    public static void onHit(Mob attacker, LivingEntity victim, float damage) {
        // Self-hits and zero or negative damage trigger no affix; otherwise each stored affix
        // reacts in stored order.
        if (attacker == victim || damage <= 0) {
            return;
        }
        for (EliteAffix affix : getAffixes(attacker)) {
            affix.hit(attacker, victim, damage);
        }
    }

    /** Volitelné částice affixů kolem elity. */
    public static void showParticles(Mob mob) {
        // Particles are sent only on a server level, and only when a loaded config enables them.
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        DifficultyConfig config = DifficultyConfig.getInstance();
        ScalingSettings scaling = config == null ? null : config.getScalingSettings();
        if (scaling == null || !scaling.getEliteSettings().isParticles()) {
            return;
        }
        // Each affix sends 2 particles centred at mid-height, spread by half the mob's width
        // horizontally and 0.3 of its height vertically. A mob 0.6 wide and 1.8 tall gets spreads
        // of 0.3 and 0.54 around a point 0.9 above its feet.
        double w = mob.m_20205_() * 0.5;
        double h = mob.m_20206_();
        for (EliteAffix affix : getAffixes(mob)) {
            level.m_8767_(affix.particle(), mob.m_20185_(),
                mob.m_20186_() + h * 0.5, mob.m_20189_(), 2, w, h * 0.3, w, 0.01);
        }
    }

    private static String ids(List<EliteAffix> affixes) {
        // Builds a debug string such as "[fire, poison]", or "[]" when there are no affixes.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < affixes.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(affixes.get(i).id());
        }
        return sb.append(']').toString();
    }
}
