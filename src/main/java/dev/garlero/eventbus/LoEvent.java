package dev.garlero.eventbus;

/**
 * Base interface for all events in the GarleRo event bus.
 */
public interface LoEvent {
    
    /**
     * Get whether this event is cancellable.
     * Cancellable events can be cancelled by subscribers.
     *
     * @return true if cancellable
     */
    default boolean isCancellable() {
        // Events opt in to cancellation by overriding this to return true.
        return false;
    }
}
