package dev.garlero.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies a custom YAML key name for the field.
 * 
 * <pre>{@code
 * @Named("max-players")
 * private int maxPlayers = 100;
 * }</pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
    /**
     * Key used in the YAML file in place of the field name; required.
     */
    String value();
}
