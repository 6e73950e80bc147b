package dev.garlero.database;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Player-specific data synchronization across servers
 *
 * Syncs player data using dedicated channels per player and data type.
 * Example: channel "player:uuid-1234:stats"
 */
final class PlayerDataSync {

    private final SyncCore core;

    PlayerDataSync(SyncCore core) {
        this.core = core;
    }

    /**
     * Sync player-specific data across servers
     *
     * Example: syncPlayerData(playerId, "stats", statsJson)
     * Broadcasts to channel: "player:uuid:stats"
     *
     * @param playerId Player UUID
     * @param dataType Data type identifier (e.g., "stats", "guild", "economy")
     * @param data Data to sync
     */
    void syncPlayerData(UUID playerId, String dataType, String data) {
        // The channel format is "player:<uuid>:<dataType>", with the UUID in its hyphenated
        // toString form. That gives one channel per player per data type.
        String channel = "player:" + playerId + ":" + dataType;
        core.broadcast(channel, data);
    }

    /**
     * Sync player-specific object across servers
     *
     * @param playerId Player UUID
     * @param dataType Data type identifier
     * @param object Object to sync
     */
    <T> void syncPlayerObject(UUID playerId, String dataType, T object) {
        // Uses the same channel as syncPlayerData for the same player and type; only the payload
        // encoding differs.
        String channel = "player:" + playerId + ":" + dataType;
        core.broadcastObject(channel, object);
    }

    /**
     * Listen for player data sync on this server
     *
     * Example: onPlayerDataSync(playerId, "stats", json -> {
     *     PlayerStats stats = gson.fromJson(json, PlayerStats.class);
     *     // Update local cache
     * });
     *
     * @param playerId Player UUID
     * @param dataType Data type identifier
     * @param callback Callback to execute when data syncs
     */
    void onPlayerDataSync(UUID playerId, String dataType, Consumer<String> callback) {
        // Bound to a single player, so listening for many players takes one subscription each.
        String channel = "player:" + playerId + ":" + dataType;
        core.subscribe(channel, callback);
    }

    /**
     * Listen for player object sync with deserialization
     *
     * @param playerId Player UUID
     * @param dataType Data type identifier
     * @param type Class to deserialize to
     * @param callback Callback to execute with deserialized object
     */
    <T> void onPlayerObjectSync(UUID playerId, String dataType, Class<T> type, Consumer<T> callback) {
        // Pairs with syncPlayerObject; the class must be compatible with what the sender
        // serialized.
        String channel = "player:" + playerId + ":" + dataType;
        core.subscribeObject(channel, type, callback);
    }
}
