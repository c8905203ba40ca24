// Stand-in for Minecraft's BiomeSource (the game is not available here): only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;

public class BiomeSource {
    private final Set<Holder<Biome>> possibleBiomes;

    public BiomeSource(List<Holder<Biome>> possibleBiomes) {
        this.possibleBiomes = new LinkedHashSet<>(possibleBiomes);
    }

    public Set<Holder<Biome>> m_207840_() { return possibleBiomes; }
}
