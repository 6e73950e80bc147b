package dev.garlero.config;

/**
 * Validator for configuration objects.
 */
@FunctionalInterface
public interface ConfigValidator<T> {

    /**
     * Validates the configuration object.
     *
     * @param config the loaded configuration
     */
    void validate(T config);
}
