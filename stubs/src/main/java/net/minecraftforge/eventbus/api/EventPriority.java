// Stand-in for Forge's EventPriority (Forge is not available here): listeners run from HIGH to LOWEST.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    /**
     * Forge also has HIGHEST and LOW.
     */
    HIGH, NORMAL, LOWEST
}
