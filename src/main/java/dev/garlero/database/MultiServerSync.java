package dev.garlero.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Redis-based cross-server synchronization system
 *
 * Uses modular sub-components:
 * - core: SyncCore (broadcast, subscribe, unsubscribe)
 * - playerSync: PlayerDataSync (player-specific channels)
 * - globalSync: GlobalEventSync (global events)
 * - cacheSync: CacheSync (distributed cache invalidation)
 *
 * All public methods delegate to specialized components.
 */
public class MultiServerSync {

    /**
     * Kept only for getRedis; all messaging goes through core.
     */
    private final RedisHandler redis;
    private final SyncCore core;
    private final PlayerDataSync playerSync;
    private final GlobalEventSync globalSync;
    private final CacheSync cacheSync;

    /**
     * Create a new multi-server sync instance
     *
     * @param redis RedisHandler instance (must be connected)
     */
    public MultiServerSync(RedisHandler redis) {
        // A default Gson with no custom adapters. Pass a configured one to the other constructor
        // if payload types need it.
        this(redis, new GsonBuilder().create());
    }

    /**
     * Create a new multi-server sync instance with custom Gson
     *
     * @param redis RedisHandler instance (must be connected)
     * @param gson Gson instance for object serialization
     */
    public MultiServerSync(RedisHandler redis, Gson gson) {
        this.redis = redis;
        // Created first because every sub-component takes it. One SyncCore is shared, so all of
        // them use the same Redis handler and Gson.
        this.core = new SyncCore(redis, gson);
        this.playerSync = new PlayerDataSync(core);
        this.globalSync = new GlobalEventSync(core);
        this.cacheSync = new CacheSync(core);
    }

    // =====================================
    // Core Pub/Sub Messaging (delegates to SyncCore)
    // =====================================

    /**
     * Broadcast a message to all servers on a channel
     */
    public void broadcast(String channel, String data) {
        core.broadcast(channel, data);
    }

    /**
     * Broadcast a serializable object to all servers
     */
    public <T> void broadcastObject(String channel, T object) {
        core.broadcastObject(channel, object);
    }

    /**
     * Subscribe to a channel (callback executed on message)
     */
    public void subscribe(String channel, Consumer<String> callback) {
        // Delivers the raw string payload; use subscribeObject for payloads sent with
        // broadcastObject.
        core.subscribe(channel, callback);
    }

    /**
     * Subscribe to a channel with deserialization
     */
    public <T> void subscribeObject(String channel, Class<T> type, Consumer<T> callback) {
        core.subscribeObject(channel, type, callback);
    }

    /**
     * Unsubscribe from a channel
     */
    public void unsubscribe(String channel) {
        core.unsubscribe(channel);
    }

    // =====================================
    // Player Data Sync (delegates to PlayerDataSync)
    // =====================================

    /**
     * Sync player-specific data across servers
     */
    public void syncPlayerData(UUID playerId, String dataType, String data) {
        playerSync.syncPlayerData(playerId, dataType, data);
    }

    /**
     * Sync player-specific object across servers
     */
    public <T> void syncPlayerObject(UUID playerId, String dataType, T object) {
        playerSync.syncPlayerObject(playerId, dataType, object);
    }

    /**
     * Listen for player data sync on this server
     */
    public void onPlayerDataSync(UUID playerId, String dataType, Consumer<String> callback) {
        playerSync.onPlayerDataSync(playerId, dataType, callback);
    }

    /**
     * Listen for player object sync
     */
    public <T> void onPlayerObjectSync(UUID playerId, String dataType, Class<T> type, Consumer<T> callback) {
        playerSync.onPlayerObjectSync(playerId, dataType, type, callback);
    }

    // =====================================
    // Global Event Sync (delegates to GlobalEventSync)
    // =====================================

    /**
     * Broadcast a global event to all servers
     */
    public void broadcastGlobalEvent(String eventType, String data) {
        globalSync.broadcastGlobalEvent(eventType, data);
    }

    /**
     * Broadcast a global event with object data to all servers
     */
    public <T> void broadcastGlobalEventObject(String eventType, T object) {
        globalSync.broadcastGlobalEventObject(eventType, object);
    }

    /**
     * Listen for global events of a given type
     */
    public void onGlobalEvent(String eventType, Consumer<String> callback) {
        globalSync.onGlobalEvent(eventType, callback);
    }

    /**
     * Listen for global events with object deserialization
     */
    public <T> void onGlobalEventObject(String eventType, Class<T> type, Consumer<T> callback) {
        globalSync.onGlobalEventObject(eventType, type, callback);
    }

    // =====================================
    // Cache Invalidation (delegates to CacheSync)
    // =====================================

    /**
     * Invalidate cache across all servers
     */
    public void invalidateCache(String cacheType, String key) {
        cacheSync.invalidateCache(cacheType, key);
    }

    /**
     * Listen for cache invalidation events
     */
    public void onCacheInvalidate(String cacheType, Consumer<String> callback) {
        cacheSync.onCacheInvalidate(cacheType, callback);
    }

    // =====================================
    // Request-Response Pattern
    // =====================================

    /**
     * Request data from other servers
     *
     * Broadcasts a request on channel "request:requestType"; it does not wait.
     * Responses are received on channel "response:requestType"
     *
     * NOTE: This is a simplified request-response pattern using pub/sub.
     */
    public void requestData(String requestType, String requestData) {
        // Fire-and-forget with no correlation id. Every subscriber to "response:" plus the type
        // receives every response, so responses cannot be matched to a particular request.
        core.broadcast("request:" + requestType, requestData);
    }

    /**
     * Listen for data requests on this server
     *
     * If this server can handle the request, it should respond via respondToRequest()
     */
    public void onDataRequest(String requestType, Consumer<String> callback) {
        // The "request:" and "response:" channels are both built from requestType, so all servers
        // must agree on that string.
        core.subscribe("request:" + requestType, callback);
    }

    /**
     * Respond to a data request from another server
     *
     * Broadcasts response on "response:requestType" channel
     */
    public void respondToRequest(String requestType, String responseData) {
        // Every listener on this response channel receives it, including servers that did not make
        // the request.
        core.broadcast("response:" + requestType, responseData);
    }

    /**
     * Listen for responses to your requests
     *
     * Use this on the server that made the request
     */
    public void onDataResponse(String requestType, Consumer<String> callback) {
        // Subscribe before calling requestData: Redis pub/sub keeps no messages, so responses
        // published earlier are lost.
        core.subscribe("response:" + requestType, callback);
    }

    // =====================================
    // Utility Methods
    // =====================================

    /**
     * Get the RedisHandler instance
     */
    public RedisHandler getRedis() {
        return redis;
    }

    /**
     * Get the Gson instance used for serialization
     */
    public Gson getGson() {
        // The same Gson given to the constructor, held by core.
        return core.getGson();
    }
}
