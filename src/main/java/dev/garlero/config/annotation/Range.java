package dev.garlero.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Constrains a numeric field to a specific range.
 * 
 * <pre>{@code
 * @Range(min = 0, max = 100)
 * public int percentage = 50;
 * 
 * @Range(min = 0.0, max = 1.0)
 * public double chance = 0.5;
 * }</pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Range {
    /**
     * Defaults to the lowest finite double, so an unset min imposes no lower bound.
     */
    double min() default -Double.MAX_VALUE;
    /**
     * Defaults to the largest finite double, so an unset max imposes no upper bound.
     */
    double max() default Double.MAX_VALUE;
}
