// Stand-in for Forge's Tags (Forge is not available here): only the forge tags the mod names.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    private Tags() {}

    public static final class Items {
        private Items() {}

        public static final TagKey<Item> RODS = TagKey.m_203882_(Registries.ITEM, new ResourceLocation("forge", "rods"));
    }
}
