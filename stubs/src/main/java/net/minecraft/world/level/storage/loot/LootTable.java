// Stand-in for Minecraft's LootTable (the game is not available here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraftforge.common.loot.LootModifierManager;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A single pool: `rolls` weighted draws, each giving one entry's item with a count in [min, max].
public class LootTable {
    public record Entry(Item item, int weight, int min, int max) {}

    public static final LootTable f_79105_ = new LootTable(0, List.of());

    private final int rolls;
    private final List<Entry> entries;

    public LootTable(int rolls, List<Entry> entries) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
    }

    // getRandomItems: rolls the table and hands each stack to the consumer.
    public void m_79131_(LootContext context, Consumer<ItemStack> output) {
        // Weights ignore luck here; Minecraft adds each entry's quality times luck.
        int total = entries.stream().mapToInt(Entry::weight).sum();
        if (total <= 0) return;
        RandomSource random = context.m_230907_();
        for (int i = 0; i < rolls; i++) {
            int pick = random.m_188503_(total);
            for (Entry e : entries) {
                pick -= e.weight();
                if (pick < 0) {
                    int count = e.min() + (e.max() > e.min() ? random.m_188503_(e.max() - e.min() + 1) : 0);
                    if (count > 0) output.accept(new ItemStack(e.item(), count));
                    break;
                }
            }
        }
    }

    // A chest's roll as Forge's patched game makes it: the table's items, then the global loot modifiers.
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        m_79131_(context, loot::add);
        return LootModifierManager.modifyLoot(loot, context);
    }
}
