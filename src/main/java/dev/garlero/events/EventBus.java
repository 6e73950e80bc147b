package dev.garlero.events;

import dev.garlero.events.annotation.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Lightweight event system with annotated subscriber methods.
 * 
 * <p>Example usage:
 * <pre>{@code
 * // Define an event
 * public class PlayerEatEvent extends Event {
 *     public PlayerEatEvent(Player player, Item food) { ... }
 * }
 * 
 * // Subscribe to events in a listener
 * @Subscribe
 * public void onEat(PlayerEatEvent event) {
 *     // Handle event
 * }
 * 
 * // Register the listener and post events
 * bus.register(listener);
 * bus.post(new PlayerEatEvent(player, food));
 * }</pre>
 */
public class EventBus {
    
    /**
     * Keyed by the exact parameter class. post uses event.getClass(), so handlers for a superclass
     * never receive subclass events.
     */
    private final Map<Class<?>, List<EventHandler>> handlers = new ConcurrentHashMap<>();
    /**
     * Records which handlers each register call added, so unregister can remove exactly those.
     * Lookup uses the listener's equals and hashCode.
     */
    private final Map<Object, List<EventHandler>> listenerHandlers = new ConcurrentHashMap<>();
    private final Plugin plugin;
    
    public EventBus(Plugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Register a listener for event handling.
     * Scans for @Subscribe annotated methods.
     * 
     * @param listener The listener object
     */
    public void register(Object listener) {
        List<EventHandler> registered = new ArrayList<>();
        
        // Only methods declared on the listener's own class are scanned. A validation throw stops
        // the scan: handlers already added stay in handlers, and listenerHandlers is not updated.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (!method.isAnnotationPresent(Subscribe.class)) {
                continue;
            }
            
            Subscribe sub = method.getAnnotation(Subscribe.class);
            
            // Validate method
            if (method.getParameterCount() != 1) {
                throw new IllegalArgumentException(
                    "Event handler must have exactly one parameter: " + method.getName()
                );
            }
            
            Class<?> eventType = method.getParameterTypes()[0];
            if (!Event.class.isAssignableFrom(eventType)) {
                throw new IllegalArgumentException(
                    "Event handler parameter must extend Event: " + method.getName()
                );
            }
            
            // Make method accessible
            method.setAccessible(true);
            
            // Create handler
            EventHandler handler = new EventHandler(
                listener,
                method,
                sub.priority(),
                sub.ignoreCancelled()
            );
            
            // Register
            handlers.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<>()).add(handler);
            registered.add(handler);
        }
        
        // put replaces any earlier entry. Registering the same listener twice adds two sets to
        // handlers but keeps only the latest set here.
        listenerHandlers.put(listener, registered);
    }
    
    /**
     * Unregister all handlers from a listener.
     * 
     * @param listener The listener to unregister
     */
    public void unregister(Object listener) {
        // Removing first makes a second unregister of the same listener return early.
        List<EventHandler> registered = listenerHandlers.remove(listener);
        if (registered == null) {
            return;
        }
        
        for (EventHandler handler : registered) {
            // This re-reads the method's parameter type, which is the same key register used.
            List<EventHandler> list = handlers.get(handler.getEventType());
            if (list != null) {
                // EventHandler does not override equals, so this removes only this exact instance.
                list.remove(handler);
            }
        }
    }
    
    /**
     * Post an event to all registered handlers.
     * 
     * @param event The event to post
     * @return The event (for chaining)
     */
    public <T extends Event> T post(T event) {
        // The lookup uses the exact runtime class. Copying the list below fixes the set of
        // handlers for this post, even if register or unregister runs meanwhile.
        List<EventHandler> list = handlers.get(event.getClass());
        if (list == null || list.isEmpty()) {
            return event;
        }
        
        // Sort by priority
        List<EventHandler> sorted = new ArrayList<>(list);
        // Ascending ordinal calls LOWEST first and MONITOR last, so reordering the enum constants
        // changes call order. The stable sort keeps registration order within one priority.
        sorted.sort(Comparator.comparingInt(h -> h.priority.ordinal()));
        
        // Checked before each handler, so a cancel by an earlier handler skips later handlers that
        // set ignoreCancelled.
        for (EventHandler handler : sorted) {
            // Check if event is cancelled (if supported)
            if (event instanceof CancellableEvent cancellable && 
                cancellable.isCancelled() && 
                handler.ignoreCancelled) {
                continue;
            }
            
            // Invoke handler
            try {
                // A throwing handler is logged and dispatch continues with the next one.
                handler.invoke(event);
            } catch (Exception e) {
                System.err.println("Error invoking event handler: " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        return event;
    }
    
    /**
     * Post an event asynchronously.
     * 
     * @param event The event to post
     */
    public <T extends Event> void postAsync(T event) {
        // Runs on CompletableFuture's default async executor. The future is discarded, and handler
        // exceptions are already caught inside post.
        CompletableFuture.runAsync(() -> post(event));
    }
    
    /**
     * Post an event on the main thread.
     * 
     * @param event The event to post
     */
    public <T extends Event> void postSync(T event) {
        // On the main thread, handlers run before this returns. Otherwise runTask schedules them
        // for a later tick and this returns at once.
        if (Bukkit.isPrimaryThread()) {
            post(event);
        } else {
            Bukkit.getScheduler().runTask(plugin, () -> post(event));
        }
    }
    
    /**
     * Get the number of handlers for an event type.
     */
    public int getHandlerCount(Class<? extends Event> eventType) {
        List<EventHandler> list = handlers.get(eventType);
        return list != null ? list.size() : 0;
    }
    
    /**
     * Clear all handlers.
     */
    public void clear() {
        handlers.clear();
        listenerHandlers.clear();
    }
    
    /**
     * Event handler wrapper.
     */
    private static class EventHandler {
        private final Object listener;
        private final Method method;
        private final EventPriority priority;
        private final boolean ignoreCancelled;
        
        EventHandler(Object listener, Method method, EventPriority priority, boolean ignoreCancelled) {
            this.listener = listener;
            this.method = method;
            this.priority = priority;
            this.ignoreCancelled = ignoreCancelled;
        }
        
        void invoke(Event event) throws Exception {
            method.invoke(listener, event);
        }
        
        Class<?> getEventType() {
            return method.getParameterTypes()[0];
        }
    }
}
