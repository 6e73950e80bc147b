package dev.garlero.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Provides documentation comments for config fields.
 * 
 * <pre>{@code
 * @Comment("The maximum number of players allowed")
 * public int maxPlayers = 100;
 * }</pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Comment {
    /**
     * Comment text for the field; required, since no default is declared.
     */
    String value();
}
