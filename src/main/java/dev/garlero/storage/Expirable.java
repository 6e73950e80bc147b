package dev.garlero.storage;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Interface for storage systems that support expirable or cached values.
 * Values can be set to expire after a certain duration.
 *
 * @param <K> the key type
 */
public interface Expirable<K> {
    
    /**
     * Sets an expiration time for a key.
     * After the duration expires, the key-value pair should be automatically removed.
     * No-op if the key doesn't exist.
     *
     * @param key the key to expire
     * @param duration how long until the key expires
     * @return a CompletableFuture that completes when the expiration is set
     */
    CompletableFuture<Void> expire(K key, Duration duration);
    
    /**
     * Gets the time-to-live (TTL) for a key.
     * Returns the duration until the key expires, or Duration.ZERO if it has no expiration.
     *
     * @param key the key to check
     * @return a CompletableFuture with the remaining TTL
     */
    CompletableFuture<Duration> ttl(K key);

}
