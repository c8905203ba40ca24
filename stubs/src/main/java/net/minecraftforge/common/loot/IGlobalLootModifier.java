// Stand-in for Forge's IGlobalLootModifier (Forge is not available here): changes generated loot.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    // The stand-in has no JSON form for loot conditions, so only an empty "conditions" list reads or writes.
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(conditions -> {
        if (conditions.length > 0) throw new IllegalArgumentException("Loot conditions have no JSON form in the stand-in");
        return new JsonArray();
    }, json -> !json.isJsonArray() ? DataResult.error("conditions must be a list: " + json)
            : json.getAsJsonArray().isEmpty() ? DataResult.success(new LootItemCondition[0])
            : DataResult.error("Loot conditions have no JSON form in the stand-in: " + json));

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
