/*
 * Tests the Async helpers. An AsyncChain's supplier runs off the main thread, while its thenSync
 * stages wait for the next server tick. retry makes a fixed number of extra attempts, and
 * withTimeout fails a future that is too slow with a TimeoutException. Only the chain test starts
 * StandinServer; the other two need no server.
 */
package dev.garlero.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import dev.garlero.async.testplugin.HostPlugin;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class AsyncTest {

    @Test
    void thenSyncRunsOnTheMainThreadAtTheNextTick() {
        StandinServer server = StandinServer.start();
        server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class);
        server.startPlugin(HostPlugin.class);
        AtomicBoolean supplierOnMain = new AtomicBoolean(true);
        AsyncChain<Integer> loaded = Async.supply(() -> {
            supplierOnMain.set(Bukkit.isPrimaryThread());
            return 21;
        });
        // join waits for the async supplier, so its flag has been written before the next check.
        assertEquals(21, loaded.toFuture().join());
        assertFalse(supplierOnMain.get());

        AtomicBoolean syncOnMain = new AtomicBoolean();
        CompletableFuture<Integer> doubled = loaded.thenSync(n -> {
            syncOnMain.set(Bukkit.isPrimaryThread());
            return n * 2;
        }).toFuture();
        // The value is already there, but thenSync still waits for the main-thread scheduler, so
        // nothing completes before the tick.
        assertFalse(doubled.isDone());
        server.tick();
        assertEquals(42, doubled.join());
        assertTrue(syncOnMain.get());

        // A throw inside a sync stage fails the chain, and after the tick exceptionally replaces
        // that failure with -1.
        CompletableFuture<Integer> failed = loaded.<Integer>thenSync(n -> { throw new IllegalStateException("boom"); })
            .exceptionally(e -> -1).toFuture();
        server.tick();
        assertEquals(-1, failed.join());
    }

    @Test
    void retryRunsAgainUntilTheOperationSucceedsOrRetriesRunOut() {
        AtomicInteger attempts = new AtomicInteger();
        CompletableFuture<String> ok = Async.retry(() -> {
            if (attempts.incrementAndGet() < 3) {
                throw new IllegalStateException("attempt " + attempts.get());
            }
            return "done";
        }, 3, Duration.ofMillis(1));
        assertEquals("done", ok.join());
        assertEquals(3, attempts.get());

        attempts.set(0);
        CompletableFuture<String> failed = Async.retry(() -> {
            throw new IllegalStateException("attempt " + attempts.incrementAndGet());
        }, 2, Duration.ofMillis(1));
        CompletionException e = assertThrows(CompletionException.class, failed::join);
        // With 2 retries there are three attempts, and the failure passed on is the last one,
        // attempt 3.
        assertEquals("attempt 3", e.getCause().getMessage());
    }

    @Test
    void withTimeoutFailsAFutureThatDoesNotCompleteInTime() {
        CompletableFuture<String> never = new CompletableFuture<>();
        CompletionException e = assertThrows(CompletionException.class,
            () -> Async.withTimeout(never, 10, TimeUnit.MILLISECONDS).join());
        // The timeout arrives as the cause of the CompletionException that join throws.
        assertInstanceOf(TimeoutException.class, e.getCause());

        // A future that has already completed passes its value through without timing out.
        assertEquals("fast", Async.withTimeout(CompletableFuture.completedFuture("fast"), 10, TimeUnit.MILLISECONDS).join());
    }
}
