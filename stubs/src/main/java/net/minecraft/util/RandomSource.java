/* Stand-in for Minecraft's RandomSource: a seeded random number generator. */
package net.minecraft.util;

import java.util.Random;
import java.util.random.RandomGenerator;

@FunctionalInterface
public interface RandomSource extends RandomGenerator {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return random::nextLong;
    }
}
