package dev.garlero.async;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import dev.garlero.core.LoPlugin;
import org.bukkit.Bukkit;

/**
 * Chainable asynchronous task builder.
 * 
 * @param <T> The result type
 */
public final class AsyncChain<T> {
    private final CompletableFuture<T> future;
    
    /**
     * Chains are created only through Async or by other chain methods.
     */
    AsyncChain(CompletableFuture<T> future) {
        this.future = future;
    }
    
    /**
     * Runs a function when the async task completes, ensuring it runs on the Bukkit main thread.
     *
     * @param function The function to run with the result
     * @param <R> The new result type
     * @return A new async chain
     */
    public <R> AsyncChain<R> thenSync(Function<T, R> function) {
        // thenCompose makes the next stage wait until the main-thread task has actually run, not
        // merely been scheduled.
        CompletableFuture<R> next = future.thenCompose(result -> {
            CompletableFuture<R> syncResult = new CompletableFuture<>();
            // Schedule the function on the main thread, owned by the first LoPlugin loaded
            Bukkit.getScheduler().runTask(LoPlugin.first().orElseThrow(), () -> {
                try {
                    // Failures from the function complete the chain exceptionally instead of being
                    // lost inside the scheduler task.
                    syncResult.complete(function.apply(result));
                } catch (Exception e) {
                    syncResult.completeExceptionally(e);
                }
            });
            return syncResult;
        });
        
        return new AsyncChain<>(next);
    }
    
    /**
     * Runs a function when the async task completes, staying on the async thread.
     * 
     * @param function The function to run with the result
     * @param <R> The new result type
     * @return A new async chain
     */
    public <R> AsyncChain<R> thenAsync(Function<T, R> function) {
        // Runs on the default async executor, which is the common pool.
        return new AsyncChain<>(future.thenApplyAsync(function));
    }
    
    /**
     * Handles exceptions that occur during the async task.
     * 
     * @param handler The exception handler
     * @return A new async chain with error handling
     */
    public AsyncChain<T> exceptionally(Function<Throwable, T> handler) {
        // Successful results pass through unchanged. A failure is replaced by the handler's value.
        return new AsyncChain<>(future.exceptionally(handler));
    }
    
    /**
     * Completes the chain by running a consumer.
     * 
     * @param consumer The consumer
     */
    public void thenAccept(Consumer<T> consumer) {
        // The resulting future is discarded, so exceptions thrown by the consumer are never
        // reported.
        future.thenAccept(consumer);
    }
    
    /**
     * Gets the underlying CompletableFuture.
     * 
     * @return The future
     */
    public CompletableFuture<T> toFuture() {
        // This is the live future, not a copy, so completing or cancelling it affects the chain.
        return future;
    }
}
