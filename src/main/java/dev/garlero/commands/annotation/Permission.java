/*
 * Kept at runtime and allowed on both a class and its methods. Only value() must be given, and
 * message() otherwise falls back to its fixed default text.
 */
package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Requires a permission for a whole command class or for one method; message() is sent when it is
 * missing.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    String value();
    String message() default "§cYou don't have permission to use this command.";
}
