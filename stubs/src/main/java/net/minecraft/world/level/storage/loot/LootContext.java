// Stand-in for Minecraft's LootContext (the game is not available here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final float luck;
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();
    /**
     * Set only by the constructor here; Forge's LootContext also offers setQueriedLootTableId to
     * fill it in later.
     */
    private ResourceLocation queriedLootTableId;

    public LootContext(ServerLevel level, RandomSource random, float luck, ResourceLocation queriedLootTableId) {
        this.level = level;
        this.random = random;
        this.luck = luck;
        this.queriedLootTableId = queriedLootTableId;
    }

    // Host side.
    public <T> LootContext withParam(LootContextParam<T> param, T value) {
        params.put(param, value);
        return this;
    }

    public ServerLevel m_78952_() { return level; }

    public RandomSource m_230907_() { return random; }

    public float m_78945_() { return luck; }

    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { return (T) params.get(param); }

    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
}
