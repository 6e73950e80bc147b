package dev.garlero.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as eligible for hot-reload.
 * 
 * <pre>{@code
 * public class Config {
 *     @Reload
 *     public String motd = "Welcome!";
 *     
 *     @Reload
 *     public int maxPlayers = 100;
 *     
 *     public String serverVersion = "1.0.0";
 * }
 * }</pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Reload {
}
