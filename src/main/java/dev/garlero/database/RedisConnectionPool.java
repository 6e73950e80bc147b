/*
 * Owns the single Jedis pool built from RedisConfig. connect builds the pool, disconnect closes
 * it, and isConnected reports whether a pool exists and is still open.
 */
package dev.garlero.database;

import org.bukkit.plugin.Plugin;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Manages Jedis connection pool lifecycle
 */
final class RedisConnectionPool {

    private final Plugin plugin;
    private final RedisConfig config;
    /**
     * Null until connect runs. connect overwrites this reference, so callers close any earlier
     * pool first, as RedisHandler.connect does.
     */
    private JedisPool pool;

    RedisConnectionPool(Plugin plugin, RedisConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    void connect() {
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxTotal(config.maxConnections);
        poolConfig.setMaxIdle(config.maxIdle);
        poolConfig.setMinIdle(config.minIdle);
        // Each connection is validated when it is borrowed, so a dropped connection is not handed
        // out to callers.
        poolConfig.setTestOnBorrow(true);

        // An empty password is treated the same as no password.
        if (config.password != null && !config.password.isEmpty()) {
            pool = new JedisPool(poolConfig, config.host, config.port, config.timeout, config.password);
        } else {
            pool = new JedisPool(poolConfig, config.host, config.port, config.timeout);
        }

        plugin.getLogger().info("Redis connected: " + config.host + ":" + config.port);
    }

    void disconnect() {
        // The null and closed checks let this be called before connect or more than once without
        // error.
        if (pool != null && !pool.isClosed()) {
            pool.close();
            plugin.getLogger().info("Redis disconnected");
        }
    }

    JedisPool getPool() {
        return pool;
    }

    boolean isConnected() {
        return pool != null && !pool.isClosed();
    }
}
