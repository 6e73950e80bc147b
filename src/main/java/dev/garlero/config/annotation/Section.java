package dev.garlero.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies that this field should be treated as a nested section in the config.
 * 
 * <pre>{@code
 * @Section("database")
 * public DatabaseConfig database = new DatabaseConfig();
 * 
 * public static class DatabaseConfig {
 *     public String host = "localhost";
 *     public int port = 3306;
 * }
 * }</pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Section {
    /**
     * Section name.
     */
    String value();
}
