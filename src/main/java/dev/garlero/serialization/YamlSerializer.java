package dev.garlero.serialization;

import java.nio.charset.StandardCharsets;

import org.yaml.snakeyaml.Yaml;

/**
 * YAML implementation of {@link Serializer} using SnakeYAML.
 *
 * @param <T> type to serialize/deserialize
 */
final class YamlSerializer<T> implements Serializer<T> {
    
    private final Yaml yaml;
    
    /**
     * Creates a new YAML serializer.
     */
    public YamlSerializer() {
        this.yaml = new Yaml();
    }
    
    @Override
    public byte[] serialize(T object) throws SerializationException {
        try {
            String yamlString = yaml.dump(object);
            // Encoded as UTF-8 so deserialize, which decodes UTF-8, reads back the same text.
            return yamlString.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SerializationException("Failed to serialize to YAML", e);
        }
    }
    
    @Override
    public T deserialize(byte[] data, Class<T> type) throws SerializationException {
        try {
            String yamlString = new String(data, StandardCharsets.UTF_8);
            // loadAs maps the document onto the given class. Parse and mapping errors are wrapped
            // below like any other failure.
            return yaml.loadAs(yamlString, type);
        } catch (Exception e) {
            throw new SerializationException("Failed to deserialize from YAML", e);
        }
    }
    
}
