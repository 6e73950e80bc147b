package dev.garlero.storage;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Interface for storage systems that support reading operations.
 * Allows retrieval of values by keys and checking existence.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface Readable<K, V> {
    
    /**
     * Retrieves a value by its key.
     * Returns an empty Optional if the key doesn't exist.
     * This operation may be performed asynchronously depending on the storage backend.
     *
     * @param key the key to retrieve
     * @return a CompletableFuture with the value, or empty if not found
     */
    CompletableFuture<Optional<V>> get(K key);
    
    /**
     * Checks if a key exists in the storage.
     *
     * @param key the key to check
     * @return a CompletableFuture with true if the key exists, false otherwise
     */
    CompletableFuture<Boolean> exists(K key);

}
