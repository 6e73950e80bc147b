/*
 * Runtime method annotation requesting confirmation, with a colour-coded prompt and a timeout that
 * defaults to 30.
 */
package dev.garlero.commands.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Requires confirmation before executing the command.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Confirm {
    String message() default "&cAre you sure? Type &e/confirm &cto proceed.";
    int timeout() default 30;
}
