/*
 * Tests the Scheduler that Scheduler.get returns (here a PaperScheduler, cached per plugin) and a
 * FoliaScheduler built directly. Delays and periods count server ticks, and tasks never run within
 * the scheduling call. Cancelled tasks stop, and cancelAll drops every task of the plugin. Async
 * tasks run off the primary thread, and FoliaScheduler's entity tasks retire when their entity
 * leaves.
 */
package dev.garlero.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import dev.garlero.scheduler.testplugin.SchedulerPlugin;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class SchedulerTest {

    private StandinServer server;
    private Plugin plugin;

    @BeforeEach
    void start() {
        server = StandinServer.start();
        plugin = server.startPlugin(SchedulerPlugin.class);
    }

    @Test
    void paperRunLaterWaitsTicksAndTimerRepeatsUntilCancelled() {
        Scheduler scheduler = Scheduler.get(plugin);
        assertInstanceOf(PaperScheduler.class, scheduler);
        assertSame(scheduler, Scheduler.get(plugin));

        AtomicInteger later = new AtomicInteger();
        AtomicInteger timer = new AtomicInteger();
        scheduler.runLater(later::incrementAndGet, 3);
        ScheduledTask repeating = scheduler.runTimer(timer::incrementAndGet, 0, 2);
        assertEquals(0, timer.get(), "a task never runs inside the call");

        // Two ticks are one short of runLater's delay of 3.
        server.tick(2);
        assertEquals(0, later.get());
        server.tick();
        assertEquals(1, later.get());
        // With delay 0 and period 2, the timer ran twice in three ticks, while the delayed task
        // ran once, on the third tick.
        assertEquals(2, timer.get());

        repeating.cancel();
        assertTrue(repeating.isCancelled());
        server.tick(10);
        // Ten more ticks leave both counters unchanged: the cancelled timer stays stopped and the
        // one-shot task does not repeat.
        assertEquals(2, timer.get());
        assertEquals(1, later.get());
    }

    @Test
    void cancelAllStopsThePluginsTasksAndAsyncRunsOffTheMainThread() throws Exception {
        Scheduler scheduler = Scheduler.get(plugin);
        AtomicInteger runs = new AtomicInteger();
        scheduler.runTimer(runs::incrementAndGet, 1, 1);
        scheduler.runLaterAtEntity(server.join("Alex"), runs::incrementAndGet, 1);
        scheduler.cancelAll();
        server.tick(3);
        // cancelAll also removed the task tied to the joined player's entity.
        assertEquals(0, runs.get());

        CompletableFuture<Boolean> primary = new CompletableFuture<>();
        scheduler.runAsync(() -> primary.complete(Bukkit.isPrimaryThread()));
        // The future is filled from the async task, so the test thread waits up to five seconds
        // for its answer.
        assertFalse(primary.get(5, TimeUnit.SECONDS));
    }

    @Test
    void foliaRunsAtLocationAndEntityAndRetiresForRemovedEntity() throws Exception {
        Scheduler folia = new FoliaScheduler(plugin);
        StandinPlayer alex = server.join("Alex");
        AtomicInteger runs = new AtomicInteger();

        folia.runAtLocation(new Location(alex.getWorld(), 0, 64, 0), runs::incrementAndGet);
        folia.runLater(runs::incrementAndGet, 0);
        ScheduledTask timer = folia.runTimerAtEntity(alex, runs::incrementAndGet, 1, 1);
        server.tick();
        // Each of the three tasks ran once in the first tick, including runLater with a delay of
        // 0.
        assertEquals(3, runs.get());

        server.quit(alex);
        server.tick(2);
        assertEquals(3, runs.get());
        // Once its entity has quit, the timer is marked cancelled and runs no more.
        assertTrue(timer.isCancelled());
        // Scheduling on an entity that is gone returns a task that is already cancelled.
        assertTrue(folia.runAtEntity(alex, runs::incrementAndGet).isCancelled());

        CompletableFuture<Boolean> async = new CompletableFuture<>();
        folia.runLaterAsync(() -> async.complete(Bukkit.isPrimaryThread()), 1);
        assertFalse(async.get(5, TimeUnit.SECONDS));
    }
}
