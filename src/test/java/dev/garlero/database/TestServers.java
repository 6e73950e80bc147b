/*
 * Gives tests connections to external Redis, MariaDB and PostgreSQL servers, reading each setting
 * from an environment variable first and a system property second. setting is the single gate. A
 * missing or empty value fails the test when the CI variable is the string true, and otherwise
 * aborts it through a failed assumption so JUnit reports a skip. The other helpers build handlers
 * from those settings or poll a BlockingQueue with bounded waits for asynchronously delivered
 * messages.
 */
package dev.garlero.database;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * The servers .ci/run starts, read from GARLERO_* environment variables or system properties. Without them a test
 * is skipped on a developer machine and fails under CI.
 */
public final class TestServers {

    private TestServers() {
    }

    static String setting(String name) {
        // An environment variable wins over a property of the same name; an empty environment
        // value is not replaced by the property but rejected below.
        String value = System.getenv(name) != null ? System.getenv(name) : System.getProperty(name);
        if (value == null || value.isEmpty()) {
            if ("true".equals(System.getenv("CI"))) {
                fail(name + " is not set: the database servers are started by .ci/run");
            }
            // assumeTrue(false) always throws, so the return below is reached only with a
            // non-empty value.
            assumeTrue(false, name + " is not set: run .ci/run for the tests that need a database server");
        }
        return value;
    }

    public static RedisHandler redis(Plugin plugin) {
        RedisHandler redis = RedisHandler.builder(plugin)
                .host(setting("GARLERO_REDIS_HOST"))
                .port(Integer.parseInt(setting("GARLERO_REDIS_PORT")))
                .build();
        // Connects before returning, so callers receive a handler that is ready to use.
        redis.connect();
        return redis;
    }

    public static DatabaseHandler mariadb() {
        return new DatabaseHandler(DatabaseType.MARIADB, setting("GARLERO_MARIADB_URL"),
                setting("GARLERO_MARIADB_USER"), setting("GARLERO_MARIADB_PASSWORD"));
    }

    public static DatabaseHandler postgres() {
        return new DatabaseHandler(DatabaseType.POSTGRESQL, setting("GARLERO_POSTGRES_URL"),
                setting("GARLERO_POSTGRES_USER"), setting("GARLERO_POSTGRES_PASSWORD"));
    }

    /** Publishes until the subscription, which opens in the background, delivers; returns what arrived. */
    public static <T> T publishUntilReceived(Runnable publish, BlockingQueue<T> received) throws InterruptedException {
        // Up to 50 publishes with a 100 ms poll each, about five seconds in all; publishing again
        // each round covers messages sent before the subscription was open.
        for (int i = 0; i < 50; i++) {
            publish.run();
            T value = received.poll(100, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        fail("nothing was delivered");
        // Unreachable because fail throws; it only satisfies the method's return type.
        return null;
    }

    /** The next message, waiting at most five seconds. */
    public static <T> T next(BlockingQueue<T> received) throws InterruptedException {
        T value = received.poll(5, TimeUnit.SECONDS);
        assertNotNull(value, "nothing was delivered");
        return value;
    }
}
