/*
 * Runtime method annotation that groups several Condition annotations so reflection can read them
 * together.
 */
package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Conditions {
    Condition[] value();
}
