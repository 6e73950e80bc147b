/*
 * Tests WeightedRandom, which picks an entry by scaling the source's nextDouble by the total
 * weight and finding the entry whose cumulative span holds the result. A fixed source pins each
 * roll, so the boundaries between spans can be checked exactly. Probabilities are weight over
 * total, summed over every entry holding the value.
 */
package dev.garlero.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Random;

import org.junit.jupiter.api.Test;

class WeightedRandomTest {

    /** A random source that returns the given double. */
    private static Random fixed(double value) {
        return new Random() {
            @Override
            public double nextDouble() {
                return value;
            }
        };
    }

    @Test
    void picksByWeightSpans() {
        WeightedRandom<String> loot = WeightedRandom.<String>builder()
            .add("common", 2).add("rare", 3).add("epic", 5).build();
        assertEquals(10.0, loot.getTotalWeight());
        // The spans are common [0,2), rare [2,5) and epic [5,10). A roll of 0.19 gives 1.9, and
        // 0.2 gives exactly 2.0 and so falls to rare. A roll of 0.5 gives 5.0 and falls to epic.
        assertEquals("common", loot.next(fixed(0.0)));
        assertEquals("common", loot.next(fixed(0.19)));
        assertEquals("rare", loot.next(fixed(0.2)));
        assertEquals("epic", loot.next(fixed(0.5)));
        assertEquals("epic", loot.next(fixed(0.999)));
        assertEquals(0.3, loot.getProbability("rare"), 1e-9);
        assertEquals(0.0, loot.getProbability("missing"));
        // add without a weight counts as weight 1, giving b one chance in two.
        assertEquals(0.5, WeightedRandom.builder().add("a").add("b").build().getProbability("b"));
    }

    @Test
    void probabilityCountsEveryEntryHoldingTheValue() {
        WeightedRandom<String> loot = WeightedRandom.<String>builder().add("a").add("b").add("a").build();
        // 0.9 of a total of 3 is 2.7, which lies inside the third entry's span [2,3).
        assertEquals("a", loot.next(fixed(0.9)));
        assertEquals(2.0 / 3, loot.getProbability("a"), 1e-9);
    }

    @Test
    void invalidWeightsAndEmptyBuildsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> WeightedRandom.builder().add("a", 0));
        assertThrows(IllegalArgumentException.class, () -> WeightedRandom.builder().add("a", -1));
        assertThrows(IllegalStateException.class, () -> WeightedRandom.builder().build());
    }
}
