package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sets a cooldown period for the command in seconds.
 * Players must wait before using the command again.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Cooldown {
    // value and seconds both default to 0, so a bare @Cooldown gives no nonzero duration. {time}
    // in the message is a placeholder.
    int value() default 0;
    int seconds() default 0;
    String message() default "Please wait {time} seconds before using this command again.";
}
