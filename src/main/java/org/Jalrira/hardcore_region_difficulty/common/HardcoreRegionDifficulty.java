/*
 * Holds the mod id and one logger that other code reaches through static fields.
 */
package org.Jalrira.hardcore_region_difficulty.common;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Mod id and shared logger.
 */
public class HardcoreRegionDifficulty {

    public static final String MODID = "hardcore_region_difficulty";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Private so no instance is made.
     */
    private HardcoreRegionDifficulty() {
    }
}
