/*
 * Changes combat, anvil, tool and durability behaviour according to the mod's enchantment levels
 * on held items, armour and launched arrows. Armour Piercing and True Damage take two steps: a
 * lowest-priority hurt handler stores a target and two damage figures in a shared static field,
 * and a high-priority damage handler for the same hit reads that field, clears it and rescales the
 * final amount. Arrows get launcher levels copied into their persistent data when they spawn, and
 * the hurt handler reads them back later. The anvil handler replaces the vanilla result only in
 * three listed cases. The tick handler keeps a per-item damage baseline to roll back durability
 * loss.
 */
package org.Jalrira.hardcore_region_difficulty.forge;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

import org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.ArmorPiercingEnchantment;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.SwiftStrikeEnchantment;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.TrueDamageEnchantment;

/** Event handlers implementing the effects of the custom enchantments. */
public class AdvancedEnchantEvents {

    /**
     * Item tag holding the damage value seen on the previous server tick; it is the baseline the
     * durability rollback compares against.
     */
    private static final String LAST_DAMAGE_TAG = "HrdLastDamage";
    /**
     * Arrow persistent-data keys written in onArrowJoin and read in onHurtTrueHit; a missing key
     * reads as 0 there, which counts as no enchantment.
     */
    private static final String ARROW_PIERCING_TAG = "HrdArmorPiercing";
    private static final String ARROW_TRUE_DAMAGE_TAG = "HrdTrueDamage";
    /**
     * Name-based UUID, so every stack gets the same modifier id on every event and the modifier is
     * added under one fixed identity.
     */
    private static final UUID SWIFT_STRIKE_ID =
            UUID.nameUUIDFromBytes("hardcore_region_difficulty:swift_strike".getBytes(StandardCharsets.UTF_8));

    /** Set in the hurt event and consumed in the damage event of the same hit. */
    private static PendingTrueHit pendingTrueHit;

    /**
     * target is the hurt entity's UUID, normal is the damage after full defences, and desired is
     * the damage after the ignored fractions are taken off.
     */
    private record PendingTrueHit(UUID target, float normal, float desired) {
    }

    /** Vanilla living-damage mapping: CombatRules armour formula, resistance, then Protection. */
    private static float damageAfterDefenses(float raw, float armor, float toughness, float resistanceMultiplier, int protection) {
        // Example: with amplifier 0 resistance the multiplier is 0.8, so 10 damage left at 8 by
        // armour becomes 6.4 before Protection.
        float amount = CombatRules.m_19272_(raw, armor, toughness) * resistanceMultiplier;
        if (amount > 0.0F && protection > 0) {
            // Protection runs only on a positive amount with a positive level, so zero damage or
            // no Protection skips it.
            amount = CombatRules.m_19269_(amount, protection);
        }
        // Clamped so the result is never negative, which the ratio in onDamageTrueHit relies on.
        return Math.max(amount, 0.0F);
    }

