package dev.garlero.database;

import java.util.function.Consumer;

/**
 * Distributed cache invalidation with type-based channels
 *
 * Notifies all servers when a cache needs to be
 * invalidated (e.g., player ranks, world data, etc.)
 */
final class CacheSync {

    private final SyncCore core;

    CacheSync(SyncCore core) {
        this.core = core;
    }

    /**
     * Invalidate cache across all servers
     *
     * When called, a server listening to "cache:invalidate:rank" channel
     * receives notification with the key that was invalidated.
     *
     * @param cacheType Cache type (e.g., "rank", "guild", "world")
     * @param key Cache key to invalidate (e.g., UUID string)
     */
    void invalidateCache(String cacheType, String key) {
        // The channel is "cache:invalidate:" plus the type, so "rank" uses
        // "cache:invalidate:rank". The key travels as the message body.
        core.broadcast("cache:invalidate:" + cacheType, key);
    }

    /**
     * Listen for cache invalidation events of a specific type
     *
     * Example: onCacheInvalidate("rank", uuid -> {
     *     // Reload rank for this player from database
     *     reloadRankFromDatabase(UUID.fromString(uuid));
     * });
     *
     * @param cacheType Cache type to listen for
     * @param callback Callback to execute with invalidated key
     */
    void onCacheInvalidate(String cacheType, Consumer<String> callback) {
        // Matches the exact channel name only, so the listener must use the same cacheType string
        // as the sender.
        core.subscribe("cache:invalidate:" + cacheType, callback);
    }
}
