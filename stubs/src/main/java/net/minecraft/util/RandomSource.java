// Stand-in for Minecraft's RandomSource (the game is not available here): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new Seeded(new Random(seed)); }

    int m_188503_(int bound);

    long m_188505_();

    float m_188501_();

    double m_188500_();

    // A java.util.Random behind the interface.
    final class Seeded implements RandomSource {
        private final Random random;

        private Seeded(Random random) {
            this.random = random;
        }

        public int m_188503_(int bound) { return random.nextInt(bound); }

        public long m_188505_() { return random.nextLong(); }

        public float m_188501_() { return random.nextFloat(); }

        public double m_188500_() { return random.nextDouble(); }
    }
}
