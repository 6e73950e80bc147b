package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command or subcommand to be executable only from console.
 * Can be applied to entire command class or individual methods.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConsoleOnly {
    // Plain default text. CommandBuilder commands send their own hard-coded text instead.
    String message() default "This command can only be used from console.";
}
