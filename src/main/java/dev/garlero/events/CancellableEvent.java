/*
 * The same read-and-set cancellation flag, for events handled within this package.
 */
package dev.garlero.events;

/**
 * Implemented by events that handlers can cancel. Once cancelled, handlers with
 * {@code ignoreCancelled} set are skipped.
 */
public interface CancellableEvent {

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
