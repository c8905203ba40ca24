/*
 * The four categories a structure rating can take, with UNKNOWN for unrated ids.
 */
package org.Jalrira.hardcore_region_difficulty.common.danger;

public enum StructureType {
    SAFE,

    DUNGEON,

    BOSS,

    UNKNOWN
}
