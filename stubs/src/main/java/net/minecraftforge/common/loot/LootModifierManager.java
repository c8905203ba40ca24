// Stand-in for Forge's LootModifierManager (Forge is not available here): loads the global loot modifiers from the data files.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootModifierManager {
    private static List<IGlobalLootModifier> modifiers = List.of();

    private LootModifierManager() {}

    // Host side, on data reload: every entry of data/forge/loot_modifiers/global_loot_modifiers.json on the classpath,
    // decoded with the codec registered under its "type".
    public static List<IGlobalLootModifier> load() {
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        JsonObject index = read("forge", "global_loot_modifiers");
        if (index != null) {
            for (JsonElement entry : index.getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                JsonObject json = read(id.m_135827_(), id.m_135815_());
                if (json == null) throw new IllegalStateException("Missing loot modifier " + id);
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(type);
                if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type);
                loaded.add(codec.parse(json).getOrThrow());
            }
        }
        modifiers = List.copyOf(loaded);
        return modifiers;
    }

    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : modifiers) loot = modifier.apply(loot, context);
        return loot;
    }

    private static JsonObject read(String namespace, String path) {
        String name = "/data/" + namespace + "/loot_modifiers/" + path + ".json";
        try (InputStream in = LootModifierManager.class.getResourceAsStream(name)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
