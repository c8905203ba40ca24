// Stand-in for Minecraft's LivingEntity (the game is not available here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;

public abstract class LivingEntity extends Entity {
    private static final AttributeSupplier FALLBACK_ATTRIBUTES = AttributeSupplier.builder()
        .add(Attributes.f_22276_).add(Attributes.f_22284_).add(Attributes.f_22285_)
        .add(Attributes.f_22279_).add(Attributes.f_22278_).build();

    private final AttributeMap attributes;
    private float health;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** Copies of the stacks whose attribute modifiers are currently applied, per slot. */
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;
    private final List<ItemStack> deathLoot = new ArrayList<>();
    private boolean dead;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22301_(type) ? DefaultAttributes.m_22297_(type) : FALLBACK_ATTRIBUTES);
        this.health = m_21233_();
    }

    // --- health ---

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth: kept between 0 and the max health. */
    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** heal: only a living entity heals. */
    public void m_5634_(float amount) {
        // Forge's heal event is not posted here.
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0F;
    }

    // --- attributes ---

    /** getAttributes */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getAttribute: null when this entity lacks it. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    private AttributeInstance require(Attribute attribute) {
        AttributeInstance instance = attributes.getInstance(attribute);
        if (instance == null) {
            throw new IllegalArgumentException(m_6095_() + " has no attribute " + attribute);
        }
        return instance;
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return require(attribute).m_22135_();
    }

    /** getAttributeBaseValue */
    public double m_21172_(Attribute attribute) {
        return require(attribute).m_22115_();
    }

    /** getArmorValue: whole armor points. */
    public int m_21230_() {
        AttributeInstance armor = attributes.getInstance(Attributes.f_22284_);
        return armor == null ? 0 : (int) Math.floor(armor.m_22135_());
    }

    /** What damage enchantments look at (undead, arthropod ...). */
    public MobType getMobType() {
        return MobType.UNDEFINED;
    }

    // --- effects ---

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    /** addEffect with the entity that caused it: a stronger or longer effect replaces the current one. */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        // No Forge effect events fire here. A weaker but longer effect is simply lost, while
        // Minecraft keeps it hidden underneath the stronger one.
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current != null) {
            boolean stronger = effect.m_19564_() > current.m_19564_();
            boolean longer = effect.m_19564_() == current.m_19564_() && !current.isInfinite()
                && (effect.isInfinite() || effect.getDuration() > current.getDuration());
            if (!stronger && !longer) {
                return false;
            }
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    /** getEffect: null when the effect is not active. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    // --- equipment ---

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack getMainHandItem() {
        return m_21205_();
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** getUseItem: the item being drawn or eaten, else empty. */
    public ItemStack m_21211_() {
        return useItem;
    }

    /**
     * Swaps the attribute modifiers of changed equipment: the old stack's come off, the new
     * stack's go on (Forge's item attribute event included). Runs every tick.
     */
    public void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = appliedEquipment.getOrDefault(slot, ItemStack.f_41583_);
            // Forge's equipment change event is not posted here.
            if (ItemStack.matches(before, now)) continue;
            if (!before.m_41619_()) {
                before.getAttributeModifiers(slot).forEach((attribute, modifier) -> {
                    AttributeInstance instance = m_21051_(attribute);
                    if (instance != null) instance.m_22120_(modifier.getId());
                });
            }
            if (!now.m_41619_()) {
                now.getAttributeModifiers(slot).forEach((attribute, modifier) -> {
                    AttributeInstance instance = m_21051_(attribute);
                    if (instance != null && instance.m_22111_(modifier.getId()) == null) instance.addTransientModifier(modifier);
                });
            }
            appliedEquipment.put(slot, now.m_41777_());
        }
    }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS),
            m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    /** broadcastBreakEvent: the break animation is client-side only, so the server has nothing to do. */
    public void m_21166_(EquipmentSlot slot) {
    }

    // --- combat ---

    /** getLastHurtByMob */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** getKillCredit: the last player that hurt this, else the last mob. */
    public LivingEntity m_21232_() {
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    /** Host: stacks dropped (as item entities) when this entity dies. */
    public List<ItemStack> getDeathLoot() {
        return deathLoot;
    }

    /**
     * hurt: fires Forge's hurt event, takes off armor, resistance and protection, fires the
     * damage event, lowers health and dies at 0.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // There are no invulnerability ticks, absorption, shield blocking or knockback here.
        // Unlike Minecraft, every hit lands in full, straight away.
        if (m_9236_().f_46443_ || isRemoved() || health <= 0.0F) {
            return false;
        }
        if (source.m_276093_(DamageTypes.ON_FIRE) && (m_5825_() || hasEffect(MobEffects.f_19607_))) {
            return false;
        }
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurtEvent) || hurtEvent.getAmount() <= 0.0F) {
            return false;
        }
        float damage = hurtEvent.getAmount();
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            AttributeInstance toughness = m_21051_(Attributes.f_22285_);
            // Armor is not worn down here; in Minecraft the hit also damages the armor pieces.
            damage = CombatRules.m_19272_(damage, m_21230_(), toughness == null ? 0.0F : (float) toughness.m_22135_());
        }
        if (!source.m_269533_(DamageTypeTags.f_268437_)) {
            MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
            if (resistance != null && !source.m_269533_(DamageTypeTags.f_268630_)) {
                damage *= Math.max(25 - (resistance.m_19564_() + 1) * 5, 0) / 25.0F;
            }
            int protection = EnchantmentHelper.m_44856_(m_6168_(), source);
            if (damage > 0.0F && protection > 0) {
                damage = CombatRules.m_19269_(damage, protection);
            }
        }
        damage = Math.max(damage, 0.0F);
        LivingDamageEvent damageEvent = new LivingDamageEvent(this, source, damage);
        if (MinecraftForge.EVENT_BUS.post(damageEvent)) {
            return false;
        }
        damage = damageEvent.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker) {
            // Both attackers are kept until replaced here; Minecraft forgets them 100 ticks after
            // their last hit, so a player's kill stays "recent" for good.
            lastHurtByMob = attacker;
            if (attacker instanceof Player player) {
                lastHurtByPlayer = player;
            }
        }
        if (damage > 0.0F) {
            m_21153_(health - damage);
        }
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    /**
     * After this entity hit a target (melee or with its arrow): the target's armor enchantments
     * react to it (thorns), then its weapon's enchantments act on the target (fire aspect).
     * Runs from the attack, not from hurt, so reflected damage does not reflect again.
     */
    public void doEnchantDamageEffects(Entity target) {
        if (target instanceof LivingEntity victim) {
            for (ItemStack armor : victim.m_6168_()) {
                if (armor.m_41619_()) continue;
                for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(armor).entrySet()) {
                    e.getKey().m_7675_(victim, this, e.getValue());
                }
            }
        }
        ItemStack weapon = m_21205_();
        if (weapon.m_41619_()) return;
        for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(weapon).entrySet()) {
            e.getKey().m_7677_(this, target, e.getValue());
        }
    }

    /** Melee damage this entity deals to the target: attack damage plus the weapon's damage enchantments. */
    protected float meleeDamageAgainst(Entity target) {
        float damage = m_21204_().m_22171_(Attributes.f_22281_) ? (float) m_21133_(Attributes.f_22281_) : 0.0F;
        MobType targetType = target instanceof LivingEntity living ? living.getMobType() : MobType.UNDEFINED;
        for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(m_21205_()).entrySet()) {
            damage += e.getKey().m_7335_(e.getValue(), targetType);
        }
        return damage;
    }

    /** die: Forge's death event, then the drops (Forge's looting and drops events). */
    protected void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        LootingLevelEvent looting = new LootingLevelEvent(this, source, 0);
        MinecraftForge.EVENT_BUS.post(looting);
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : deathLoot) {
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack.m_41777_()));
        }
        LivingDropsEvent dropsEvent = new LivingDropsEvent(this, source, drops, looting.getLootingLevel(), lastHurtByPlayer != null);
        if (!MinecraftForge.EVENT_BUS.post(dropsEvent)) {
            for (ItemEntity drop : dropsEvent.getDrops()) {
                m_9236_().m_7967_(drop);
            }
        }
    }

    /** Whether the entity leaves its level 20 ticks after dying (players stay until they respawn). */
    protected boolean removeWhenDead() {
        return true;
    }

    /** A tick: effects count down, Forge's living tick event, and a dead entity is removed after 20 ticks. */
    @Override
    public void tick() {
        super.tick();
        detectEquipmentUpdates();
        if (health > m_21233_()) {
            health = m_21233_();
        }
        // Effects only count down here. Unlike Minecraft, regeneration, poison and the like do
        // nothing each tick.
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (dead || health <= 0.0F) {
            if (++deathTime >= 20 && removeWhenDead()) {
                discard();
            }
            return;
        }
        // Here it is posted last, and cancelling it does nothing. Forge posts it first, even for
        // dying entities, and a cancel skips the whole tick.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }
}
