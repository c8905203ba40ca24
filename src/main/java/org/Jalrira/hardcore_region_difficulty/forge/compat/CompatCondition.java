/*
 * Exposes the integration's active state as a Forge data pack condition, so resources guarded by
 * this condition id load only while DeeperDarkerCataclysmCompat.isActive() is true. The condition
 * has no parameters: the single INSTANCE is written as nothing, and any JSON reads back to it.
 */
package org.Jalrira.hardcore_region_difficulty.forge.compat;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/**
 * Forge data pack condition that holds while the Deeper and Darker + Cataclysm
 * integration is active.
 */
public final class CompatCondition implements ICondition {

    public static final ResourceLocation ID =
        new ResourceLocation("hardcore_region_difficulty", "deeperdarker_cataclysm");

    public static final CompatCondition INSTANCE = new CompatCondition();

    private CompatCondition() {}

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        // Evaluated on every test against the current config instance and mod list, so the result
        // follows config changes on the next data pack load.
        return DeeperDarkerCataclysmCompat.isActive();
    }

    @Override
    public String toString() {
        return "deeperdarker_cataclysm_enabled";
    }

    public static final IConditionSerializer<CompatCondition> SERIALIZER = new IConditionSerializer<>() {
        @Override
        public void write(JsonObject json, CompatCondition value) {
        }

        @Override
        public CompatCondition read(JsonObject json) {
            return INSTANCE;
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    };
}
