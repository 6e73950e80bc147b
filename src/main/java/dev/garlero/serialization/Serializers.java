package dev.garlero.serialization;

/**
 * Factory for creating data serializers.
 */
public final class Serializers {
    
    /**
     * Only the static factories below are meant to be used.
     */
    private Serializers() {
        // Utility class, no instantiation
    }
    
    /**
     * Creates a JSON serializer using Gson.
     *
     * @param <T> the type to serialize/deserialize
     * @return a new JSON serializer
     */
    public static <T> Serializer<T> json() {
        // Each call returns a fresh instance with its own Gson; T is inferred from the assignment
        // target.
        return new JsonSerializer<>();
    }
    
    /**
     * Creates a YAML serializer using SnakeYAML.
     *
     * @param <T> the type to serialize/deserialize
     * @return a new YAML serializer
     */
    public static <T> Serializer<T> yaml() {
        // Each call returns a fresh instance with its own Yaml.
        return new YamlSerializer<>();
    }
}
