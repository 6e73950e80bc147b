/*
 * Publishes on a connection supplied by the caller and runs each subscription on its own Jedis
 * connection and worker thread, because a Jedis subscribe call blocks until it ends.
 * subscriptionConnections maps each channel to its live connection: subscribe registers the
 * connection and onUnsubscribe removes it. unsubscribe and shutdown end subscriptions by closing
 * connections, which makes the blocking call return so the finally block can clean up. shutdown
 * also stops the worker pool.
 */
package dev.garlero.database;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * Handles Redis Pub/Sub subscriptions and message broadcasting
 */
final class RedisPubSub {

    private final Plugin plugin;
    private final RedisConfig config;
    /**
     * One dedicated connection per channel, guarded by synchronizing on the map itself.
     * Subscribing to the same channel twice replaces the earlier subscription and closes its
     * connection.
     */
    private final Map<String, Jedis> subscriptionConnections = new HashMap<>();
    /**
     * The cached pool adds a thread for each blocking subscription. The threads are daemons, so
     * open subscriptions do not keep the JVM alive.
     */
    private final ExecutorService subscriptionExecutor;

    RedisPubSub(Plugin plugin, RedisConfig config) {
        this.plugin = plugin;
        this.config = config;
        this.subscriptionExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are numbered in creation order: Redis-Sub-1, Redis-Sub-2, and so on.
                Thread thread = new Thread(r, "Redis-Sub-" + counter.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Publish message to channel
     */
    void publish(Jedis jedis, String channel, String message) {
        // The caller owns the connection; RedisHandler.publish borrows it from the pool and
        // returns it afterward.
        jedis.publish(channel, message);
    }

    /**
     * Subscribe to channel on a dedicated connection (blocks a worker thread until unsubscribed)
     */
    CompletableFuture<Void> subscribe(String channel, Consumer<String> callback) {
        // The future completes only when the subscription ends. A connect or auth failure
        // completes it exceptionally.
        return CompletableFuture.runAsync(() -> {
            Jedis jedis;
            if (config.password != null && !config.password.isEmpty()) {
                // The connection is opened directly rather than taken from the pool, because a
                // Redis connection in subscribe mode cannot serve other commands.
                jedis = new Jedis(config.host, config.port, config.timeout);
                try {
                    jedis.auth(config.password);
                } catch (RuntimeException e) {
                    // The connection is closed before rethrowing, so a failed auth does not leave
                    // the socket open.
                    jedis.close();
                    throw e;
                }
            } else {
                jedis = new Jedis(config.host, config.port, config.timeout);
            }

            Jedis previous;
            synchronized (subscriptionConnections) {
                // put returns the connection previously stored for this channel, if there was one.
                previous = subscriptionConnections.put(channel, jedis);
            }
            if (previous != null) {
                // A later subscribe replaces the earlier one: closing its connection ends it.
                try {
                    previous.close();
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to close replaced subscription on " + channel + ": " + e.getMessage());
                }
            }

            try {
                jedis.subscribe(new JedisPubSub() {
                    @Override
                    public void onMessage(String ch, String message) {
                        // The callback runs on this subscription's worker thread, not on the
                        // thread that called subscribe.
                        callback.accept(message);
                    }

                    @Override
                    public void onUnsubscribe(String ch, int subscribedChannels) {
                        synchronized (subscriptionConnections) {
                            subscriptionConnections.remove(channel);
                        }
                    }
                }, channel);
            } finally {
                // Runs however subscribe ended, whether by unsubscribe, a closed socket or an
                // exception.
                try {
                    jedis.close();
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to close subscription connection: " + e.getMessage());
                }
            }
        }, subscriptionExecutor);
    }

    /**
     * Unsubscribe from channel by closing its connection
     */
    void unsubscribe(String channel) {
        synchronized (subscriptionConnections) {
            // A channel with no entry is ignored. Closing the connection is what makes the
            // blocking subscribe call return.
            Jedis jedis = subscriptionConnections.get(channel);
            if (jedis != null) {
                try {
                    jedis.close();
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to unsubscribe from " + channel + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Shutdown all subscriptions
     */
    void shutdown() {
        // shutdownNow interrupts the worker threads. Any later subscribe call is rejected by the
        // executor and throws.
        subscriptionExecutor.shutdownNow();

        synchronized (subscriptionConnections) {
            for (Jedis jedis : subscriptionConnections.values()) {
                try {
                    jedis.close();
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to close subscription connection: " + e.getMessage());
                }
            }
            // The map is cleared after every connection has been closed, so no entry is left
            // pointing at a closed connection.
            subscriptionConnections.clear();
        }
    }
}
