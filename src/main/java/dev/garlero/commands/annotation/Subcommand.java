/*
 * Runtime method annotation naming a subcommand; CommandRegistry uses name when it is non-empty,
 * otherwise value.
 */
package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subcommand {
    String value();
    String name() default "";
    /**
     * CommandRegistry maps each alias to the same method as the main name.
     */
    String[] aliases() default {};
    String permission() default "";
}
