package dev.garlero.random;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Weighted random selection from entries.
 *
 * @param <T> The type of value to select
 */
public class WeightedRandom<T> {

    /**
     * Keys are running totals of the weights, and each value owns the span from the previous total
     * up to its key. Weights 2, 3, 5 give keys 2, 5, 10.
     */
    private final NavigableMap<Double, T> map = new TreeMap<>();
    private final double totalWeight;

    private WeightedRandom(List<Entry<T>> entries) {
        double total = 0;
        for (Entry<T> entry : entries) {
            if (entry.weight <= 0) {
                throw new IllegalArgumentException("Weight must be positive: " + entry.weight);
            }
            total += entry.weight;
            map.put(total, entry.value);
        }
        this.totalWeight = total;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /**
     * Selects a random entry based on weights.
     */
    public T next() {
        return next(ThreadLocalRandom.current());
    }

    /**
     * Selects a random entry using the provided random source.
     */
    public T next(Random random) {
        // nextDouble is in [0, 1), so value is in [0, total). higherEntry takes the first key
        // strictly greater, so with keys 2, 5, 10 a value of 2.0 picks the second entry, and the
        // result is never null.
        double value = random.nextDouble() * totalWeight;
        return map.higherEntry(value).getValue();
    }

    public double getTotalWeight() { return totalWeight; }

    /**
     * Gets the probability of a specific value.
     */
    public double getProbability(T value) {
        // A value not present gives 0. A weight is recovered as its key minus the previous key: 5
        // - 2 = 3, so 3 / 10 = 0.3.
        double weight = 0;
        for (Map.Entry<Double, T> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                // Every entry holding the value is counted
                double prevKey = 0;
                for (Map.Entry<Double, T> e : map.entrySet()) {
                    if (e.getKey().equals(entry.getKey())) break;
                    prevKey = e.getKey();
                }
                weight += entry.getKey() - prevKey;
            }
        }
        return weight / totalWeight;
    }

    public static class Builder<T> {
        private final List<Entry<T>> entries = new ArrayList<>();

        /**
         * Adds an entry with a weight.
         */
        public Builder<T> add(T value, double weight) {
            if (weight <= 0) {
                throw new IllegalArgumentException("Weight must be positive: " + weight);
            }
            entries.add(new Entry<>(value, weight));
            return this;
        }

        /**
         * Adds an entry with weight 1.
         */
        public Builder<T> add(T value) {
            return add(value, 1);
        }

        public WeightedRandom<T> build() {
            if (entries.isEmpty()) {
                throw new IllegalStateException("Cannot build empty WeightedRandom");
            }
            return new WeightedRandom<>(entries);
        }
    }

    private record Entry<T>(T value, double weight) {}
}
