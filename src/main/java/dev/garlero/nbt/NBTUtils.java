package dev.garlero.nbt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Utility methods for working with {@link PersistentDataContainer} objects.
 *
 * <p>These methods operate generically on the container and work with any
 * persistence store (items, entities, chunks, etc.).</p>
 *
 * <h2>JSON Serialization</h2>
 * <pre>{@code
 * String json = NBTUtils.toJson(container);
 * NBTUtils.fromJson(targetContainer, json);
 * }</pre>
 *
 * <h2>Base64 Serialization</h2>
 * <pre>{@code
 * String base64 = NBTUtils.toBase64(container);
 * NBTUtils.fromBase64(targetContainer, base64);
 * }</pre>
 *
 * <h2>Cloning and Comparison</h2>
 * <pre>{@code
 * NBTUtils.clone(source, target);
 * boolean same = NBTUtils.equals(a, b);
 * Map<String, Object[]> differences = NBTUtils.diff(a, b);
 * }</pre>
 *
 * @see NbtSerializable
 */
public final class NBTUtils {

    // Whole numbers are read back as Long so they can be told apart from doubles
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    private NBTUtils() {
        // Throwing here stops instantiation through reflection as well as through a direct call.
        throw new UnsupportedOperationException("Utility class");
    }

    // =========================================================================
    // JSON SERIALIZATION
    // =========================================================================

    /**
     * Serializes the container to a JSON string.
     *
     * <p>Note: Only supports primitive types (String, Integer, Double, Boolean).
     * Custom objects are not serialized.</p>
     *
     * @param container the container to serialize
     * @return the JSON string
     */
    public static String toJson(PersistentDataContainer container) {
        Map<String, Object> data = new HashMap<>();

        for (NamespacedKey key : container.getKeys()) {
            // Keys are written as "namespace:key", the form fromJson passes to NBTKey.parse.
            String keyStr = key.getNamespace() + ":" + key.getKey();

            // Only the four types below are tried, each probed without throwing. A key for which
            // none of them yields a value is left out of the JSON.
            String str = probe(container, key, PersistentDataType.STRING);
            if (str != null) {
                data.put(keyStr, str);
                continue;
            }

            Integer i = probe(container, key, PersistentDataType.INTEGER);
            if (i != null) {
                data.put(keyStr, i);
                continue;
            }

            Double d = probe(container, key, PersistentDataType.DOUBLE);
            if (d != null) {
                data.put(keyStr, d);
                continue;
            }

            Boolean b = probe(container, key, PersistentDataType.BOOLEAN);
            if (b != null) {
                data.put(keyStr, b);
            }
        }

        // The output is pretty-printed, so it has line breaks and indentation. toBase64 encodes
        // this larger form.
        return GSON.toJson(data);
    }

    /**
     * Deserializes a JSON string into the container.
     *
     * <p>Note: Only supports primitive types (String, Integer, Double, Boolean).</p>
     *
     * @param container the target container
     * @param json      the JSON string
     */
    @SuppressWarnings("unchecked")
    public static void fromJson(PersistentDataContainer container, String json) {
        // The input must be a JSON object at the top level. With the LONG_OR_DOUBLE policy, whole
        // numbers arrive as Long and numbers with a fraction or exponent arrive as Double.
        Map<String, Object> data = GSON.fromJson(json, Map.class);

        for (Map.Entry<String, Object> entry : data.entrySet()) {
            NamespacedKey key = NBTKey.parse(entry.getKey());
            Object value = entry.getValue();

            // JSON nulls, arrays and nested objects match no branch and are skipped.
            if (value instanceof String) {
                container.set(key, PersistentDataType.STRING, (String) value);
            } else if (value instanceof Number) {
                Number num = (Number) value;
                // For example, 5 in the JSON arrives as a Long and is stored as INTEGER 5, while
                // 5.0 arrives as a Double and is stored as DOUBLE 5.0.
                if (value instanceof Double || value.toString().contains(".")) {
                    container.set(key, PersistentDataType.DOUBLE, num.doubleValue());
                } else {
                    // intValue keeps only the low 32 bits, so 4294967297 is stored as 1.
                    container.set(key, PersistentDataType.INTEGER, num.intValue());
                }
            } else if (value instanceof Boolean) {
                container.set(key, PersistentDataType.BOOLEAN, (Boolean) value);
            }
        }
    }

    // =========================================================================
    // BASE64 SERIALIZATION
    // =========================================================================

