package dev.garlero.pipeline;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Contexto compartido entre pasos del pipeline.
 * 
 * <pre>{@code
 * PipelineContext ctx = PipelineContext.create()
 *     .set("user", user)
 *     .set("item", item);
 * 
 * Optional<User> user = ctx.get("user");
 * }</pre>
 */
public final class PipelineContext {
    /**
     * Plain HashMap with no synchronization; null values are stored.
     */
    private final Map<String, Object> data = new HashMap<>();
    
    private PipelineContext() {}
    
    /**
     * Crea un nuevo contexto.
     */
    public static PipelineContext create() {
        return new PipelineContext();
    }
    
    /**
     * Establece un valor.
     */
    public PipelineContext set(String key, Object value) {
        // Only the key is checked; a null value is stored as such.
        Objects.requireNonNull(key, "key cannot be null");
        data.put(key, value);
        return this;
    }
    
    /**
     * Obtiene un valor.
     */
    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(String key) {
        // Unchecked cast: a value of another type fails with ClassCastException where the caller
        // uses it. A missing key and a stored null both give empty.
        return Optional.ofNullable((T) data.get(key));
    }
    
    /**
     * Obtiene un valor con default.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T defaultValue) {
        // The default applies only when the key is absent; a key mapped to null returns null.
        return (T) data.getOrDefault(key, defaultValue);
    }
    
    /**
     * Verifica si existe una clave.
     */
    public boolean has(String key) {
        // True even when the stored value is null.
        return data.containsKey(key);
    }
    
    /**
     * Elimina un valor.
     */
    public PipelineContext remove(String key) {
        data.remove(key);
        return this;
    }
    
    /**
     * Limpia todo el contexto.
     */
    public PipelineContext clear() {
        data.clear();
        return this;
    }
}
