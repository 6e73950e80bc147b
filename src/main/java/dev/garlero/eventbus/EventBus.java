package dev.garlero.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom event bus for publishing and subscribing to events.
 * 
 * <p>Example usage:
 * <pre>{@code
 * EventBus bus = new EventBus();
 * 
 * // Register listener
 * bus.register(this);
 * 
 * // Subscribe to events
 * @Subscribe
 * public void onPlayerMove(PlayerMoveEvent event) {
 *     // Handle event
 * }
 * 
 * @Subscribe(priority = 10)
 * public void highPriority(PlayerMoveEvent event) {
 *     // Runs before normal priority handlers
 * }
 * 
 * // Post events
 * PlayerMoveEvent moveEvent = new PlayerMoveEvent(player, from, to);
 * bus.post(moveEvent);
 * }</pre>
 */
public class EventBus {
    
    /**
     * Keyed by the handler's declared parameter class. post looks up only the event's exact
     * runtime class, so a handler for a supertype is not called for its subclasses.
     */
    private final Map<Class<?>, List<Subscriber>> subscribers = new ConcurrentHashMap<>();
    
    /**
     * Register a listener for event handling.
     * Scans for @Subscribe annotated methods.
     */
    public void register(Object listener) {
        Class<?> clazz = listener.getClass();
        
        // getDeclaredMethods sees only methods declared on the listener's own class. A throw
        // midway leaves the methods already scanned registered.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                if (method.getParameterCount() != 1) {
                    throw new IllegalArgumentException(
                        "Method " + method.getName() + " must have exactly one parameter"
                    );
                }
                
                Class<?> eventType = method.getParameterTypes()[0];
                if (!LoEvent.class.isAssignableFrom(eventType)) {
                    throw new IllegalArgumentException(
                        "Method " + method.getName() + " parameter must implement LoEvent"
                    );
                }
                
                Subscribe annotation = method.getAnnotation(Subscribe.class);
                method.setAccessible(true);
                
                Subscriber subscriber = new Subscriber(
                    listener,
                    method,
                    annotation.priority(),
                    annotation.ignoreCancelled()
                );
                
                // Re-sorting after each add keeps the list in descending priority. List.sort is
                // stable, so equal priorities keep registration order.
                subscribers.computeIfAbsent(eventType, k -> new ArrayList<>()).add(subscriber);
                
                // Sort by priority (higher priority first)
                subscribers.get(eventType).sort((a, b) -> Integer.compare(b.priority, a.priority));
            }
        }
    }
    
    /**
     * Unregister a listener.
     */
    public void unregister(Object listener) {
        // Compares by identity, so only this exact object's subscribers are removed, across every
        // event type. Emptied lists stay in the map.
        subscribers.values().forEach(list -> 
            list.removeIf(sub -> sub.listener == listener)
        );
    }
    
    /**
     * Post an event to all registered listeners with matching @Subscribe methods.
     */
    public <T extends LoEvent> T post(T event) {
        Class<?> eventType = event.getClass();
        List<Subscriber> subs = subscribers.get(eventType);
        
        if (subs == null || subs.isEmpty()) {
            return event;
        }
        
        // Cancellation applies only when isCancellable() returns true and the event also
        // implements CancellableEvent.
        boolean isCancellable = event.isCancellable();
        boolean isCancelled = isCancellable && 
            event instanceof CancellableEvent && 
            ((CancellableEvent) event).isCancelled();
        
        // Runs in descending priority, for example 10, then 0, then -5. A copy is iterated, so
        // subscribers that register or unregister during this post do not disturb it.
        for (Subscriber sub : new ArrayList<>(subs)) {
            // Skip if event is cancelled and handler ignores cancelled events
            if (isCancelled && sub.ignoreCancelled) {
                continue;
            }
            
            // A failing handler is logged and the loop goes on. The handler's own exception
            // arrives wrapped in InvocationTargetException.
            try {
                sub.method.invoke(sub.listener, event);
            } catch (Exception e) {
                System.err.println("Error invoking event subscriber: " + sub.method.getName());
                e.printStackTrace();
            }
            
            // Re-check cancellation state after each handler
            if (isCancellable && event instanceof CancellableEvent) {
                // Re-read after every handler, so a cancel skips the later ignoreCancelled
                // handlers and an un-cancel lets them run again.
                isCancelled = ((CancellableEvent) event).isCancelled();
            }
        }
        
        return event;
    }
    
    /**
     * Get the number of subscribers for an event type.
     */
    public int getSubscriberCount(Class<? extends LoEvent> eventType) {
        List<Subscriber> subs = subscribers.get(eventType);
        return subs != null ? subs.size() : 0;
    }
    
    /**
     * Clear all subscribers.
     */
    public void clear() {
        subscribers.clear();
    }
    
    private record Subscriber(Object listener, Method method, int priority, boolean ignoreCancelled) {}
}
