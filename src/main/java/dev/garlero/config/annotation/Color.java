package dev.garlero.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a String config field as containing color codes that should be parsed.
 * 
 * <pre>{@code
 * public class Config {
 *     @Color
 *     public String prefix = "&6[&eServer&6]";
 *     
 *     @Color
 *     public String message = "&aWelcome, &f%player%&a!";
 * }
 * }</pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Color {
}
