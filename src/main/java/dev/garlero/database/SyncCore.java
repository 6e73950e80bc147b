/*
 * Publishes and receives Redis pub/sub messages through RedisHandler, with Gson converting objects
 * to and from JSON. Each channel keeps at most one current handler in the subscribers map. The
 * Redis listener, opened once per channel, passes each message to whatever handler the map holds
 * at that moment.
 */
package dev.garlero.database;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

final class SyncCore {

    private final RedisHandler redis;
    private final Gson gson;
    /**
     * Maps each channel to its current handler; a key being present means a Redis subscription is
     * already open for that channel.
     */
    private final Map<String, Consumer<String>> subscribers;

    SyncCore(RedisHandler redis, Gson gson) {
        this.redis = redis;
        this.gson = gson;
        this.subscribers = new ConcurrentHashMap<>();
    }

    void broadcast(String channel, String data) {
        redis.publish(channel, data);
    }

    <T> void broadcastObject(String channel, T object) {
        String json = gson.toJson(object);
        broadcast(channel, json);
    }

    void subscribe(String channel, Consumer<String> callback) {
        // The listener looks up the current handler on each message, so a later subscribe replaces
        // it on the subscription already open, and unsubscribe stops delivery even before Redis
        // drops the channel.
        if (subscribers.put(channel, callback) != null) {
            return;
        }
        // ConcurrentHashMap.put is atomic, so only the caller whose put found no previous handler
        // gets here, and concurrent first subscribes open a single subscription.
        redis.subscribe(channel, data -> {
            Consumer<String> handler = subscribers.get(channel);
            if (handler != null) {
                handler.accept(data);
            }
        });
    }

    <T> void subscribeObject(String channel, Class<T> type, Consumer<T> callback) {
        subscribe(channel, json -> {
            try {
                T object = gson.fromJson(json, type);
                callback.accept(object);
            } catch (Exception e) {
                // The catch also covers exceptions thrown by the callback itself; these are logged
                // with the same deserialization message and not rethrown.
                System.err.println("Failed to deserialize message on channel " + channel + ": " + e.getMessage());
            }
        });
    }

    void unsubscribe(String channel) {
        subscribers.remove(channel);
        redis.unsubscribe(channel);
    }

    Gson getGson() {
        return gson;
    }
}
