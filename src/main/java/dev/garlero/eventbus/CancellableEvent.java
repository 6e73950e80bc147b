/*
 * Keeps the cancelled state on the event itself, so each subscriber sees what earlier subscribers
 * set.
 */
package dev.garlero.eventbus;

/**
 * Implemented by {@link LoEvent}s whose {@code isCancellable()} returns true. Once cancelled,
 * subscribers with {@code ignoreCancelled} set are skipped.
 */
public interface CancellableEvent {

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
