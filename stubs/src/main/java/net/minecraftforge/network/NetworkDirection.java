// Stand-in for Forge's NetworkDirection (Forge is not available here): which way a packet travels.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
    /**
     * Forge also has PLAY_TO_SERVER and login directions.
     */
    PLAY_TO_CLIENT(LogicalSide.CLIENT);

    NetworkDirection(LogicalSide receptionSide) {
    }
}
