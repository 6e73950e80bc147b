/*
 * Because the annotation is repeatable, one method may carry several. Java then stores them inside
 * a Conditions annotation, and getAnnotationsByType returns them one by one.
 */
package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a condition registered with CommandManager.registerCondition; denyMessage(), when not
 * blank, is sent instead of the condition's own message.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Conditions.class)
public @interface Condition {
    String value();
    String denyMessage() default "";
}
