// Stand-in for Minecraft's MobEffectInstance (the game is not available here): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    /** Duration that never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    /** ambient/visible/showIcon only concern the client's particles and icon. */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        // Ambient, visible and showIcon are dropped here; Minecraft's instance keeps them.
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    /** getAmplifier: 0 is level I. */
    public int m_19564_() {
        return amplifier;
    }

    public boolean isInfinite() {
        return duration == INFINITE_DURATION;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        if (isInfinite()) {
            return true;
        }
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x" + (amplifier + 1) + (isInfinite() ? ", infinite" : ", " + duration + " ticks");
    }
}
