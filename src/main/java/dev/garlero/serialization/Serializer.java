package dev.garlero.serialization;

import java.nio.charset.StandardCharsets;

/**
 * Generic serialization interface for converting objects to/from byte arrays.
 * Implementations should handle specific formats like JSON, YAML, Protocol Buffers, etc.
 * 
 * <p>Example JSON implementation:
 * <pre>{@code
 * public class JsonSerializer<T> implements Serializer<T> {
 *     private final Gson gson = new Gson();
 *     
 *     @Override
 *     public byte[] serialize(T object) throws SerializationException {
 *         try {
 *             String json = gson.toJson(object);
 *             return json.getBytes(StandardCharsets.UTF_8);
 *         } catch (Exception e) {
 *             throw new SerializationException("Failed to serialize to JSON", e);
 *         }
 *     }
 *     
 *     @Override
 *     public T deserialize(byte[] data, Class<T> type) throws SerializationException {
 *         try {
 *             String json = new String(data, StandardCharsets.UTF_8);
 *             return gson.fromJson(json, type);
 *         } catch (Exception e) {
 *             throw new SerializationException("Failed to deserialize from JSON", e);
 *         }
 *     }
 * }
 * }</pre>
 *
 * @param <T> the type of object to serialize/deserialize
 */
public interface Serializer<T> {
    
    /**
     * Serializes an object to a byte array.
     *
     * @param object the object to serialize
     * @return a byte array containing the serialized data
     * @throws SerializationException if serialization fails
     */
    byte[] serialize(T object) throws SerializationException;
    
    /**
     * Deserializes an object from a byte array.
     *
     * @param data the byte array to deserialize
     * @param type the class type of the object
     * @return the deserialized object
     * @throws SerializationException if deserialization fails
     */
    T deserialize(byte[] data, Class<T> type) throws SerializationException;
    
    /**
     * Serializes an object to a string representation.
     * Default implementation converts byte array to string.
     *
     * @param object the object to serialize
     * @return string representation of the serialized data
     * @throws SerializationException if serialization fails
     */
    default String serializeToString(T object) throws SerializationException {
        // Decodes UTF-8, as JsonSerializer and YamlSerializer encode. Bytes that are not text do
        // not survive conversion to a String.
        return new String(serialize(object), StandardCharsets.UTF_8);
    }
    
    /**
     * Deserializes an object from a string representation.
     * Default implementation converts string to byte array.
     *
     * @param data the string to deserialize
     * @param type the class type of the object
     * @return the deserialized object
     * @throws SerializationException if deserialization fails
     */
    default T deserializeFromString(String data, Class<T> type) throws SerializationException {
        // Encodes UTF-8, the counterpart of serializeToString. A null string throws
        // NullPointerException here, before deserialize can wrap it.
        return deserialize(data.getBytes(StandardCharsets.UTF_8), type);
    }
}
