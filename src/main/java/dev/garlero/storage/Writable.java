package dev.garlero.storage;

import java.util.concurrent.CompletableFuture;

/**
 * Interface for storage systems that support writing operations.
 * Allows storing and deleting values by keys.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface Writable<K, V> {
    
    /**
     * Stores a value with the given key.
     * If the key already exists, its value is updated.
     * This operation may be performed asynchronously depending on the storage backend.
     *
     * @param key the key to store the value under
     * @param value the value to store
     * @return a CompletableFuture that completes when the set operation is done
     */
    CompletableFuture<Void> set(K key, V value);
    
    /**
     * Removes a key-value pair from the storage.
     * If the key doesn't exist, the operation is a no-op.
     * This operation may be performed asynchronously depending on the storage backend.
     *
     * @param key the key to delete
     * @return a CompletableFuture that completes when the delete operation is done
     */
    CompletableFuture<Boolean> delete(K key);

}
