// Stand-in for Minecraft's CreativeModeTabs (the game is not available here): only what the mod calls.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final ResourceKey<net.minecraft.core.Registry<CreativeModeTab>> REGISTRY =
        ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab"));

    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    /** Functional blocks. */
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");

    /** Every tab key, in display order (the host fires one BuildCreativeModeTabContentsEvent per key). */
    public static final List<ResourceKey<CreativeModeTab>> ALL =
        List.of(BUILDING_BLOCKS, f_256791_, TOOLS_AND_UTILITIES, COMBAT, INGREDIENTS);

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> key(String path) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(path));
    }
}
