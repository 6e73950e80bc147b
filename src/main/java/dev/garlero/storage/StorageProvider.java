package dev.garlero.storage;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Composite storage interface combining reads, writes, and expiration capabilities.
 * Implementations include in-memory storage and hybrid caching.
 *
 * <p>Most operations return CompletableFuture for non-blocking use.</p>
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface StorageProvider<K, V> 
    extends Readable<K, V>, Writable<K, V>, Expirable<K> {
    
    /**
     * Retrieves all keys from storage.
     * May return a large set depending on storage size.
     *
     * @return a CompletableFuture with a set of all keys
     */
    CompletableFuture<Set<K>> keys();
    
    /**
     * Clears all data from storage.
     * Use with caution as this operation cannot be undone.
     *
     * @return a CompletableFuture that completes when clearing is done
     */
    CompletableFuture<Void> clear();
    
    /**
     * Gets the total number of entries in storage.
     * May be expensive on large storage systems.
     *
     * @return a CompletableFuture with the count of entries
     */
    CompletableFuture<Long> size();
    
    /**
     * Closes the storage connection and releases any resources.
     * After calling this, the storage instance should not be used.
     */
    void close();
}
