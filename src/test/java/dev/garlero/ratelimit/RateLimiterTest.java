/*
 * Tests RateLimiter, which allows each key at most the first argument's number of requests within
 * a sliding window, given in milliseconds by the second argument. Keys are counted apart. A key
 * never seen has its full allowance and no wait, and reset or clear restores it.
 */
package dev.garlero.ratelimit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RateLimiterTest {

    @Test
    void allowsMaxRequestsPerKeyWithinTheWindow() {
        RateLimiter limiter = new RateLimiter(2, 60_000);
        assertEquals(2, limiter.getRemaining("alex"));
        assertTrue(limiter.tryAcquire("alex"));
        assertTrue(limiter.tryAcquire("alex"));
        assertEquals(0, limiter.getTimeUntilNextPermit("sam"));
        assertFalse(limiter.tryAcquire("alex"));
        assertEquals(0, limiter.getRemaining("alex"));
        long wait = limiter.getTimeUntilNextPermit("alex");
        // The wait is the window less the time since the earliest counted request, so just under
        // 60 000 ms right after the window fills.
        assertTrue(wait > 59_000 && wait <= 60_000, "wait " + wait);

        assertTrue(limiter.tryAcquire("sam"));
        limiter.reset("alex");
        assertTrue(limiter.tryAcquire("alex"));
        limiter.clear();
        assertEquals(2, limiter.getRemaining("sam"));
    }

    @Test
    void requestsOutsideTheWindowNoLongerCount() throws InterruptedException {
        RateLimiter limiter = new RateLimiter(1, 1);
        assertTrue(limiter.tryAcquire("alex"));
        // With a 1 ms window, 5 ms of sleep makes the first request stop counting.
        Thread.sleep(5);
        assertEquals(1, limiter.getRemaining("alex"));
        assertTrue(limiter.tryAcquire("alex"));
    }
}
