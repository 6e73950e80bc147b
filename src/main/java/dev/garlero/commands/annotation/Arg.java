/*
 * Holds the options of one command-method parameter. The annotation is kept at runtime and may
 * only be placed on parameters. Only value() must be given, and every other option has a default.
 */
package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A command argument, parsed from the next word(s) into the parameter's type. min() and max()
 * default to Double.MIN_VALUE and Double.MAX_VALUE, which mean "no bound".
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Arg {
    String value();
    boolean optional() default false;
    String defaultValue() default "";
    boolean greedy() default false;
    double min() default Double.MIN_VALUE;
    double max() default Double.MAX_VALUE;
    String completer() default "";
}
