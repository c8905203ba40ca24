// Stand-in for Minecraft's MinecraftServer (the game is not available here): only what the mod calls.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

// Holds levels, players, registries, recipes, loot tables and the command dispatcher; ticks levels.
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ReloadableServerResources resources = new ReloadableServerResources(new RecipeManager(), new LootDataManager());
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess m_206579_() { return registryAccess; }

    // Host side: creates a level and records its stem in the dimension registry.
    public ServerLevel createLevel(ResourceKey<Level> key, LevelStem stem, Holder<Biome> defaultBiome) {
        Registry<LevelStem> stems = registryAccess.<LevelStem>m_6632_(Registries.f_256862_)
                .orElseGet(() -> registryAccess.add(new Registry<>(Registries.f_256862_)));
        stems.register(key.m_135782_(), stem);
        ServerLevel level = new ServerLevel(this, key, defaultBiome);
        levels.put(key, level);
        return level;
    }

    public Iterable<ServerLevel> m_129785_() { return Collections.unmodifiableCollection(levels.values()); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public RecipeManager m_129894_() { return resources.m_206887_(); }

    public LootDataManager m_278653_() { return resources.m_278653_(); }

    public ReloadableServerResources serverResources() { return resources; }

    public CommandDispatcher<CommandSourceStack> commandDispatcher() { return dispatcher; }

    // Players: the host logs a player in (it joins its level) and out.
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().m_7967_(player);
    }

    public List<ServerPlayer> players() { return Collections.unmodifiableList(players); }

    // Queues a task for the server thread; it runs at the start of the next tick.
    public void execute(Runnable task) {
        // Always queued here; Minecraft runs the task at once when called on the server thread.
        tasks.add(task);
    }

    // One server tick, between Forge's ServerTickEvent START and END: queued tasks run, then every level ticks.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
