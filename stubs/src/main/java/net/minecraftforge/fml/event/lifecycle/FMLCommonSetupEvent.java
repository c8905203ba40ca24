// Stand-in for Forge's FMLCommonSetupEvent (Forge is not available here): fired on the mod bus on both sides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
