package org.Jalrira.hardcore_region_difficulty.forge.quality;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityType;

/**
 * Quality hooks:
 * <ul>
 *   <li>wear: damage taken by quality items is rescaled by their durability percent, with a
 *       float carry so fractional steps aren't lost;</li>
 *   <li>attributes: armor/toughness percent and flat armor on armor, armor and movement speed
 *       on shields, reach, damage and attack speed on the main-hand item;</li>
 *   <li>arrows: damage scaled by region level for mob shots and by the launcher's quality
 *       for player shots;</li>
 *   <li>draw speed of ranged items and mining speed of tools and off-hand shields.</li>
 * </ul>
 */
public class QualityEvents {

    // Stable modifier UUIDs.
    private static final UUID DAMAGE_ID = UUID.nameUUIDFromBytes("hardcore_region_difficulty:quality_damage".getBytes(StandardCharsets.UTF_8));
    private static final UUID REACH_ID = UUID.nameUUIDFromBytes("hardcore_region_difficulty:quality_reach".getBytes(StandardCharsets.UTF_8));
    private static final UUID SPEED_ID = UUID.nameUUIDFromBytes("hardcore_region_difficulty:quality_speed".getBytes(StandardCharsets.UTF_8));

    /** Per-slot UUIDs so modifiers on different slots stay distinct. */
    private static UUID slotId(String purpose, EquipmentSlot slot) {
        // The slot name is part of the hashed text, so each purpose and slot pair gets its own
        // fixed UUID across restarts.
        return UUID.nameUUIDFromBytes(("hardcore_region_difficulty:" + purpose + ":" + slot.m_20751_()).getBytes(StandardCharsets.UTF_8));
    }

    /** Whole-inventory sweep cadence in ticks (both hands and armor are checked every tick). */
    private static final int INVENTORY_CHECK_INTERVAL = 10;