    /**
     * Serializes the container to a Base64-encoded JSON string.
     *
     * @param container the container to serialize
     * @return the Base64 string
     */
    public static String toBase64(PersistentDataContainer container) {
        String json = toJson(container);
        // The JSON is encoded as UTF-8 bytes and then as standard padded Base64, the form
        // fromBase64 decodes.
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Deserializes a Base64 string into the container.
     *
     * @param container the target container
     * @param base64    the Base64 string
     */
    public static void fromBase64(PersistentDataContainer container, String base64) {
        // Input that is not valid standard Base64 makes the decoder throw IllegalArgumentException
        // before the container is touched.
        String json = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        fromJson(container, json);
    }

    // =========================================================================
    // COMPARISON AND DIFF
    // =========================================================================

    /**
     * Compares two containers and returns the differences.
     *
     * @param container1 the first container
     * @param container2 the second container
     * @return a map of keys that differ, with values [container1Value, container2Value]
     */
    public static Map<String, Object[]> diff(PersistentDataContainer container1,
                                              PersistentDataContainer container2) {
        Map<String, Object[]> differences = new HashMap<>();
        // The set holds each key once, even when both containers contain it.
        Set<String> allKeys = new HashSet<>();

        // Collect all keys from both containers
        container1.getKeys().forEach(k -> allKeys.add(k.toString()));
        container2.getKeys().forEach(k -> allKeys.add(k.toString()));

        for (String keyStr : allKeys) {
            // Keys went through toString as "namespace:key" and are parsed back to look them up in
            // both containers.
            NamespacedKey key = NBTKey.parse(keyStr);
            Object val1 = getValue(container1, key);
            // A key missing from one side reads as null there, so the pair shows null on that
            // side.
            Object val2 = getValue(container2, key);

            // Values compare with equals, so Integer 1 and Double 1.0 count as different. A key
            // on one side only differs even when neither value can be read.
            if (!Objects.equals(val1, val2) || container1.has(key) != container2.has(key)) {
                differences.put(keyStr, new Object[]{val1, val2});
            }
        }

        return differences;
    }

    /**
     * Clones the source container to the target.
     *
     * <p>All keys from the source are copied to the target.
     * The target is not cleared first — existing keys are overwritten.</p>
     *
     * @param source the source container
     * @param target the target container
     */
    public static void clone(PersistentDataContainer source, PersistentDataContainer target) {
        source.copyTo(target, true);
    }

    /**
     * Removes all keys from the container.
     *
     * @param container the container to clear
     */
    public static void clear(PersistentDataContainer container) {
        // The loop walks a copy of the key set, so removing keys never changes the set being
        // iterated.
        for (NamespacedKey key : new HashSet<>(container.getKeys())) {
            container.remove(key);
        }
    }

    /**
     * Checks if two containers are equal.
     *
     * @param container1 the first container
     * @param container2 the second container
     * @return true if both containers have the same keys and values
     */
    public static boolean equals(PersistentDataContainer container1,
                                   PersistentDataContainer container2) {
        // Two empty containers have no differences, so they are equal.
        return diff(container1, container2).isEmpty();
    }

    // =========================================================================
    // ANALYSIS
    // =========================================================================

    /**
     * Gets all keys in the container as strings.
     *
     * @param container the container
     * @return a set of key strings
     */
    public static Set<String> getKeys(PersistentDataContainer container) {
        Set<String> keys = new HashSet<>();
        container.getKeys().forEach(k -> keys.add(k.toString()));
        return keys;
    }

    /**
     * Checks if the container is empty.
     *
     * @param container the container
     * @return true if there are no keys
     */
    public static boolean isEmpty(PersistentDataContainer container) {
        return container.getKeys().isEmpty();
    }

    /**
     * Gets the size of the container (number of keys).
     *
     * @param container the container
     * @return the number of keys
     */
    public static int size(PersistentDataContainer container) {
        return container.getKeys().size();
    }

    /**
     * Merges values from source into target.
     *
     * <p>Values of the supported types (String, Integer, Double, Boolean) are
     * copied from source; existing values in target under the same key are
     * overwritten.</p>
     *
     * @param source the container to read from
     * @param target the container to write to
     */
    public static void merge(PersistentDataContainer source,
                              PersistentDataContainer target) {
        for (NamespacedKey key : source.getKeys()) {
            // getValue returns null for a value it cannot read as one of its four types, and
            // setValue then writes nothing for that key.
            Object value = getValue(source, key);
            setValue(target, key, value);
        }
    }

    // =========================================================================
    // PRIVATE HELPERS
    // =========================================================================

    /**
     * Extracts a value from the container using any available PersistentDataType.
     */
    private static Object getValue(PersistentDataContainer container, NamespacedKey key) {
        // Try String first
        String str = probe(container, key, PersistentDataType.STRING);
        // The first type that yields a value decides what is returned, and later types are not
        // tried.
        if (str != null) return str;

        // Try Integer
        Integer i = probe(container, key, PersistentDataType.INTEGER);
        if (i != null) return i;

        // Try Double
        Double d = probe(container, key, PersistentDataType.DOUBLE);
        if (d != null) return d;

        // Try Boolean
        Boolean b = probe(container, key, PersistentDataType.BOOLEAN);
        if (b != null) return b;

        // If none found, return null
        return null;
    }

    /**
     * Reads the value under the key as the given type, or null when it is stored as another type
     * (get alone throws then).
     */
    private static <P, C> C probe(PersistentDataContainer container, NamespacedKey key,
                                  PersistentDataType<P, C> type) {
        return container.has(key, type) ? container.get(key, type) : null;
    }

    /**
     * Sets a value in the container based on its type.
     */
    private static void setValue(PersistentDataContainer container,
                                  NamespacedKey key,
                                  Object value) {
        // A null value or any other type matches no branch, and the container is left unchanged.
        if (value instanceof String) {
            container.set(key, PersistentDataType.STRING, (String) value);
        } else if (value instanceof Integer) {
            container.set(key, PersistentDataType.INTEGER, (Integer) value);
        } else if (value instanceof Double) {
            container.set(key, PersistentDataType.DOUBLE, (Double) value);
        } else if (value instanceof Boolean) {
            container.set(key, PersistentDataType.BOOLEAN, (Boolean) value);
        }
    }
}
