// Stand-in for Forge's FMLEnvironment (Forge is not available here): the physical side, set by the host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    // The launcher runs a client with its own integrated server; a host may set DEDICATED_SERVER.
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
