// Stand-in for Minecraft's Items (the game is not available here): the items the mod names plus a handful, registered at class load.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    private static final Registry<Item> R = BuiltInRegistries.f_257033_;

    /**
     * A plain Item here, where the game registers air as an AirItem tied to the air block.
     */
    public static final Item AIR = R.register("air", new Item(new Item.Properties()));
    /** Stick. */
    public static final Item f_42398_ = R.register("stick", new Item(new Item.Properties()));
    public static final Item STRING = R.register("string", new Item(new Item.Properties()));
    /** Emerald. */
    public static final Item f_42616_ = R.register("emerald", new Item(new Item.Properties()));
    public static final Item DIAMOND = R.register("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = R.register("iron_ingot", new Item(new Item.Properties()));
    public static final Item ARROW = R.register("arrow", new Item(new Item.Properties()));
    public static final Item BOOK = R.register("book", new Item(new Item.Properties()));
    /** Enchanted book. */
    public static final Item f_42690_ = R.register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));

    public static final Item IRON_SWORD = R.register("iron_sword",
        new SwordItem(5.0F, -2.4F, new Item.Properties().durability(250).repairWith(IRON_INGOT)));
    public static final Item DIAMOND_SWORD = R.register("diamond_sword",
        new SwordItem(6.0F, -2.4F, new Item.Properties().durability(1561).repairWith(DIAMOND)));
    public static final Item IRON_AXE = R.register("iron_axe",
        new AxeItem(8.0F, -3.1F, new Item.Properties().durability(250).repairWith(IRON_INGOT)));
    public static final Item DIAMOND_AXE = R.register("diamond_axe",
        new AxeItem(8.0F, -3.0F, new Item.Properties().durability(1561).repairWith(DIAMOND)));
    public static final Item IRON_PICKAXE = R.register("iron_pickaxe",
        new DiggerItem(3.0F, -2.8F, new Item.Properties().durability(250).repairWith(IRON_INGOT)));
    public static final Item DIAMOND_PICKAXE = R.register("diamond_pickaxe",
        new DiggerItem(4.0F, -2.8F, new Item.Properties().durability(1561).repairWith(DIAMOND)));
    public static final Item BOW = R.register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item CROSSBOW = R.register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item SHIELD = R.register("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item IRON_CHESTPLATE = R.register("iron_chestplate",
        new ArmorItem(EquipmentSlot.CHEST, 6, 0.0F, new Item.Properties().durability(240).repairWith(IRON_INGOT)));
    public static final Item DIAMOND_HELMET = R.register("diamond_helmet",
        new ArmorItem(EquipmentSlot.HEAD, 3, 2.0F, new Item.Properties().durability(363).repairWith(DIAMOND)));
    public static final Item DIAMOND_CHESTPLATE = R.register("diamond_chestplate",
        new ArmorItem(EquipmentSlot.CHEST, 8, 2.0F, new Item.Properties().durability(528).repairWith(DIAMOND)));
    public static final Item DIAMOND_LEGGINGS = R.register("diamond_leggings",
        new ArmorItem(EquipmentSlot.LEGS, 6, 2.0F, new Item.Properties().durability(495).repairWith(DIAMOND)));
    public static final Item DIAMOND_BOOTS = R.register("diamond_boots",
        new ArmorItem(EquipmentSlot.FEET, 3, 2.0F, new Item.Properties().durability(429).repairWith(DIAMOND)));

    static {
        // Forge's item tag data for sticks.
        R.addToTag(TagKey.m_203882_(Registries.ITEM, new ResourceLocation("forge", "rods")), f_42398_);
        // The game fills tags from data packs when data loads, so they hold nothing before that;
        // here the stick is in both Forge rod tags from class load on, with no data loaded.
        R.addToTag(TagKey.m_203882_(Registries.ITEM, new ResourceLocation("forge", "rods/wooden")), f_42398_);
    }

    private Items() {}
}
