package dev.garlero.ratelimit;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Basic rate limiting for actions and messages.
 */
public class RateLimiter {

    private final int maxRequests;
    private final long windowMillis;
    /**
     * Each key holds a log of its accepted request times, oldest first. A key stays in the map
     * until reset or clear.
     */
    private final Map<Object, Queue<Long>> requests = new ConcurrentHashMap<>();

    public RateLimiter(int maxRequests, long windowMillis) {
        if (maxRequests <= 0) {
            throw new IllegalArgumentException("maxRequests must be positive");
        }
        if (windowMillis <= 0) {
            throw new IllegalArgumentException("windowMillis must be positive");
        }
        this.maxRequests = maxRequests;
        this.windowMillis = windowMillis;
    }

    /**
     * Attempts to acquire a permit for the given key.
     *
     * @param key The key to rate limit
     * @return true if the request is allowed
     */
    public boolean tryAcquire(Object key) {
        long now = System.currentTimeMillis();
        Queue<Long> timestamps = requests.computeIfAbsent(key, k -> new ConcurrentLinkedQueue<>());

        // Remove old timestamps
        timestamps.removeIf(timestamp -> now - timestamp > windowMillis);

        // Check and offer hold the key's log, so two callers cannot both take the last permit.
        synchronized (timestamps) {
            if (timestamps.size() >= maxRequests) {
                return false;
            }

            timestamps.offer(now);
        }
        return true;
    }

    /**
     * Gets the number of remaining requests for a key.
     */
    public int getRemaining(Object key) {
        long now = System.currentTimeMillis();
        Queue<Long> timestamps = requests.get(key);
        // Lookup does not create an entry, so an unseen key reports the full quota.
        if (timestamps == null) return maxRequests;

        // Remove old timestamps
        timestamps.removeIf(timestamp -> now - timestamp > windowMillis);
        return Math.max(0, maxRequests - timestamps.size());
    }

    /**
     * Gets the time until the next permit is available.
     */
    public long getTimeUntilNextPermit(Object key) {
        Queue<Long> timestamps = requests.get(key);
        if (timestamps == null || timestamps.size() < maxRequests) {
            return 0;
        }

        long now = System.currentTimeMillis();
        Long oldest = timestamps.peek();
        if (oldest == null) return 0;

        // The head is the oldest because times are appended in order. With a 1000 ms window,
        // oldest 200 and now 900, this gives 300. Nothing is pruned here, so an expired head
        // yields 0.
        long elapsed = now - oldest;
        return Math.max(0, windowMillis - elapsed);
    }

    /**
     * Resets the rate limit for a key.
     */
    public void reset(Object key) {
        requests.remove(key);
    }

    /**
     * Clears all rate limit data.
     */
    public void clear() {
        requests.clear();
    }

    public int getMaxRequests() { return maxRequests; }
    public long getWindowMillis() { return windowMillis; }
}
