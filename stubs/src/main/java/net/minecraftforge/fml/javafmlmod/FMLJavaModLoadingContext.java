// Stand-in for Forge's FMLJavaModLoadingContext (Forge is not available here): gives the mod its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext active = new FMLJavaModLoadingContext(new EventBus());
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() { return active; }

    // Host side: the mod container makes its context the active one while the mod loads.
    public static void setActive(FMLJavaModLoadingContext context) { active = context; }

    public IEventBus getModEventBus() { return modEventBus; }
}
