/*
 * Tests CacheBuilder, given null in of, as a builder of a Caffeine LoadingCache. The loader runs
 * once per key, stats count hits and misses, and build refuses to run without a loader.
 */
package dev.garlero.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.benmanes.caffeine.cache.LoadingCache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class CacheBuilderTest {

    @Test
    void loadsOncePerKeyAndRecordsStats() {
        AtomicInteger loads = new AtomicInteger();
        LoadingCache<String, Integer> cache = CacheBuilder.<String, Integer>of(null)
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .maximumSize(100)
                .loader(key -> {
                    loads.incrementAndGet();
                    return key.length();
                })
                .recordStats()
                .build();

        // The first get misses and loads 4, the length of "Alex". The second get hits the cached
        // value, so loads stays at 1.
        assertEquals(4, cache.get("Alex"));
        assertEquals(4, cache.get("Alex"));
        assertEquals(1, loads.get());
        assertEquals(1, cache.stats().hitCount());
        assertEquals(1, cache.stats().missCount());
    }

    @Test
    void loaderIsRequired() {
        // With no loader set, build throws IllegalStateException instead of returning a cache.
        assertThrows(IllegalStateException.class, () -> CacheBuilder.<String, Integer>of(null).build());
    }
}
