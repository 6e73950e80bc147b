/*
 * Runs RedisHandler and MultiServerSync against a Redis server obtained through TestServers,
 * covering keys, counters, expiry and publish/subscribe. Each test uses a key with a random UUID
 * suffix so that runs do not see each other's data, and every handler opened is disconnected after
 * the test. Messages are published through publishUntilReceived, so a queue may hold repeated
 * copies of a message, which later checks skip over.
 */
package dev.garlero.database;

import static dev.garlero.database.TestServers.next;
import static dev.garlero.database.TestServers.publishUntilReceived;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.database.testplugin.DbTestPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class RedisTest {

    private Plugin plugin;
    private RedisHandler redis;
    /**
     * A second connection, opened only by the test that needs two servers; the null check in
     * disconnect covers the other tests.
     */
    private RedisHandler other;
    /**
     * The random suffix keeps keys from different runs and tests apart on a shared server.
     */
    private final String key = "test:" + UUID.randomUUID();

    @BeforeEach
    void connect() {
        plugin = StandinServer.start().startPlugin(DbTestPlugin.class);
        redis = TestServers.redis(plugin);
    }

    @AfterEach
    void disconnect() {
        if (redis != null) {
            redis.disconnect();
        }
        if (other != null) {
            other.disconnect();
        }
    }

    @Test
    void keysCountersAndExpiry() throws InterruptedException {
        redis.set(key, "value");
        assertEquals(Optional.of("value"), redis.get(key));
        // Incrementing a missing key starts from zero, so the first call returns 1.
        assertEquals(1, redis.increment(key + ":n"));
        assertEquals(2, redis.increment(key + ":n"));
        assertEquals(1, redis.decrement(key + ":n"));
        assertTrue(redis.delete(key));
        assertFalse(redis.exists(key));
        // expire reports false because the key was just deleted.
        assertFalse(redis.expire(key, Duration.ofSeconds(5)));

        // With a one-second lifetime, the loop polls every 100 ms for up to five seconds until the
        // key is gone, leaving room for when the server expires it.
        redis.set(key, "short", Duration.ofSeconds(1));
        assertTrue(redis.exists(key));
        long deadline = System.currentTimeMillis() + 5000;
        while (redis.exists(key) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(Optional.empty(), redis.get(key));
    }

    @Test
    void publishReachesSubscriber() throws InterruptedException {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Messages arrive on another thread, and the blocking queue passes them to the test
        // thread.
        redis.subscribe(key, received::add);
        assertEquals("hello", publishUntilReceived(() -> redis.publish(key, "hello"), received));
    }

    @Test
    void laterSubscribeReplacesTheEarlierSubscription() throws InterruptedException {
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        // A second subscribe on the same channel replaces the first, so after it only second may
        // receive end.
        redis.subscribe(key, first::add);
        publishUntilReceived(() -> redis.publish(key, "a"), first);
        redis.subscribe(key, second::add);
        publishUntilReceived(() -> redis.publish(key, "b"), second);

        redis.publish(key, "end");
        // Draining second until end arrives proves end was delivered before first is checked.
        while (!next(second).equals("end")) {
            // the earlier "b"s
        }
        assertFalse(first.contains("end"));
    }

    @Test
    void serversShareGlobalEventsAndObjects() throws InterruptedException {
        other = TestServers.redis(plugin);
        // Two MultiServerSync instances over separate connections play the part of two servers.
        MultiServerSync lobby = new MultiServerSync(redis);
        MultiServerSync game = new MultiServerSync(other);

        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        game.onGlobalEvent("maintenance", events::add);
        assertEquals("in 5 minutes",
                publishUntilReceived(() -> lobby.broadcastGlobalEvent("maintenance", "in 5 minutes"), events));

        BlockingQueue<Score> scores = new LinkedBlockingQueue<>();
        // Object events arrive as Score instances; the fields are compared one by one because
        // Score does not override equals.
        game.onGlobalEventObject("score", Score.class, scores::add);
        Score score = publishUntilReceived(() -> lobby.broadcastGlobalEventObject("score", new Score("Alex", 7)), scores);
        assertEquals("Alex", score.name);
        assertEquals(7, score.points);
    }

    @Test
    void syncSubscribeTwiceRunsOnlyTheNewHandlerOnce() throws InterruptedException {
        MultiServerSync sync = new MultiServerSync(redis);
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        sync.subscribe(key, first::add);
        publishUntilReceived(() -> sync.broadcast(key, "a"), first);
        // clear drops any extra copies of a, so an empty queue later means the old handler
        // received nothing new.
        first.clear();

        // Five messages sent 100 ms apart, then end; the new handler must get each one exactly
        // once and in order.
        sync.subscribe(key, second::add);
        for (int i = 0; i < 5; i++) {
            sync.broadcast(key, "b" + i);
            Thread.sleep(100);
        }
        sync.broadcast(key, "end");
        List<String> got = new ArrayList<>();
        while (!got.contains("end")) {
            got.add(next(second));
        }
        // Waiting 200 ms for anything further catches a second delivery of end.
        assertNull(second.poll(200, TimeUnit.MILLISECONDS));
        assertEquals(List.of("b0", "b1", "b2", "b3", "b4", "end"), got);
        assertTrue(first.isEmpty());
    }

    /**
     * A plain holder with package-private fields, sent as the object event.
     */
    static final class Score {
        String name;
        int points;

        Score(String name, int points) {
            this.name = name;
            this.points = points;
        }
    }
}
