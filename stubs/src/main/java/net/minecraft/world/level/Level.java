// Stand-in for Minecraft's Level (the game is not available here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.BlockEvent;

// A dimension: key, biomes by chunk column, loaded chunks with blocks and block entities,
// entities and game time.
public class Level {
    public final boolean f_46443_;
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private Holder<Biome> defaultBiome;
    protected final List<Entity> entities = new ArrayList<>();
    private final List<String> soundLog = new ArrayList<>();
    private RecipeManager recipeManager = new RecipeManager();
    private long gameTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess, Holder<Biome> defaultBiome) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
        this.registryAccess = registryAccess;
        this.defaultBiome = defaultBiome;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public ResourceKey<Level> dimension() { return m_46472_(); }

    public boolean m_5776_() { return f_46443_; }

    public boolean isClientSide() { return m_5776_(); }

    public MinecraftServer m_7654_() { return null; }

    public RegistryAccess m_9598_() { return registryAccess; }

    public RecipeManager m_7465_() { return recipeManager; }

    public long m_46467_() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    // Biomes: one per chunk column, else the level's default.
    public Holder<Biome> m_204166_(BlockPos pos) {
        // One biome per chunk column here; the game holds biomes per 4-block cell, so they can
        // change inside a chunk and with height.
        return biomes.getOrDefault(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4), defaultBiome);
    }

    public Holder<Biome> getBiome(BlockPos pos) { return m_204166_(pos); }

    public void setBiome(ChunkPos chunk, Holder<Biome> biome) { biomes.put(chunk.m_45588_(), biome); }

    // Chunks and blocks.
    public ChunkSource m_7726_() { return chunkSource; }

    public boolean m_46805_(BlockPos pos) {
        return chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    // getBlockState: air where no chunk is loaded.
    public BlockState m_8055_(BlockPos pos) {
        // The game's getBlockState fetches the chunk through getChunk, loading it if needed; this
        // stub never loads and answers air instead.
        var chunk = chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? Blocks.AIR.m_49966_() : chunk.m_8055_(pos);
    }

    // Host side: sets a block (world generation, no events).
    public void setBlock(BlockPos pos, BlockState state) {
        chunkSource.load(pos.m_123341_() >> 4, pos.m_123343_() >> 4).setBlockState(pos, state);
    }

    // Host side: an entity places a block; Forge's EntityPlaceEvent can cancel it (the old block stays).
    public boolean placeBlock(BlockPos pos, BlockState state, Entity placer) {
        BlockState before = m_8055_(pos);
        setBlock(pos, state);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, pos, state))) {
            setBlock(pos, before);
            return false;
        }
        return true;
    }

    // Host side: a player breaks a block; Forge's BreakEvent can cancel it.
    public boolean breakBlock(BlockPos pos, Player player) {
        BlockState state = m_8055_(pos);
        if (state.m_60713_(Blocks.AIR) || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, state))) return false;
        setBlock(pos, Blocks.AIR.m_49966_());
        return true;
    }

    // Entities: addFreshEntity posts Forge's EntityJoinLevelEvent (cancelled = not added).
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public List<Entity> entities() { return Collections.unmodifiableList(entities); }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            // Only class, removal and box are checked; the game's two-argument getEntitiesOfClass
            // also leaves out spectators.
            if (type.isInstance(e) && !e.isRemoved() && e.m_20191_().intersects(box)) out.add(type.cast(e));
        }
        return out;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Nothing is played: the call only adds a line to the sound log, where the game sends the
        // sound to nearby players.
        soundLog.add(sound.getLocation() + " (" + source.name().toLowerCase() + ") at "
                + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
    }

    public List<String> soundLog() { return Collections.unmodifiableList(soundLog); }

    // One game tick: time advances, every entity ticks, removed entities leave.
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) removeEntity(e);
        }
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
