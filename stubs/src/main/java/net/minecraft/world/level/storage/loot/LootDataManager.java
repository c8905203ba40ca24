// Stand-in for Minecraft's LootDataManager (the game is not available here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();

    // Host side.
    public void put(ResourceLocation id, LootTable table) {
        tables.put(id, table);
    }

    // getLootTable: the empty table for unknown ids.
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
