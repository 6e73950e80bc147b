package dev.garlero.events;

/**
 * Base class for all events in GarleRo.
 * 
 * <p>Events are lightweight objects that can be posted and received
 * through the EventBus system.
 */
public abstract class Event {
    
    private final long timestamp;
    
    public Event() {
        // Wall-clock milliseconds taken at construction, not when the event is posted.
        this.timestamp = System.currentTimeMillis();
    }
    
    public long getTimestamp() {
        return timestamp;
    }
}
