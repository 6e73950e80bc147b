package dev.garlero.storage;

import java.time.Duration;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Hybrid storage combining fast cache with persistent backend.
 * Reads from cache first, then backend, and caches the result.
 * Writes to both cache and backend.
 *
 * @param <K> key type
 * @param <V> value type
 */
public final class CachedStorage<K, V> implements StorageProvider<K, V> {
    
    private final StorageProvider<K, V> cache;
    private final StorageProvider<K, V> backend;
    private final Duration cacheTtl;
    
    /**
     * Creates a cached storage.
     *
     * @param cache fast cache
     * @param backend persistent backend
     * @param cacheTtl how long to keep entries in cache
     */
    public CachedStorage(StorageProvider<K, V> cache, StorageProvider<K, V> backend, Duration cacheTtl) {
        this.cache = cache;
        this.backend = backend;
        this.cacheTtl = cacheTtl;
    }
    
    @Override
    public CompletableFuture<Optional<V>> get(K key) {
        // Try cache first
        return cache.get(key).thenCompose(cached -> {
            // A hit never consults the backend. Backend changes made after caching stay unseen
            // until cacheTtl removes the entry.
            if (cached.isPresent()) {
                return CompletableFuture.completedFuture(cached);
            }
            
            // Cache miss, try backend
            return backend.get(key).thenCompose(value -> {
                // Only hits are cached; a missing key reaches the backend on every lookup. The
                // cache set must finish before expire, which ignores absent keys in MemoryStorage.
                if (value.isPresent()) {
                    // Populate cache
                    return cache.set(key, value.get())
                        .thenCompose(v -> cache.expire(key, cacheTtl))
                        .thenApply(v -> value);
                }
                return CompletableFuture.completedFuture(value);
            });
        });
    }
    
    @Override
    public CompletableFuture<Boolean> exists(K key) {
        // Check cache first
        return cache.exists(key).thenCompose(inCache -> {
            // A true from the cache short-circuits; a false always falls through to the backend.
            if (inCache) {
                return CompletableFuture.completedFuture(true);
            }
            
            // Cache miss, check backend
            return backend.exists(key);
        });
    }
    
    /**
     * Both writes start together. If one fails, the returned future fails, but the other write may
     * already be applied.
     */
    @Override
    public CompletableFuture<Void> set(K key, V value) {
        // Write to both cache and backend
        return CompletableFuture.allOf(
            cache.set(key, value).thenCompose(v -> cache.expire(key, cacheTtl)),
            backend.set(key, value)
        );
    }
    
    /**
     * Completes with true once both deletes finish, if either one removed the key.
     */
    @Override
    public CompletableFuture<Boolean> delete(K key) {
        // Delete from both
        return cache.delete(key)
            .thenCombine(backend.delete(key), (inCache, inBackend) -> inCache || inBackend);
    }
    
    @Override
    public CompletableFuture<Void> expire(K key, Duration duration) {
        // The cached copy expires with the backend's key.
        return CompletableFuture.allOf(
            cache.expire(key, duration),
            backend.expire(key, duration)
        );
    }
    
    @Override
    public CompletableFuture<Duration> ttl(K key) {
        return backend.ttl(key);
    }
    
    @Override
    public CompletableFuture<Set<K>> keys() {
        // keys and size come from the backend alone; cache-only entries are not counted.
        return backend.keys();
    }
    
    @Override
    public CompletableFuture<Void> clear() {
        return CompletableFuture.allOf(
            cache.clear(),
            backend.clear()
        );
    }
    
    @Override
    public CompletableFuture<Long> size() {
        return backend.size();
    }
    
    @Override
    public void close() {
        // Cache closed first. If it throws, the backend stays open.
        cache.close();
        backend.close();
    }
}
