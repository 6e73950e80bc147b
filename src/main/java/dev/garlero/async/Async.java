package dev.garlero.async;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Utility for asynchronous operations with easy Bukkit integration.
 * 
 * <p>Example:
 * <pre>{@code
 * Async.supply(() -> database.query("SELECT * FROM players"))
 *      .thenSync(result -> {
 *          // Back on main thread
 *          return updateSidebar(result);
 *      })
 *      .exceptionally(error -> {
 *          logger.error("Failed to load", error);
 *          return null;
 *      });
 * }</pre>
 */
public final class Async {
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private Async() {
        throw new UnsupportedOperationException("Utility class");
    }
    
    /**
     * Runs a task asynchronously and returns a chainable result.
     * 
     * @param supplier The task to run
     * @param <T> The result type
     * @return An async chain
     */
    public static <T> AsyncChain<T> supply(Supplier<T> supplier) {
        // Without an executor, the supplier runs on the common ForkJoinPool.
        CompletableFuture<T> future = CompletableFuture.supplyAsync(supplier);
        return new AsyncChain<>(future);
    }
    
    /**
     * Runs a task asynchronously with no return value.
     * 
     * @param runnable The task to run
     * @return An async chain
     */
    public static AsyncChain<Void> run(Runnable runnable) {
        CompletableFuture<Void> future = CompletableFuture.runAsync(runnable);
        return new AsyncChain<>(future);
    }
    
    /**
     * Runs a task with automatic retry on failure.
     * 
     * @param operation The operation to retry
     * @param maxRetries Maximum retry attempts
     * @param delay Base delay between retries, doubled after each attempt
     * @param <T> The result type
     * @return A future that completes when the operation succeeds or all retries fail
     */
    public static <T> CompletableFuture<T> retry(Supplier<T> operation, int maxRetries, Duration delay) {
        // maxRetries counts retries after the first attempt, so the operation runs at most
        // maxRetries + 1 times.
        return retryInternal(operation, maxRetries, delay.toMillis(), 0);
    }
    
    private static <T> CompletableFuture<T> retryInternal(Supplier<T> operation, 
                                                           int retriesLeft, 
                                                           long delayMs, 
                                                           int attempt) {
        try {
            // The first attempt runs on the calling thread. Later attempts run on a pool thread
            // after the wait.
            T result = operation.get();
            return CompletableFuture.completedFuture(result);
        } catch (Exception e) {
            if (retriesLeft <= 0) {
                CompletableFuture<T> failed = new CompletableFuture<>();
                failed.completeExceptionally(e);
                return failed;
            }
            
            // Wait and retry
            return CompletableFuture.supplyAsync(() -> {
                try {
                    // With a 100 ms base, the waits are 100, 200 and 400 ms. Each wait blocks a
                    // common-pool thread.
                    Thread.sleep(delayMs * (1L << attempt)); // Exponential backoff
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored, and the retry continues without finishing
                    // the wait.
                    Thread.currentThread().interrupt();
                }
                return null;
            }).thenCompose(v -> retryInternal(operation, retriesLeft - 1, delayMs, attempt + 1));
        }
    }
    
    /**
     * Applies a timeout to a future.
     * 
     * @param future The future to wait for
     * @param timeout Timeout value
     * @param unit Time unit
     * @return The future, completed exceptionally if the timeout elapses first
     */
    public static <T> CompletableFuture<T> withTimeout(CompletableFuture<T> future, 
                                                        long timeout, 
                                                        TimeUnit unit) {
        // Acts on the same future. If the time runs out first, it completes with a
        // TimeoutException.
        return future.orTimeout(timeout, unit);
    }
}
