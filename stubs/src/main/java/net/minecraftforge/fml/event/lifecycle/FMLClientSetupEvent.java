// Stand-in for Forge's FMLClientSetupEvent (Forge is not available here): fired on the mod bus on a client.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