    // Tag keys for the last seen damage and the float carries.
    private static final String LAST_DAMAGE_TAG = "HrdQualityLastDamage";
    private static final String WEAR_CARRY_TAG = "HrdQualityWearCarry";
    private static final String DRAW_CARRY_TAG = "HrdQualityDrawCarry";
    private static final String ARROW_DONE_TAG = "HrdQualityArrow";

    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
    };

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at the end phase, on the server only.
        if (event.phase != TickEvent.Phase.END || event.side.isClient()) {
            return;
        }
        if (!QualityConfig.isEnabled()) {
            return;
        }
        Player player = event.player;
        // Both hands every tick; the whole inventory every INVENTORY_CHECK_INTERVAL ticks.
        boolean fullSweep = player.f_19797_ % INVENTORY_CHECK_INTERVAL == 0;
        checkStack(player, player.m_21205_(), EquipmentSlot.MAINHAND);
        checkStack(player, player.m_21206_(), EquipmentSlot.OFFHAND);
        // Worn armor with a quality gets its wear applied every tick.
        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            // Armor list index i matches ARMOR_SLOTS[i], from FEET up to HEAD; reordering the
            // array breaks the slot given to the break callback.
            ItemStack worn = player.m_150109_().f_35975_.get(i);
            if (!worn.m_41619_() && ItemQuality.has(worn)) {
                applyWear(player, worn, ARMOR_SLOTS[i]); // wear-only branch (no forge-stamping in armor slots)
            }
        }
        if (fullSweep) {
            for (ItemStack stack : player.m_150109_().f_35974_) {
                // Skips the main-hand stack by identity, since it was handled this tick; the
                // off-hand is not in the main inventory list.
                if (stack != player.m_21205_()) {
                    checkStack(player, stack, null);
                }
            }
        }
    }

    private static void checkStack(Player player, ItemStack stack, EquipmentSlot slot) {
        if (stack.m_41619_() || !ItemQuality.isEligible(stack)) {
            return;
        }
        if (!ItemQuality.has(stack)) {
            // Stamp a forge-rolled quality when inventory rolls are enabled.
            if (QualityConfig.ROLL_IN_INVENTORY.get()) {
                // Only stamps a quality; wear starts from the next check, which then treats
                // current damage as the baseline.
                ItemQuality.set(stack, ItemQuality.rollForge(player.m_217043_(), stack, player.m_36336_()));
            }
            return;
        }
        applyWear(player, stack, slot);
    }

    /** Rescales damage taken since the last check by the quality's durability percent. */
    private static void applyWear(Player player, ItemStack stack, EquipmentSlot slot) {
        QualityType quality = ItemQuality.get(stack);
        // Unbreakable items and qualities with a zero durability percent are left untouched.
        if (!stack.m_41763_() || quality.getDurabilityPercent() == 0.0) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        // 99 matches any numeric tag type.
        int last = tag.m_128425_(LAST_DAMAGE_TAG, 99)
                ? tag.m_128451_(LAST_DAMAGE_TAG) : stack.m_41773_();
        int damage = stack.m_41773_();
        if (damage > last) {
            // New damage is scaled by 1 / (1 + durability percent); the fraction carries over.
            double factor = Math.max(0.1, 1.0 + quality.getDurabilityPercent());
            // Example: percent 0.5 gives factor 1.5; 3 new damage times (1/1.5 − 1) is −1.0, so
            // one point is refunded. Negative percents make extra positive, adding wear.
            double exact = (damage - last) * (1.0 / factor - 1.0) + tag.m_128457_(WEAR_CARRY_TAG);
            // Casting truncates toward zero, so the carry keeps the sign of exact and is always
            // under 1 in size.
            int extra = (int) exact;
            tag.m_128350_(WEAR_CARRY_TAG, (float) (exact - extra));
            // Refunds never take the stack below the previously recorded damage.
            damage = Math.max(last, damage + extra);
            // Scaled damage that reaches max durability breaks the item: one is shrunk and, for a
            // known slot, the break callback runs.
            if (damage >= stack.m_41776_()) {
                stack.m_41774_(1);
                if (slot != null) {
                    player.m_21166_(slot);
                }
                return;
            }
            stack.m_41721_(damage);
        }
        // Writes only when the value changes, so the tag is not rewritten every tick.
        if (!tag.m_128425_(LAST_DAMAGE_TAG, 99) || tag.m_128451_(LAST_DAMAGE_TAG) != damage) {
            tag.m_128405_(LAST_DAMAGE_TAG, damage);
        }
    }

    @SubscribeEvent
    public void onItemAttributes(ItemAttributeModifierEvent event) {
        if (!QualityConfig.isEnabled()) {
            return;
        }
        ItemStack stack = event.getItemStack();
        QualityType quality = ItemQuality.find(stack);
        if (quality == null) {
            return;
        }
        // Armor in its own slot: the damage percent scales the item's armor and toughness,
        // plus a flat armor bonus.
        if (ItemQuality.isArmor(stack)) {
            ArmorItem armor = (ArmorItem) stack.m_41720_();
            EquipmentSlot eq = armor.m_40402_();
            // Armor bonuses apply only when the event is for the armor's own slot.
            if (event.getSlotType() != eq) {
                return;
            }
            double damagePct = quality.getDamagePercent();
            if (damagePct != 0.0) {
                // The percent scales the item's own defense into a flat addition, e.g. 8 defense
                // at 0.25 adds 2 armor.
                double armorBonus = armor.m_40404_() * damagePct;
                if (armorBonus != 0.0) {
                    event.addModifier(Attributes.f_22284_, new AttributeModifier(
                            slotId("armor_pct", eq), "hardcore_region_difficulty:armor_quality", armorBonus,
                            AttributeModifier.Operation.ADDITION));
                }
                double toughness = armor.m_40405_() * damagePct;
                if (toughness != 0.0) {
                    event.addModifier(Attributes.f_22285_, new AttributeModifier(
                            slotId("toughness_pct", eq), "hardcore_region_difficulty:toughness_quality", toughness,
                            AttributeModifier.Operation.ADDITION));
                }
            }
            // Flat armor bonus.
            double extraArmor = quality.getArmorBonus();
            if (extraArmor != 0.0) {
                event.addModifier(Attributes.f_22284_, new AttributeModifier(
                        slotId("armor_flat", eq), "hardcore_region_difficulty:armor_bonus", extraArmor,
                        AttributeModifier.Operation.ADDITION));
            }
            return;
        }
        // Shields: armor bonus and movement speed in either hand, before the mainhand-only gate.
        if (ItemQuality.isShield(stack)) {
            // Shields get their bonuses in either hand, using per-hand UUIDs so both can apply.
            EquipmentSlot hand = event.getSlotType();
            if (hand == EquipmentSlot.OFFHAND || hand == EquipmentSlot.MAINHAND) {
                double extraArmor = quality.getArmorBonus();
                if (extraArmor != 0.0) {
                    event.addModifier(Attributes.f_22284_, new AttributeModifier(
                            slotId("shield_armor", hand), "hardcore_region_difficulty:shield_armor", extraArmor,
                            AttributeModifier.Operation.ADDITION));
                }
                double move = quality.getMoveSpeedPercent();
                if (move != 0.0) {
                // MULTIPLY_TOTAL scales the final movement speed by (1 + move).
                event.addModifier(Attributes.f_22279_, new AttributeModifier(
                            slotId("shield_move", hand), "hardcore_region_difficulty:shield_move", move,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            }
            return;
        }
        if (event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }
        double reach = quality.getReach();
        if (reach != 0.0) {
            if (ItemQuality.isWeapon(stack)) {
                // Both reach modifiers share REACH_ID; they target different attributes, so they
                // do not clash.
                event.addModifier(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(
                        REACH_ID, "hardcore_region_difficulty:quality_entity_reach", reach,
                        AttributeModifier.Operation.ADDITION));
            }
            if (ItemQuality.isTool(stack)) {
                event.addModifier(ForgeMod.BLOCK_REACH.get(), new AttributeModifier(
                        REACH_ID, "hardcore_region_difficulty:quality_block_reach", reach,
                        AttributeModifier.Operation.ADDITION));
            }
        }
        if (!ItemQuality.isWeapon(stack)) {
            return;
        }
        // Weapons: damage and attack speed as base multipliers.
        double damagePct = quality.getDamagePercent();
        if (damagePct != 0.0) {
            // MULTIPLY_BASE adds damagePct times the base attack damage.
            event.addModifier(Attributes.f_22281_, new AttributeModifier(
                    DAMAGE_ID, "hardcore_region_difficulty:quality_damage", damagePct,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
        double speedPct = quality.getSpeedPercent();
        if (speedPct != 0.0) {
            event.addModifier(Attributes.f_22283_, new AttributeModifier(
                    SPEED_ID, "hardcore_region_difficulty:quality_speed", speedPct,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }

    /** Scales arrow base damage: mob shots by region level, player shots by the launcher's
     *  quality damage percent. Each arrow is handled once. Server-only. */
    @SubscribeEvent
    public void onArrowJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) {
            return;
        }
        Entity entity = event.getEntity();
        if (!(entity instanceof AbstractArrow arrow)
                || !(arrow.m_19749_() instanceof LivingEntity shooter)) {
            return;
        }
        CompoundTag data = arrow.getPersistentData();
        // The persistent flag survives a rejoin, so the scaling is not applied twice when the
        // arrow is reloaded.
        if (data.m_128471_(ARROW_DONE_TAG)) {
            return; // already handled
        }
        if (!(shooter instanceof Player)) {
            // Mob shots: damage scales with the region level.
            int level = LocationMatcher.getDifficultyLevel(event.getLevel(), shooter.m_20183_());
            if (level > 1) {
                // Example: level 4 multiplies base damage by 1.3; level 1 or lower leaves it as
                // is.
                arrow.m_36781_(arrow.m_36789_() * (1.0 + (level - 1) * 0.1));
            }
            data.m_128379_(ARROW_DONE_TAG, true);
            return;
        }
        if (!QualityConfig.isEnabled()) {
            data.m_128379_(ARROW_DONE_TAG, true);
            return;
        }
        // Launcher: the item in use, else a ranged item in either hand.
        ItemStack shooterStack = shooter.m_21211_();
        if (!ItemQuality.isRanged(shooterStack)) shooterStack = shooter.m_21205_();
        if (!ItemQuality.isRanged(shooterStack)) shooterStack = shooter.m_21206_();
        // Marked done before the launcher check, so a player arrow is never rescaled later even if
        // none is found.
        data.m_128379_(ARROW_DONE_TAG, true);
        // A thrown trident has no launcher, so a bow or crossbow in a hand does not scale it.
        if (!ItemQuality.isRanged(shooterStack) || !ItemQuality.has(shooterStack) || arrow instanceof ThrownTrident) {
            return;
        }
        QualityType quality = ItemQuality.get(shooterStack);
        double damagePct = quality.getDamagePercent();
        if (damagePct != 0.0) {
            // The multiplier is kept at 0.1 or more, so a large negative percent cannot zero or
            // flip damage.
            arrow.m_36781_(arrow.m_36789_() * Math.max(0.1, 1.0 + damagePct));
        }
    }

    // Reset the draw carry when a ranged item starts being used.
    @SubscribeEvent
    public void onUseStart(LivingEntityUseItemEvent.Start event) {
        if (QualityConfig.isEnabled() && ItemQuality.isRanged(event.getItem())) {
            // The carry lives on the entity, not the item, so it is cleared at each draw start.
            event.getEntity().getPersistentData().m_128350_(DRAW_CARRY_TAG, 0f);
        }
    }

    @SubscribeEvent
    public void onUseTick(LivingEntityUseItemEvent.Tick event) {
        if (!QualityConfig.isEnabled()) {
            return;
        }
        ItemStack stack = event.getItem(); // ranged items only
        if (!ItemQuality.isRanged(stack) || !ItemQuality.has(stack)) {
            return;
        }
        QualityType quality = ItemQuality.get(stack);
        double speedPct = quality.getSpeedPercent();
        if (speedPct == 0.0) {
            return;
        }
        CompoundTag data = event.getEntity().getPersistentData();
        // The quality's draw speed shifts the remaining use duration by whole ticks, carrying
        // the fraction to the next tick.
        double speed = Math.max(0.1, 1.0 + speedPct);
        // Example: speed percent 0.25 adds 0.25 per tick, so every fourth tick cuts one extra tick
        // from the duration; negative percents lengthen it.
        double exact = speed - 1.0 + data.m_128457_(DRAW_CARRY_TAG);
        int delta = (int) exact;
        data.m_128350_(DRAW_CARRY_TAG, (float) (exact - delta));
        if (delta != 0) {
            event.setDuration(event.getDuration() - delta);
        }
    }

    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!QualityConfig.isEnabled()) {
            return;
        }
        Player player = event.getEntity();
        ItemStack mainhand = player.m_21205_();
        ItemStack offhand = player.m_21206_();
        // A quality shield in the offhand scales mining speed by its hold-mining percent.
        if (ItemQuality.isShield(offhand) && ItemQuality.has(offhand)) {
            double speedPct = ItemQuality.get(offhand).getHoldMiningPercent();
            if (speedPct != 0.0) {
                // The shield factor multiplies in first; a quality tool's factor is then applied
                // on top.
                event.setNewSpeed(event.getNewSpeed() * (float) Math.max(0.1, 1.0 + speedPct));
            }
        }
        // Mining percent of a quality tool in the main hand.
        if (!ItemQuality.has(mainhand) || !ItemQuality.isTool(mainhand)) {
            return;
        }
        QualityType quality = ItemQuality.get(mainhand);
        double minePct = quality.getMiningPercent();
        if (minePct == 0.0) {
            return;
        }
        // Floored at 0.1 so mining speed never reaches zero or goes negative.
        float factor = (float) Math.max(0.1, 1.0 + minePct);
        event.setNewSpeed(event.getNewSpeed() * factor);
    }

}
