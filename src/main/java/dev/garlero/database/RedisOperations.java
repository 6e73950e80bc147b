/*
 * Runs single key-value commands. Each method borrows a connection from the pool given at
 * construction, runs one command, and returns the connection by closing it in try-with-resources.
 */
package dev.garlero.database;

import java.time.Duration;
import java.util.Optional;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis CRUD operations
 */
final class RedisOperations {

    private final JedisPool pool;

    RedisOperations(JedisPool pool) {
        this.pool = pool;
    }

    void set(String key, String value) {
        try (Jedis jedis = pool.getResource()) {
            jedis.set(key, value);
        }
    }

    void set(String key, String value, Duration ttl) {
        try (Jedis jedis = pool.getResource()) {
            // The TTL is truncated to whole seconds; for example, 1500 ms becomes 1 second.
            jedis.setex(key, (int) ttl.getSeconds(), value);
        }
    }

    Optional<String> get(String key) {
        try (Jedis jedis = pool.getResource()) {
            return Optional.ofNullable(jedis.get(key));
        }
    }

    boolean delete(String key) {
        try (Jedis jedis = pool.getResource()) {
            // del returns the number of keys removed, so true means the key existed.
            return jedis.del(key) > 0;
        }
    }

    boolean exists(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.exists(key);
        }
    }

    boolean expire(String key, Duration ttl) {
        try (Jedis jedis = pool.getResource()) {
            // expire returns 1 when the timeout was set and 0 when the key does not exist.
            return jedis.expire(key, (int) ttl.getSeconds()) == 1;
        }
    }

    long increment(String key) {
        try (Jedis jedis = pool.getResource()) {
            // INCR on a missing key treats it as 0, so the first call returns 1.
            return jedis.incr(key);
        }
    }

    long decrement(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.decr(key);
        }
    }
}
