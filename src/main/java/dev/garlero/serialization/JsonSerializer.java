package dev.garlero.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

/**
 * JSON implementation of {@link Serializer} using Gson.
 * Provides pretty printing and comprehensive error handling.
 *
 * @param <T> type to serialize/deserialize
 */
final class JsonSerializer<T> implements Serializer<T> {
    
    /**
     * Built once per serializer and reused for every call, so all output from this instance shares
     * the same pretty-printed, multi-line format.
     */
    private final Gson gson;
    
    /**
     * Creates a new JSON serializer with pretty printing.
     */
    public JsonSerializer() {
        this.gson = new GsonBuilder()
            .setPrettyPrinting()
            .create();
    }
    
    @Override
    public byte[] serialize(T object) throws SerializationException {
        // Any failure, including Gson's unchecked exceptions, is wrapped so callers only ever
        // handle SerializationException.
        try {
            String json = gson.toJson(object);
            return json.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SerializationException("Failed to serialize to JSON", e);
        }
    }
    
    @Override
    public T deserialize(byte[] data, Class<T> type) throws SerializationException {
        try {
            // Decodes as UTF-8 to mirror serialize, so bytes from this instance round-trip.
            String json = new String(data, StandardCharsets.UTF_8);
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw new SerializationException("Failed to deserialize from JSON", e);
        }
    }
    
}
