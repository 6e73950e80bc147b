package dev.garlero.events.annotation;

import dev.garlero.events.EventPriority;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as an event handler.
 * The method must have exactly one parameter that extends {@link dev.garlero.events.Event}.
 * 
 * <p>Example:
 * <pre>{@code
 * @Subscribe(priority = EventPriority.HIGH)
 * public void onPlayerJoin(PlayerJoinEvent event) {
 *     // Handle event
 * }
 * }</pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    
    /**
     * The priority of this handler.
     * Handlers are called from LOWEST to MONITOR.
     */
    EventPriority priority() default EventPriority.NORMAL;
    
    /**
     * Whether to ignore cancelled events.
     * If true, this handler will not be called for cancelled events.
     */
    boolean ignoreCancelled() default false;
}
