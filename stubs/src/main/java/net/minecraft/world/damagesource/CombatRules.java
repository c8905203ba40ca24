// Stand-in for Minecraft's CombatRules (the game is not available here): only what the mod calls.
package net.minecraft.world.damagesource;

public class CombatRules {
    /**
     * getDamageAfterAbsorb: armor takes off up to 4% per point (at most 20 points count); the
     * effective points drop with the hit's size, softened by toughness, but never below a fifth
     * of the armor.
     */
    public static float m_19272_(float damage, float armor, float toughness) {
        float softening = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - damage / softening, 20.0F));
        return damage * (1.0F - effective / 25.0F);
    }

    /** getDamageAfterMagicAbsorb: each protection point takes off 4%, counting at most 20 points. */
    public static float m_19269_(float damage, float protection) {
        float points = Math.max(0.0F, Math.min(protection, 20.0F));
        return damage * (1.0F - points / 25.0F);
    }
}
