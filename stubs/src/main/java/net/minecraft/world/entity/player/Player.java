// Stand-in for Minecraft's Player (the game is not available here): only what the mod calls.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** experienceLevel */
    public int f_36078_;
    /** The menu the player has open, null for none. */
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    /** A player with the offline-mode UUID of the name. */
    public Player(Level level, String name) {
        this(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** getName: the player's name. */
    @Override
    public Component m_7755_() {
        return Component.literal(name);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getLuck */
    public float m_36336_() {
        AttributeInstance luck = m_21051_(Attributes.LUCK);
        return luck == null ? 0.0F : (float) luck.m_22135_();
    }

    /** giveExperienceLevels: negative amounts take levels, never below 0. */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.getBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setBySlot(slot, stack);
    }

    /** Drops a stack at the player's feet. */
    public ItemEntity drop(ItemStack stack) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        m_9236_().m_7967_(entity);
        return entity;
    }

    @Override
    protected boolean removeWhenDead() {
        return false;
    }

    /** A tick, wrapped in Forge's player tick events (start and end), as Forge's game does. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Opens the provider's menu (closing an open one first) and posts Forge's container open
     * event; empty when the provider makes no menu.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    /** Host: closes the open menu (its removed hook hands items back). */
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        containerMenu = null;
        if (menu != null) {
            menu.m_6877_(this);
        }
    }

    /** attack: a melee hit on the target with the held weapon, then its enchantment effects. */
    public boolean attack(Entity target) {
        boolean hit = target.m_6469_(m_269291_().playerAttack(this), meleeDamageAgainst(target));
        if (hit) {
            doEnchantDamageEffects(target);
        }
        return hit;
    }
}
