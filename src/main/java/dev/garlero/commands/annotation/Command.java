/*
 * Holds command metadata that is kept at runtime on a class. Only value() must be given, and every
 * other member defaults to empty. An empty name() leaves value() as the command name.
 */
package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command class. value() is the command name unless name() is set; aliases are registered
 * as commands of their own.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Command {
    String value();
    String name() default "";
    String[] aliases() default {};
    String description() default "";
    String usage() default "";
    String permission() default "";
}
