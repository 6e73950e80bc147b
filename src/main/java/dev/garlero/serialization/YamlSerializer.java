package dev.garlero.serialization;

import java.nio.charset.StandardCharsets;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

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
        // The top-level mapping is written as a plain map, without the global class tag that
        // SnakeYAML 2 refuses to load: deserialize names the class through loadAs instead.
        this.yaml = new Yaml(new Representer(new DumperOptions()) {
            @Override
            public Node represent(Object data) {
                Node node = super.represent(data);
                if (node instanceof MappingNode) {
                    node.setTag(Tag.MAP);
                }
                return node;
            }
        });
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
