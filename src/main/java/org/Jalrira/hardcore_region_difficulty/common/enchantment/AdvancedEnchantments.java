package org.Jalrira.hardcore_region_difficulty.common.enchantment;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.Jalrira.hardcore_region_difficulty.forge.ForgeConfig;

/**
 * Registry of the mod's advanced enchantments and the pools they are drawn from.
 */
public class AdvancedEnchantments {

    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
        DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "hardcore_region_difficulty");

    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private static final EquipmentSlot[] MAINHAND = { EquipmentSlot.MAINHAND };

    // Armor enchantments

    /** Advanced Protection. */
    public static final RegistryObject<Enchantment> ADVANCED_PROTECTION =
        ENCHANTMENTS.register("advanced_protection", () ->
            new AdvancedProtectionEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR, ARMOR_SLOTS));

    /** Advanced Thorns. */
    public static final RegistryObject<Enchantment> ADVANCED_THORNS =
        ENCHANTMENTS.register("advanced_thorns", () ->
            new AdvancedThornsEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR, ARMOR_SLOTS));

    /** Advanced Feather Falling: extra fall damage protection, boots only. */
    public static final RegistryObject<Enchantment> ADVANCED_FEATHER_FALLING =
        ENCHANTMENTS.register("advanced_feather_falling", () ->
            new AdvancedFeatherFallingEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR_FEET,
                new EquipmentSlot[]{ EquipmentSlot.FEET }));

    // Weapon enchantments

    /** Advanced Sharpness. */
    public static final RegistryObject<Enchantment> ADVANCED_SHARPNESS =
        ENCHANTMENTS.register("advanced_sharpness", () ->
            new AdvancedSharpnessEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND));

    /** Advanced Fire Aspect: longer burn time. */
    public static final RegistryObject<Enchantment> ADVANCED_FIRE_ASPECT =
        ENCHANTMENTS.register("advanced_fire_aspect", () ->
            new AdvancedFireAspectEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND));

    /** Advanced Knockback. */
    public static final RegistryObject<Enchantment> ADVANCED_KNOCKBACK =
        ENCHANTMENTS.register("advanced_knockback", () ->
            new AdvancedKnockbackEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND));

    /** Advanced Looting. */
    public static final RegistryObject<Enchantment> ADVANCED_LOOTING =
        ENCHANTMENTS.register("advanced_looting", () ->
            new AdvancedLootingEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND));

    /** Swift Strike: the common-rarity enchant. */
    public static final RegistryObject<Enchantment> SWIFT_STRIKE =
        ENCHANTMENTS.register("swift_strike", () ->
            new SwiftStrikeEnchantment(Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, MAINHAND));

    /** Armor Piercing. */
    public static final RegistryObject<Enchantment> ARMOR_PIERCING =
        ENCHANTMENTS.register("armor_piercing", () ->
            new ArmorPiercingEnchantment(Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, MAINHAND));

    /** True Damage: very rare. */
    public static final RegistryObject<Enchantment> TRUE_DAMAGE =
        ENCHANTMENTS.register("true_damage", () ->
            new TrueDamageEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, MAINHAND));

    // Bow, tool and durability enchantments

    /** Advanced Power. */
    public static final RegistryObject<Enchantment> ADVANCED_POWER =
        ENCHANTMENTS.register("advanced_power", () ->
            new AdvancedPowerEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BOW, MAINHAND));

    /** Advanced Efficiency. */
    public static final RegistryObject<Enchantment> ADVANCED_EFFICIENCY =
        ENCHANTMENTS.register("advanced_efficiency", () ->
            new AdvancedEfficiencyEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.DIGGER, MAINHAND));

    /** Advanced Unbreaking. */
    public static final RegistryObject<Enchantment> ADVANCED_UNBREAKING =
        ENCHANTMENTS.register("advanced_unbreaking", () ->
            new AdvancedUnbreakingEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE,
                new EquipmentSlot[]{ EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
                    EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }));

    /** Registered mod enchantments except Armor Piercing, regardless of config toggles. */
    public static List<Enchantment> all() {
        // This list ignores the config toggles and leaves out Armor Piercing, but it still drops
        // entries that are not registered yet.
        return Stream.of(ADVANCED_PROTECTION, ADVANCED_THORNS, ADVANCED_FEATHER_FALLING,
            ADVANCED_SHARPNESS, ADVANCED_FIRE_ASPECT, ADVANCED_KNOCKBACK, ADVANCED_LOOTING,
            ADVANCED_POWER, ADVANCED_EFFICIENCY, ADVANCED_UNBREAKING, SWIFT_STRIKE, TRUE_DAMAGE)
            .filter(RegistryObject::isPresent).map(RegistryObject::get).toList();
    }

    /** Default loot pool: the enabled advanced enchants plus Swift Strike. */
    public static List<Enchantment> lootPool() {
        // The loot pool never holds True Damage or Armor Piercing, and every entry must pass its
        // config toggle.
        return present(ADVANCED_PROTECTION, ADVANCED_THORNS, ADVANCED_FEATHER_FALLING,
            ADVANCED_SHARPNESS, ADVANCED_FIRE_ASPECT, ADVANCED_KNOCKBACK,
            ADVANCED_LOOTING, ADVANCED_POWER, ADVANCED_EFFICIENCY, ADVANCED_UNBREAKING, SWIFT_STRIKE);
    }

    /** The enabled advanced enchants, without Swift Strike and True Damage. */
    public static List<Enchantment> advancedPool() {
        return present(ADVANCED_PROTECTION, ADVANCED_THORNS, ADVANCED_FEATHER_FALLING,
            ADVANCED_SHARPNESS, ADVANCED_FIRE_ASPECT, ADVANCED_KNOCKBACK,
            ADVANCED_LOOTING, ADVANCED_POWER, ADVANCED_EFFICIENCY, ADVANCED_UNBREAKING);
    }

    /** The normal pool: Swift Strike only, when enabled. */
    public static List<Enchantment> normalPool() {
        return present(SWIFT_STRIKE);
    }

    @SafeVarargs
    private static List<Enchantment> present(RegistryObject<Enchantment>... objs) {
        // isPresent is checked before get, so an enchantment that is not registered is left out
        // instead of failing.
        return Stream.of(objs).filter(o -> o.isPresent() && isEnabled(o.get())).map(RegistryObject::get).toList();
    }

    /** Whether the given mod enchantment is enabled (master toggle + its own toggle). Non-mod enchants never are. */
    public static boolean isEnabled(Enchantment enchantment) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        // Only ids in this mod's namespace can count as enabled, so vanilla or other mods'
        // enchantments always give false.
        return key != null && key.m_135827_().equals("hardcore_region_difficulty")
            && isEnabled(key.m_135815_());
    }

    /**
     * Whether the mod enchantment with the given registry id path is enabled in the forge config.
     * If the forge config isn't loaded yet, the enchant is treated as enabled rather than throwing.
     */
    public static boolean isEnabled(String id) {
        try {
            // When the master toggle is off, every mod enchantment is disabled whatever its own
            // toggle says.
            if (!ForgeConfig.ENCHANTMENTS_ENABLED.get()) return false;
            ForgeConfigSpec.BooleanValue toggle = ForgeConfig.ENCHANT_TOGGLES.get(id);
            // An id without a toggle entry counts as enabled.
            return toggle == null || toggle.get();
        } catch (IllegalStateException configNotLoadedYet) {
            // Until the config is loaded, every enchantment counts as enabled, so early calls in
            // startup do not throw.
            return true;
        }
    }

    /** Whether the given registry object's enchantment is enabled (false while unregistered). */
    public static boolean isEnabled(RegistryObject<Enchantment> enchantment) {
        return enchantment.isPresent() && isEnabled(enchantment.get());
    }

    /** Advanced-enchant level on a stack, or 0 when the enchant is disabled or unregistered. */
    public static int levelOf(ItemStack stack, RegistryObject<Enchantment> enchantment) {
        // A disabled enchantment reads as level 0 even on items that already carry it, so turning
        // a toggle off removes its effect without changing the items.
        if (stack.m_41619_() || !enchantment.isPresent() || !isEnabled(enchantment.get())) return 0;
        return EnchantmentHelper.m_44843_(enchantment.get(), stack);
    }

}
