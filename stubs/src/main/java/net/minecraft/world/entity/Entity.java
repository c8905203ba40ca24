// Stand-in for Minecraft's Entity (the game is not available here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private final RandomSource random = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private boolean removed;
    /** Ticks lived; the mod reads both names, so both are kept in step by tick(). */
    public int f_19797_;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    /** Host: moves the entity to another level. */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo */
    public void m_6027_(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** blockPosition: the block the entity stands in. */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public BlockPos blockPosition() {
        return m_20183_();
    }

    /** getBbWidth */
    public float m_20205_() {
        return type.getWidth();
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.getHeight();
    }

    /** getBoundingBox: centred on x/z, from the feet up. */
    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** Forge's per-entity data that mods may write to. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** getName: the custom name, else the type's name. */
    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    /** setCustomName */
    public void m_6593_(Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    /** setCustomNameVisible */
    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    /** setSecondsOnFire: never shortens a longer burn. */
    public void m_20254_(int seconds) {
        // Fire protection does not shorten a living entity's burn here, as it does in Minecraft.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    /** fireImmune */
    public boolean m_5825_() {
        return type.fireImmune();
    }

    /** damageSources */
    public DamageSources m_269291_() {
        // One set is shared by every entity here; Minecraft takes them from the entity's level.
        return DAMAGE_SOURCES;
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks the entity removed; its level drops it. */
    public void discard() {
        removed = true;
    }

    /** One game tick: counts age and burns down fire (one damage a second unless immune). */
    public void tick() {
        f_19797_++;
        tickCount = f_19797_;
        // A fire-immune entity burns off one fire tick per tick here; Minecraft takes four.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !m_5825_()) {
                m_6469_(m_269291_().onFire(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "' " + type + " at " + String.format(java.util.Locale.ROOT, "%.1f, %.1f, %.1f", x, y, z) + "]";
    }
}
