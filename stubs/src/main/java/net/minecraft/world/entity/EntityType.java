// Stand-in for Minecraft's EntityType (the game is not available here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Makes a new entity of a type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final String descriptionId;
    private final String displayName;

    /**
     * This stub does not keep the category argument, whereas the game's entity type stores its
     * category and reports it.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune,
                      String descriptionId, String displayName) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.descriptionId = descriptionId;
        this.displayName = displayName;
    }

    public static final TagKey<EntityType<?>> FORGE_BOSSES = TagKey.m_203882_(Registries.f_256939_,
        ResourceLocation.fromNamespaceAndPath("forge", "bosses"));

    // Vanilla types named by the mod, plus a few that the host summons.
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", "Lightning Bolt",
        LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, false, null);
    public static final EntityType<Monster> f_20565_ = register("ender_dragon", "Ender Dragon",
        Monster::new, MobCategory.MONSTER, 16.0F, 8.0F, true, living(200, -1, 0, 0.7));
    public static final EntityType<Monster> f_20496_ = register("wither", "Wither",
        Monster::new, MobCategory.MONSTER, 0.9F, 3.5F, true, living(300, 2, 4, 0.6));
    public static final EntityType<Monster> f_217015_ = register("warden", "Warden",
        Monster::new, MobCategory.MONSTER, 0.9F, 2.9F, false, living(500, 30, 0, 0.3));
    public static final EntityType<Monster> ZOMBIE = register("zombie", "Zombie",
        Monster::new, MobCategory.MONSTER, 0.6F, 1.95F, false, living(20, 3, 2, 0.23));
    public static final EntityType<Monster> SKELETON = register("skeleton", "Skeleton",
        Monster::new, MobCategory.MONSTER, 0.6F, 1.99F, false, living(20, 2, 0, 0.25));
    public static final EntityType<Monster> CREEPER = register("creeper", "Creeper",
        Monster::new, MobCategory.MONSTER, 0.6F, 1.7F, false, living(20, -1, 0, 0.25));
    public static final EntityType<Monster> SPIDER = register("spider", "Spider",
        Monster::new, MobCategory.MONSTER, 1.4F, 0.9F, false, living(16, 2, 0, 0.3));
    public static final EntityType<Monster> ENDERMAN = register("enderman", "Enderman",
        Monster::new, MobCategory.MONSTER, 0.6F, 2.9F, false, living(40, 7, 0, 0.3));
    public static final EntityType<Monster> WITHER_SKELETON = register("wither_skeleton", "Wither Skeleton",
        Monster::new, MobCategory.MONSTER, 0.7F, 2.4F, true, living(20, 4, 0, 0.25));
    public static final EntityType<Raider> PILLAGER = register("pillager", "Pillager",
        Raider::new, MobCategory.MONSTER, 0.6F, 1.95F, false, living(24, 5, 0, 0.35));
    public static final EntityType<Mob> COW = register("cow", "Cow",
        Mob::new, MobCategory.CREATURE, 0.9F, 1.4F, false, living(10, -1, 0, 0.2));
    public static final EntityType<Villager> VILLAGER = register("villager", "Villager",
        Villager::new, MobCategory.MISC, 0.6F, 1.95F, false, living(20, -1, 0, 0.5));
    public static final EntityType<Player> PLAYER = register("player", "Player",
        null, MobCategory.MISC, 0.6F, 1.8F, false, playerAttributes());
    public static final EntityType<ItemEntity> ITEM = register("item", "Item",
        ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false, null);
    public static final EntityType<AbstractArrow> ARROW = register("arrow", "Arrow",
        AbstractArrow::new, MobCategory.MISC, 0.5F, 0.5F, false, null);

    static {
        // This stub fixes the tag's members to these two types, whereas in the game the tag is
        // loaded from data packs, which may add more.
        BuiltInRegistries.f_256780_.addToTag(FORGE_BOSSES, f_20565_, f_20496_);
    }

    /** Default attributes of a living type; a negative attack damage leaves that attribute out. */
    private static AttributeSupplier living(double maxHealth, double attackDamage, double armor, double speed) {
        AttributeSupplier.Builder builder = AttributeSupplier.builder()
            .add(Attributes.f_22276_, maxHealth)
            .add(Attributes.f_22284_, armor)
            .add(Attributes.f_22285_)
            .add(Attributes.f_22279_, speed)
            .add(Attributes.f_22278_)
            .add(Attributes.f_22277_, 32.0);
        if (attackDamage >= 0) {
            builder.add(Attributes.f_22281_, attackDamage).add(Attributes.f_22283_);
        }
        return builder.build();
    }

    private static AttributeSupplier playerAttributes() {
        AttributeSupplier.Builder builder = AttributeSupplier.builder().add(Attributes.f_22281_, 1.0).add(Attributes.LUCK);
        living(20, -1, 0, 0.1).baseValues().forEach(builder::add);
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String path, String displayName, EntityFactory<T> factory,
                                                             MobCategory category, float width, float height,
                                                             boolean fireImmune, AttributeSupplier attributes) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, fireImmune,
            "entity.minecraft." + path, displayName);
        BuiltInRegistries.f_256780_.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), type);
        if (attributes != null) {
            // Default attributes are recorded here as each type is registered, whereas in the game
            // they come from a built-in table plus Forge's attribute creation event.
            DefaultAttributes.put((EntityType<? extends LivingEntity>) type, attributes);
        }
        return type;
    }

    /** create: a new entity in the level, or null for types the host makes itself (players). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getDescription: the type's translatable name. */
    public Component m_20676_() {
        // Falls back to the display name when no translation exists, whereas the game's version is
        // a plain translatable component with no fallback.
        return Component.translatableWithFallback(descriptionId, displayName);
    }

    /** is(tag): answered by the entity type registry. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.f_256780_.m_263177_(this).m_203656_(tag);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return id != null ? id.toString() : descriptionId;
    }
}
