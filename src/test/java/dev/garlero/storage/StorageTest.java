/*
 * Checks MemoryStorage and CachedStorage through their asynchronous API, joining every future so
 * the steps run in order. An expiry of zero makes a key vanish at once, so the tests can see how
 * expired keys behave without waiting. CachedStorage sits on two MemoryStorage instances, a cache
 * with a five-minute lifetime and a backend, and both can be inspected directly.
 */
package dev.garlero.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StorageTest {

    @Test
    void memoryStorageStoresAndExpires() {
        MemoryStorage<String, Integer> storage = new MemoryStorage<>();
        storage.set("a", 1).join();
        storage.set("b", 2).join();
        storage.expire("b", Duration.ofHours(1)).join();
        assertEquals(Optional.of(1), storage.get("a").join());
        // An expiry of one hour set moments ago must leave more than 59 minutes, which allows for
        // the time the test itself takes.
        assertTrue(storage.ttl("b").join().compareTo(Duration.ofMinutes(59)) > 0);

        storage.expire("a", Duration.ZERO).join();
        assertFalse(storage.exists("a").join());
        // The zero expiry removed "a", so keys and the later size see only "b".
        assertEquals(Set.of("b"), storage.keys().join());
        assertTrue(storage.delete("b").join());
        assertEquals(0L, storage.size().join());
    }

    @Test
    void expiredKeyCountsAsAbsentForSetAndExpire() {
        MemoryStorage<String, Integer> storage = new MemoryStorage<>();
        storage.set("a", 1).join();
        storage.expire("a", Duration.ZERO).join();
        // Setting a key whose expiry has passed creates it afresh instead of reviving the old
        // entry.
        storage.set("a", 2).join();
        assertEquals(Optional.of(2), storage.get("a").join());

        storage.set("b", 1).join();
        storage.expire("b", Duration.ZERO).join();
        // Giving an expired key a new expiry does not bring it back, and it stays absent.
        storage.expire("b", Duration.ofHours(1)).join();
        assertEquals(Optional.empty(), storage.get("b").join());
    }

    @Test
    void cachedStorageFillsTheCacheFromTheBackend() {
        MemoryStorage<String, String> cache = new MemoryStorage<>();
        MemoryStorage<String, String> backend = new MemoryStorage<>();
        CachedStorage<String, String> storage = new CachedStorage<>(cache, backend, Duration.ofMinutes(5));

        backend.set("rank:alex", "vip").join();
        // The key exists only in the backend, so this read misses the cache, loads the value from
        // the backend and stores it in the cache with a positive time to live.
        assertEquals(Optional.of("vip"), storage.get("rank:alex").join());
        assertEquals(Optional.of("vip"), cache.get("rank:alex").join());
        assertTrue(cache.ttl("rank:alex").join().compareTo(Duration.ZERO) > 0);

        // Writes go through to the backend. After Alex's rank is deleted, a size of 1 counts only
        // Sam's.
        storage.set("rank:sam", "admin").join();
        assertEquals(Optional.of("admin"), backend.get("rank:sam").join());
        storage.delete("rank:alex").join();
        assertEquals(Optional.empty(), storage.get("rank:alex").join());
        assertEquals(1L, storage.size().join());
    }

    @Test
    void cachedStorageDeleteTellsWhetherAKeyWentAndExpireReachesTheCachedCopy() {
        CachedStorage<String, String> storage =
            new CachedStorage<>(new MemoryStorage<>(), new MemoryStorage<>(), Duration.ofMinutes(5));
        // delete reports false for a key that was never stored and true for one that was.
        assertFalse(storage.delete("rank:nobody").join());
        storage.set("rank:alex", "vip").join();
        assertTrue(storage.delete("rank:alex").join());

        storage.set("rank:sam", "admin").join();
        // The zero expiry must reach the cached copy as well, or the read would still find "admin"
        // in the cache.
        storage.expire("rank:sam", Duration.ZERO).join();
        assertEquals(Optional.empty(), storage.get("rank:sam").join());
        assertFalse(storage.exists("rank:sam").join());
    }
}
