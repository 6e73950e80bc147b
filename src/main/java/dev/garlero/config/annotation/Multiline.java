package dev.garlero.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Formats a List or Map field with one item per line.
 * 
 * <pre>{@code
 * @Multiline
 * public List<String> motd = List.of("Welcome", "to", "the", "server!");
 * }</pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Multiline {
    /**
     * Optional separator for display.
     */
    String separator() default "\n";
}
