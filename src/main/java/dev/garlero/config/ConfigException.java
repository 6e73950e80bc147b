/*
 * Unchecked, so methods that throw it need no throws clause. The second constructor keeps the
 * underlying error as the cause.
 */
package dev.garlero.config;

/**
 * Unchecked failure to load, save or map a configuration.
 */
public class ConfigException extends RuntimeException {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
