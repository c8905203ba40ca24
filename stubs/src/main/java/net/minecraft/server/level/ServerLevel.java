// Stand-in for Minecraft's ServerLevel (the game is not available here): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;

public class ServerLevel extends Level {
    // Chunks within this many chunks of a player are kept loaded at each tick.
    public static final int PLAYER_CHUNK_RADIUS = 2;

    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager();
    private final List<String> particleLog = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<Biome> defaultBiome) {
        super(dimension, false, server.m_206579_(), defaultBiome);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override public RegistryAccess m_9598_() { return server.m_206579_(); }

    @Override public RecipeManager m_7465_() { return server.m_129894_(); }

    public StructureManager m_215010_() { return structureManager; }

    public Iterable<Entity> m_8583_() { return entities(); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    // sendParticles: recorded, and answered with the number of players in the level (who would see them).
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        // Counts every player in the level; Minecraft counts only those it sent the particles to,
        // within 32 blocks.
        particleLog.add(count + "x " + particle.getType() + " at " + x + " " + y + " " + z);
        return players().size();
    }

    public List<String> particleLog() { return Collections.unmodifiableList(particleLog); }

    // Host side: loads the chunks around a position (as a player standing there would).
    public void loadAround(BlockPos pos) {
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        for (int x = cx - PLAYER_CHUNK_RADIUS; x <= cx + PLAYER_CHUNK_RADIUS; x++) {
            for (int z = cz - PLAYER_CHUNK_RADIUS; z <= cz + PLAYER_CHUNK_RADIUS; z++) m_7726_().load(x, z);
        }
    }

    @Override
    public boolean m_7967_(Entity entity) {
        boolean added = super.m_7967_(entity);
        if (added && entity instanceof ServerPlayer) loadAround(entity.m_20183_());
        return added;
    }

    @Override
    public void tick() {
        for (ServerPlayer p : players()) loadAround(p.m_20183_());
        super.tick();
    }
}
