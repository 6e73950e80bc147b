package dev.garlero.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as an event subscriber.
 * 
 * <p>Methods annotated with @Subscribe must:
 * <ul>
 *   <li>Take exactly one parameter implementing LoEvent</li>
 * </ul>
 * 
 * <p>Example:
 * <pre>{@code
 * @Subscribe
 * public void onPlayerMove(PlayerMoveEvent event) {
 *     // Handle event
 * }
 * 
 * @Subscribe(priority = 10)
 * public void onHighPriority(PlayerMoveEvent event) {
 *     // Runs before default priority (0)
 * }
 * }</pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    
    /**
     * Priority for event handling.
     * Higher priority runs first. Default is 0.
     */
    int priority() default 0;
    
    /**
     * Whether to ignore cancelled events.
     * Default is true (skip cancelled events).
     */
    boolean ignoreCancelled() default true;
}