    /** Computes the damage the hit should deal with the ignored defence fractions and parks it for onDamageTrueHit. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onHurtTrueHit(LivingHurtEvent event) {
        // Cleared first so a hit that returns early can't leave an older hit's values for the
        // damage event.
        pendingTrueHit = null;
        DamageSource source = event.getSource();
        if (!(source.m_7639_() instanceof LivingEntity attacker)) {
            return;
        }

        int piercing;
        int trueDamage;
        // Direct melee: the causing entity is also the direct one, so the levels come from the
        // attacker's main-hand item.
        if (source.m_7640_() == attacker) {
            ItemStack weapon = attacker.m_21205_();
            piercing = AdvancedEnchantments.levelOf(weapon, AdvancedEnchantments.ARMOR_PIERCING);
            trueDamage = AdvancedEnchantments.levelOf(weapon, AdvancedEnchantments.TRUE_DAMAGE);
        } else if (source.m_7640_() instanceof AbstractArrow arrow && arrow.m_19749_() == attacker) {
            piercing = arrow.getPersistentData().m_128451_(ARROW_PIERCING_TAG);
            trueDamage = arrow.getPersistentData().m_128451_(ARROW_TRUE_DAMAGE_TAG);
        } else {
            return;
        }
        if (piercing <= 0 && trueDamage <= 0) {
            return;
        }

        // True Damage also ignores armour, so the armour share ignored is the larger of the two
        // enchantments' fractions.
        float trueFraction = TrueDamageEnchantment.ignoredFraction(trueDamage);
        // Damage that bypasses armour has no armour reduction to ignore.
        float armorIgnored = source.m_269533_(DamageTypeTags.f_268490_)
                ? 0.0F
                : Math.max(ArmorPiercingEnchantment.ignoredFraction(piercing), trueFraction);

        LivingEntity target = event.getEntity();
        float armor = target.m_21230_();
        float toughness = (float) target.m_21133_(Attributes.f_22285_);
        float resistance = 1.0F;
        int protection = 0;
        // Resistance and Protection are computed only when the source lacks this tag; otherwise
        // they stay at 1.0 and 0 and add nothing.
        if (!source.m_269533_(DamageTypeTags.f_268437_)) {
            MobEffectInstance effect = target.m_21124_(MobEffects.f_19606_);
            if (effect != null && !source.m_269533_(DamageTypeTags.f_268630_)) {
                // Amplifier a gives (25 - 5(a+1))/25, floored at 0: amplifier 0 gives 0.8 and
                // amplifier 4 or higher gives 0.
                resistance = Math.max(25 - (effect.m_19564_() + 1) * 5, 0) / 25.0F;
            }
            protection = EnchantmentHelper.m_44856_(target.m_6168_(), source);
        }

        // True damage ignores its share of the resistance reduction and of protection.
        float resistanceIgnoredTo = resistance + (1.0F - resistance) * trueFraction;

        float raw = event.getAmount();
        float normal = damageAfterDefenses(raw, armor, toughness, resistance, protection);
        float keep = 1.0F - armorIgnored;
        // Rounded to whole levels: Protection 8 with fraction 0.5 keeps 4, and Protection 3 keeps
        // round(1.5) = 2.
        int protectionKept = Math.round(protection * (1.0F - trueFraction));
        float desired = damageAfterDefenses(raw, armor * keep, toughness * keep, resistanceIgnoredTo, protectionKept);

        // The small margin leaves nothing pending when the ignored fractions change the result
        // only by float noise.
        if (desired > normal + 1.0E-4F) {
            pendingTrueHit = new PendingTrueHit(target.m_20148_(), normal, desired);
        }
    }

    /** Scales the final damage of the pending hit to the amount computed in the hurt event. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onDamageTrueHit(LivingDamageEvent event) {
        // Read and cleared together, so each stored hit is used at most once even if the UUIDs
        // don't match.
        PendingTrueHit pending = pendingTrueHit;
        pendingTrueHit = null;
        if (pending == null || !pending.target().equals(event.getEntity().m_20148_())) {
            return;
        }
        if (pending.normal() > 0.0F) {
            // Scales rather than replaces, so later changes to the amount are kept: normal 4,
            // desired 6 and an incoming 5 give 7.5.
            event.setAmount(event.getAmount() * (pending.desired() / pending.normal()));
        } else {
            // With nothing left after full defences a ratio can't be formed, so the stored amount
            // is used as it is.
            event.setAmount(pending.desired());
        }
    }

    private static boolean isModEnchant(Enchantment enchantment) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        // Belongs to the mod when the registry key's namespace is the mod id; an unregistered
        // enchantment has no key and doesn't count.
        return key != null && key.m_135827_().equals("hardcore_region_difficulty");
    }

    /** A disabled mod enchantment may not be added to an item that doesn't already have it. */
    private static boolean isBlockedEnchant(Enchantment enchantment, Map<Enchantment, Integer> leftEnchants) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        return key != null && key.m_135827_().equals("hardcore_region_difficulty")
                && !AdvancedEnchantments.isEnabled(enchantment)
                && leftEnchants.get(enchantment) == null;
    }

    /** Recomputes the anvil result when a disabled enchantment, a True Damage upgrade or a mod enchantment conflicting with a vanilla one is involved. */
    @SubscribeEvent
    public void onAnvilDisabledEnchant(AnvilUpdateEvent event) {
        // Reads the enchantments on both stacks first, so the handler can see whether it must
        // replace the vanilla result at all.
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        Map<Enchantment, Integer> leftEnchants = EnchantmentHelper.m_44831_(left);
        Map<Enchantment, Integer> rightEnchants = EnchantmentHelper.m_44831_(right);
        boolean anyBlocked = false;
        // A single blocked enchantment on the right is enough to take over the result.
        for (Enchantment enchantment : rightEnchants.keySet()) {
            if (isBlockedEnchant(enchantment, leftEnchants)) {
                anyBlocked = true;
                break;
            }
        }
        // True Damage on the right replaces Armor Piercing on the left.
        boolean replacesPiercing = AdvancedEnchantments.TRUE_DAMAGE.isPresent()
                && AdvancedEnchantments.ARMOR_PIERCING.isPresent()
                && rightEnchants.containsKey(AdvancedEnchantments.TRUE_DAMAGE.get())
                && leftEnchants.containsKey(AdvancedEnchantments.ARMOR_PIERCING.get())
                && AdvancedEnchantments.isEnabled(AdvancedEnchantments.TRUE_DAMAGE);
        // An enabled mod enchantment pushes incompatible vanilla enchantments off the left item.
        boolean pushesOutNormal = false;
        // Checks each enabled mod enchantment on the right against the non-mod enchantments on the
        // left for incompatibility.
        for (Enchantment enchantment : rightEnchants.keySet()) {
            if (!isModEnchant(enchantment) || !AdvancedEnchantments.isEnabled(enchantment)) {
                continue;
            }
            for (Enchantment other : leftEnchants.keySet()) {
                if (other != enchantment && !isModEnchant(other) && !enchantment.m_44695_(other)) {
                    pushesOutNormal = true;
                }
            }
        }
        // None of the three cases applies, so the event is left untouched and vanilla handling
        // stands.
        if (!anyBlocked && !replacesPiercing && !pushesOutNormal) {
            return;
        }
        // Either slot empty means nothing can be combined, so the operation is cancelled.
        if (left.m_41619_() || right.m_41619_()) {
            event.setCanceled(true);
            return;
        }

        // The right stack counts as a book only when it is that item type and its stored
        // enchantment list is non-empty.
        boolean rightIsBook = right.m_150930_(Items.f_42690_) && !EnchantedBookItem.m_41163_(right).isEmpty();
        boolean leftIsBook = left.m_150930_(Items.f_42690_);
        ItemStack output = left.m_41777_();
        LinkedHashMap<Enchantment, Integer> result = new LinkedHashMap<>(leftEnchants);
        // Long, so the sum of the two stacks' repair costs plus extra can't overflow before the 40
        // limit is checked.
        long baseCost = (long) left.m_41610_() + right.m_41610_();
        int extra = 0;
        int renameCost = 0;
        int materialCost = 0;

        // Material repair: each consumed unit of the right stack restores up to a quarter of the
        // maximum durability and adds 1 to extra.
        if (output.m_41763_() && output.m_41720_().m_6832_(left, right)) {
            // Already undamaged means nothing to repair, so the operation is cancelled.
            int step = Math.min(output.m_41773_(), output.m_41776_() / 4);
            if (step <= 0) {
                event.setCanceled(true);
                return;
            }
            int used = 0;
            // Example: maximum 100, damage 60, three units gives 60, 35, 10, 0 and uses 3 units,
            // all of which are charged.
            while (step > 0 && used < right.m_41613_()) {
                output.m_41721_(output.m_41773_() - step);
                extra++;
                step = Math.min(output.m_41773_(), output.m_41776_() / 4);
                used++;
            }
            materialCost = used;
        } else {
            // Without a book, the right stack must be the same item and damageable; otherwise the
            // combination is rejected.
            if (!rightIsBook && (!output.m_150930_(right.m_41720_()) || !output.m_41763_())) {
                event.setCanceled(true);
                return;
            }
            if (output.m_41763_() && !rightIsBook) {
                int leftRemaining = left.m_41776_() - left.m_41773_();
                int rightRemaining = right.m_41776_() - right.m_41773_();
                // Remaining durability of both plus 12% of the maximum: maximum 100, left
                // remaining 30, right remaining 40 gives a new damage of 100 - 82 = 18.
                int bonus = rightRemaining + output.m_41776_() * 12 / 100;
                int newDamage = Math.max(0, output.m_41776_() - (leftRemaining + bonus));
                if (newDamage < output.m_41773_()) {
                    output.m_41721_(newDamage);
                    extra += 2;
                }
            }

            boolean applied = false;
            boolean failed = false;
            for (Map.Entry<Enchantment, Integer> entry : rightEnchants.entrySet()) {
                Enchantment enchantment = entry.getKey();
                if (isBlockedEnchant(enchantment, leftEnchants)) {
                    failed = true;
                    continue;
                }
                int current = result.getOrDefault(enchantment, 0);
                int level = entry.getValue();
                // Equal levels go up by one and different levels keep the higher: 2 + 2 gives 3, 1
                // + 3 gives 3; then capped at the enchantment's limit.
                level = current == level ? level + 1 : Math.max(level, current);
                level = Math.min(level, enchantment.m_6586_());

                // A book on the left accepts anything; otherwise the enchantment's own check
                // against the left item decides.
                boolean canApply = leftIsBook || enchantment.m_6081_(left);
                if (canApply && replacesPiercing && enchantment == AdvancedEnchantments.TRUE_DAMAGE.get()) {
                    // Swapping one for the other, so the removed enchantment is not charged as a conflict.
                    result.remove(AdvancedEnchantments.ARMOR_PIERCING.get());
                }
                // An enabled mod enchantment pushes out incompatible vanilla enchantments.
                if (canApply && isModEnchant(enchantment) && AdvancedEnchantments.isEnabled(enchantment)) {
                    // Removed before the conflict loop below, so pushed-out enchantments aren't
                    // charged as conflicts or block the apply.
                    result.keySet().removeIf(k -> k != enchantment && !isModEnchant(k) && !enchantment.m_44695_(k));
                }
                // Each remaining incompatible enchantment blocks this one and still adds 1 to
                // extra.
                for (Enchantment other : result.keySet()) {
                    if (other != enchantment && !enchantment.m_44695_(other)) {
                        canApply = false;
                        extra++;
                    }
                }
                // Skipped enchantments mark failure but let the rest of the right stack's
                // enchantments be tried.
                if (!canApply) {
                    failed = true;
                    continue;
                }

                int multiplier = switch (enchantment.m_44699_()) {
                    case COMMON -> 1;
                    case UNCOMMON -> 2;
                    case RARE -> 4;
                    case VERY_RARE -> 8;
                };
                if (rightIsBook) {
                    // Books halve the rarity multiplier, with a floor of 1: VERY_RARE goes from 8
                    // to 4 and COMMON stays at 1.
                    multiplier = Math.max(1, multiplier / 2);
                }
                result.put(enchantment, level);
                // Charges multiplier times the final level, so Rare level 3 from an item adds 12.
                extra += multiplier * level;
                applied = true;
            }
            // Nothing from the right item could be applied.
            if (failed && !applied) {
                // Only a total failure cancels; one applied enchantment is enough to give an
                // output.
                event.setCanceled(true);
                return;
            }
        }

        String name = event.getName();
        if (name != null && !name.isBlank()) {
            // Renaming to the current display name costs nothing; a different name costs 1 and is
            // set on the output.
            if (!name.equals(left.m_41786_().getString())) {
                renameCost = 1;
                extra++;
                output.m_41714_(Component.m_237113_(name));
            }
        } else if (left.m_41788_()) {
            renameCost = 1;
            extra++;
            output.m_41787_();
        }

        // Checks that the output item accepts the right-hand book, which the per-enchantment loop
        // above doesn't cover.
        if (!leftIsBook && rightIsBook && !output.isBookEnchantable(right)) {
            event.setCanceled(true);
            return;
        }
        // A result with nothing repaired, applied or renamed isn't offered.
        if (extra <= 0) {
            event.setCanceled(true);
            return;
        }

        long cost = baseCost + extra;
        // A rename-only operation is capped at 39, so it is never rejected for being too
        // expensive.
        if (renameCost == extra && renameCost > 0 && cost >= 40L) {
            cost = 39L;
        }
        // Players with the creative flag in their abilities skip the 40 limit below.
        boolean creative = event.getPlayer() != null && event.getPlayer().m_150110_().f_35937_;
        if (cost >= 40L && !creative) {
            event.setCanceled(true);
            return;
        }

        int repairCost = Math.max(output.m_41610_(), right.m_41610_());
        if (renameCost != extra || renameCost == 0) {
            // Any work beyond a pure rename doubles the higher prior repair cost plus one: 3
            // becomes 7; a rename alone keeps it.
            repairCost = repairCost * 2 + 1;
        }
        output.m_41742_(repairCost);
        // Written after the repair cost, so the output carries the merged enchantments, including
        // any removals made above.
        EnchantmentHelper.m_44865_(result, output);
        event.setOutput(output);
        event.setCost((int) cost);
        // Material repairs take the units used; every other case takes one item from the right
        // slot.
        event.setMaterialCost(materialCost > 0 ? materialCost : 1);
    }

    /** Adds Swift Strike's attack speed while the item is in the main hand. */
    @SubscribeEvent
    public void onItemAttributes(ItemAttributeModifierEvent event) {
        // Main hand only, so the bonus never applies while the item sits in the off hand or armour
        // slots.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }
        int level = AdvancedEnchantments.levelOf(event.getItemStack(), AdvancedEnchantments.SWIFT_STRIKE);
        if (level > 0) {
            event.addModifier(Attributes.f_22283_, new AttributeModifier(
                    SWIFT_STRIKE_ID,
                    "hardcore_region_difficulty:swift_strike",
                    SwiftStrikeEnchantment.speedBonus(level),
                    AttributeModifier.Operation.ADDITION));
        }
    }

    /** Adds extra mining speed when the held tool already speeds up breaking. */
    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Applies only when the speed is already above 1, that is when the tool is effective on
        // the block.
        if (event.getNewSpeed() <= 1.0F) {
            return;
        }
        int level = AdvancedEnchantments.levelOf(event.getEntity().m_21205_(), AdvancedEnchantments.ADVANCED_EFFICIENCY);
        if (level > 0) {
            // Adds 2*level² + 2: level 1 adds 4 and level 2 adds 10.
            event.setNewSpeed(event.getNewSpeed() + level * level * 2 + 2);
        }
    }

    /** Adds two looting levels per Advanced Looting level of the killer's weapon. */
    @SubscribeEvent
    public void onLootingLevel(LootingLevelEvent event) {
        DamageSource source = event.getDamageSource();
        // Non-living killers and a missing source give no bonus.
        if (source == null || !(source.m_7639_() instanceof LivingEntity killer)) {
            return;
        }
        int level = AdvancedEnchantments.levelOf(killer.m_21205_(), AdvancedEnchantments.ADVANCED_LOOTING);
        if (level > 0) {
            // Level 2 raises looting by 4.
            event.setLootingLevel(event.getLootingLevel() + level * 2);
        }
    }

    /** Boosts only knockback of the default strength, using the last attacker's weapon. */
    @SubscribeEvent
    public void onKnockBack(LivingKnockBackEvent event) {
        // Only knockback at strength 0.4 (within 0.001) is boosted; other strengths are left as
        // they are.
        if (Math.abs(event.getStrength() - 0.4F) > 0.001F) {
            return;
        }
        LivingEntity attacker = event.getEntity().m_21188_();
        if (attacker == null) {
            return;
        }
        int level = AdvancedEnchantments.levelOf(attacker.m_21205_(), AdvancedEnchantments.ADVANCED_KNOCKBACK);
        if (level > 0) {
            // Level 2 adds 1.0 to the strength.
            event.setStrength(event.getStrength() + level * 0.5F);
        }
    }

    /**
     * True for bow and crossbow items, the only launchers the arrow handler reads enchantments
     * from.
     */
    private static boolean isArrowLauncher(ItemStack stack) {
        return stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem;
    }

    /** Copies the shooter's launcher enchantments onto a freshly spawned arrow. */
    @SubscribeEvent
    public void onArrowJoin(EntityJoinLevelEvent event) {
        // Entities loaded from disk already carry their tags from spawn, so skipping them prevents
        // a second boost.
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) {
            return;
        }
        // A thrown trident has no launcher, so it takes nothing from a bow or crossbow in a hand.
        if (!(event.getEntity() instanceof AbstractArrow arrow) || arrow instanceof ThrownTrident) {
            return;
        }
        // Arrows without a living owner get no enchantment data.
        if (!(arrow.m_19749_() instanceof LivingEntity shooter)) {
            return;
        }
        // Prefer the item in use, then the main hand, then the off hand.
        ItemStack launcher = shooter.m_21211_();
        if (!isArrowLauncher(launcher)) {
            launcher = shooter.m_21205_();
        }
        if (!isArrowLauncher(launcher)) {
            launcher = shooter.m_21206_();
        }
        // Stored only when positive, so an arrow from a plain launcher has no keys and reads as
        // level 0 later.
        int piercingLevel = AdvancedEnchantments.levelOf(launcher, AdvancedEnchantments.ARMOR_PIERCING);
        if (piercingLevel > 0) {
            arrow.getPersistentData().m_128405_(ARROW_PIERCING_TAG, piercingLevel);
        }
        int trueDamageLevel = AdvancedEnchantments.levelOf(launcher, AdvancedEnchantments.TRUE_DAMAGE);
        if (trueDamageLevel > 0) {
            arrow.getPersistentData().m_128405_(ARROW_TRUE_DAMAGE_TAG, trueDamageLevel);
        }
        // Advanced Power adds one base damage per level.
        int level = AdvancedEnchantments.levelOf(launcher, AdvancedEnchantments.ADVANCED_POWER);
        if (level > 0) {
            // The bonus is written once at spawn and adds to the arrow's current base damage.
            arrow.m_36781_(arrow.m_36789_() + level);
        }
    }

    /** Each point of durability lost since the last tick is kept only with chance 1/(1+2*level). */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at the end phase and only on the server, so durability changes made
        // during the tick are already counted.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) {
            return;
        }
        Player player = event.player;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_() || !stack.m_41763_()) {
                continue;
            }
            int level = AdvancedEnchantments.levelOf(stack, AdvancedEnchantments.ADVANCED_UNBREAKING);
            if (level <= 0) {
                continue;
            }
            CompoundTag tag = stack.m_41784_();
            int damage = stack.m_41773_();
            // The first tick with the enchantment only records a baseline; loss before it was
            // recorded is never rolled back.
            if (tag.m_128441_(LAST_DAMAGE_TAG)) {
                int last = tag.m_128451_(LAST_DAMAGE_TAG);
                if (damage > last) {
                    // Level 1 keeps each point with chance 1/3 and level 2 with chance 1/5; each
                    // lost point is rolled separately.
                    double keepChance = 1.0D / (1 + 2 * level);
                    int kept = 0;
                    for (int i = 0; i < damage - last; i++) {
                        if (player.m_217043_().m_188500_() < keepChance) {
                            kept++;
                        }
                    }
                    // Example: damage grew from 10 to 16 at level 1 and two rolls hit, so damage
                    // is reset to 12.
                    damage = last + kept;
                    stack.m_41721_(damage);
                }
            }
            // Written every tick, including after repairs that lower damage, so the next
            // comparison starts from the current value.
            tag.m_128405_(LAST_DAMAGE_TAG, damage);
        }
    }
}
