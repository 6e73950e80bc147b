package dev.garlero.database;

import java.util.function.Consumer;

/**
 * Cross-server global events on "global:" prefixed channels
 *
 * Use for server-wide announcements, maintenance notifications,
 * global broadcasts, etc.
 */
final class GlobalEventSync {

    private final SyncCore core;

    GlobalEventSync(SyncCore core) {
        this.core = core;
    }

    /**
     * Broadcast a global event to all servers
     *
     * @param eventType Event type identifier
     * @param data Event data as string
     */
    void broadcastGlobalEvent(String eventType, String data) {
        // All global events share the "global:" prefix, so eventType "maintenance" goes to
        // "global:maintenance". Sender and listener must use the same string.
        core.broadcast("global:" + eventType, data);
    }

    /**
     * Broadcast a global event with object data to all servers
     *
     * @param eventType Event type identifier
     * @param object Object to serialize and broadcast
     */
    <T> void broadcastGlobalEventObject(String eventType, T object) {
        // SyncCore serializes the object, so listeners should use onGlobalEventObject with a
        // compatible class to read it back.
        core.broadcastObject("global:" + eventType, object);
    }

    /**
     * Listen for global events of a given type
     *
     * Subscribes to channel "global:" + eventType
     *
     * @param eventType Event type identifier
     * @param callback Callback to execute
     */
    void onGlobalEvent(String eventType, Consumer<String> callback) {
        // Uses the same prefix as broadcastGlobalEvent, so it pairs with that method for the same
        // eventType.
        core.subscribe("global:" + eventType, callback);
    }

    /**
     * Listen for global events with object deserialization
     *
     * @param eventType Event type identifier
     * @param type Class to deserialize to
     * @param callback Callback to execute with deserialized object
     */
    <T> void onGlobalEventObject(String eventType, Class<T> type, Consumer<T> callback) {
        core.subscribeObject("global:" + eventType, type, callback);
    }
}
