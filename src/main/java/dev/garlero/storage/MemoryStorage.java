package dev.garlero.storage;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory storage implementation using ConcurrentHashMap.
 * Data is lost on shutdown and not shared across instances.
 * Perfect for temporary data, caching, or development/testing.
 *
 * <p>Supports expiration but uses lazy cleanup (checks on access).
 *
 * @param <K> key type
 * @param <V> value type
 */
public final class MemoryStorage<K, V> implements StorageProvider<K, V> {
    
    private final Map<K, V> data = new ConcurrentHashMap<>();
    /**
     * Absolute deadlines in epoch milliseconds. Keys without an entry here never expire.
     */
    private final Map<K, Long> expirations = new ConcurrentHashMap<>();
    
    @Override
    public CompletableFuture<Optional<V>> get(K key) {
        // Drops this key first if its deadline has passed, so an expired value is never returned.
        cleanupExpired(key);
        return CompletableFuture.completedFuture(Optional.ofNullable(data.get(key)));
    }
    
    @Override
    public CompletableFuture<Boolean> exists(K key) {
        cleanupExpired(key);
        return CompletableFuture.completedFuture(data.containsKey(key));
    }
    
    @Override
    public CompletableFuture<Void> set(K key, V value) {
        // An expired key is dropped first, so its passed deadline does not apply to the new value.
        // A live deadline is kept: overwriting a key does not reset or clear its expiry.
        cleanupExpired(key);
        data.put(key, value);
        return CompletableFuture.completedFuture(null);
    }
    
    @Override
    public CompletableFuture<Boolean> delete(K key) {
        // Deadline removed too, so a later set of the same key starts without one.
        expirations.remove(key);
        return CompletableFuture.completedFuture(data.remove(key) != null);
    }
    
    @Override
    public CompletableFuture<Void> expire(K key, Duration duration) {
        // No-op for absent and expired keys. Example: 30 seconds at now = 1,000,000 ms stores 1,030,000.
        cleanupExpired(key);
        if (data.containsKey(key)) {
            expirations.put(key, System.currentTimeMillis() + duration.toMillis());
        }
        return CompletableFuture.completedFuture(null);
    }
    
    @Override
    public CompletableFuture<Duration> ttl(K key) {
        // Does no cleanup. A passed deadline reports ZERO, the same as a key with no expiry.
        Long expireAt = expirations.get(key);
        if (expireAt == null) {
            return CompletableFuture.completedFuture(Duration.ZERO);
        }
        
        long remaining = expireAt - System.currentTimeMillis();
        return CompletableFuture.completedFuture(Duration.ofMillis(Math.max(0, remaining)));
    }
    
    @Override
    public CompletableFuture<Set<K>> keys() {
        cleanupAllExpired();
        // Copied so callers get a snapshot that later writes do not change.
        return CompletableFuture.completedFuture(new HashSet<>(data.keySet()));
    }
    
    @Override
    public CompletableFuture<Void> clear() {
        data.clear();
        expirations.clear();
        return CompletableFuture.completedFuture(null);
    }
    
    @Override
    public CompletableFuture<Long> size() {
        cleanupAllExpired();
        return CompletableFuture.completedFuture((long) data.size());
    }
    
    @Override
    public void close() {
        data.clear();
        expirations.clear();
    }
    
    // Lazy cleanup - only clean when accessed
    private void cleanupExpired(K key) {
        Long expireAt = expirations.get(key);
        // Inclusive: a key expires at the exact deadline millisecond.
        if (expireAt != null && System.currentTimeMillis() >= expireAt) {
            data.remove(key);
            expirations.remove(key);
        }
    }
    
    // Cleanup all expired keys
    private void cleanupAllExpired() {
        long now = System.currentTimeMillis();
        // Walks only keys that have deadlines; entries with no expiry are untouched.
        expirations.entrySet().removeIf(entry -> {
            if (now >= entry.getValue()) {
                data.remove(entry.getKey());
                return true;
            }
            return false;
        });
    }
}
