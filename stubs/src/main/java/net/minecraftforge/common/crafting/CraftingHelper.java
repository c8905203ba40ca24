// Stand-in for Forge's CraftingHelper (Forge is not available here): the registered data pack condition types.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public final class CraftingHelper {
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new LinkedHashMap<>();

    private CraftingHelper() {}

    public static synchronized IConditionSerializer<?> register(IConditionSerializer<?> serializer) {
        ResourceLocation id = serializer.getID();
        if (CONDITIONS.containsKey(id)) throw new IllegalStateException("Duplicate recipe condition serializer: " + id);
        CONDITIONS.put(id, serializer);
        return serializer;
    }

    // Host side: reads a condition object such as {"type": "ns:path", ...} with its registered serializer.
    public static synchronized ICondition getCondition(JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        IConditionSerializer<?> serializer = CONDITIONS.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown condition type: " + type);
        return serializer.read(json);
    }
}
