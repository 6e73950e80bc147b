package dev.garlero.nbt;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataType;

/**
 * Type-safe NBT key wrapper that tracks the {@link PersistentDataType} at compile time.
 *
 * <p>Wraps a {@link NamespacedKey} with its {@link PersistentDataType} so the type
 * information is embedded in the key itself. This eliminates the need to pass
 * both key and type separately in every operation.</p>
 *
 * <h2>Creating Typed Keys</h2>
 * <pre>{@code
 * // Shorthand with default namespace
 * TypedKey<String> NAME = TypedKey.string("item_name");
 * TypedKey<Integer> COST = TypedKey.integer("item_cost");
 * TypedKey<Double> AURA_RANGE = TypedKey.doubleKey("aura_range");
 * TypedKey<Boolean> GLOWING = TypedKey.bool("is_glowing");
 *
 * // Custom namespace
 * TypedKey<String> SKIN = TypedKey.string("myplugin", "custom_skin");
 *
 * // Generic
 * TypedKey<int[]> STATS = TypedKey.of("stat_array", PersistentDataType.INTEGER_ARRAY);
 * }</pre>
 *
 * <h2>Usage with NBTItem/NBTEntity</h2>
 * <pre>{@code
 * new NBTItem(item)
 *     .set(NAME, "Zlota Miecz")
 *     .set(COST, 1500)
 *     .set(AURA_RANGE, 5.0)
 *     .set(GLOWING, true)
 *     .build();
 * }</pre>
 *
 * @param <T> the Java type stored by this key
 * @see NBTKey
 */
public class TypedKey<T> {

    private final NamespacedKey key;
    private final PersistentDataType<?, T> dataType;

    /**
     * Only the factories call this constructor, and each one pairs a key with a data type whose
     * Java type is T.
     */
    private TypedKey(NamespacedKey key, PersistentDataType<?, T> dataType) {
        this.key = key;
        this.dataType = dataType;
    }

    // =========================================================================
    // STATIC FACTORY METHODS — single key
    // =========================================================================

    /**
     * Creates a String key with the default namespace.
     */
    public static TypedKey<String> string(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.STRING);
    }

    /**
     * Creates a String key with a custom namespace.
     */
    public static TypedKey<String> string(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.STRING);
    }

    /**
     * Creates an Integer key with the default namespace.
     */
    public static TypedKey<Integer> integer(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.INTEGER);
    }

    /**
     * Creates an Integer key with a custom namespace.
     */
    public static TypedKey<Integer> integer(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.INTEGER);
    }

    /**
     * Creates a Double key with the default namespace.
     */
    public static TypedKey<Double> doubleKey(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.DOUBLE);
    }

    /**
     * Creates a Double key with a custom namespace.
     */
    public static TypedKey<Double> doubleKey(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.DOUBLE);
    }

    /**
     * Creates a Float key with the default namespace.
     */
    public static TypedKey<Float> floatKey(String key) {
        // Float, long, byte, short and array keys have no plain setter in NBTItem or NBTEntity and
        // are written only through the typed set methods.
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.FLOAT);
    }

    /**
     * Creates a Float key with a custom namespace.
     */
    public static TypedKey<Float> floatKey(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.FLOAT);
    }

    /**
     * Creates a Long key with the default namespace.
     */
    public static TypedKey<Long> longKey(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.LONG);
    }

    /**
     * Creates a Long key with a custom namespace.
     */
    public static TypedKey<Long> longKey(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.LONG);
    }

    /**
     * Creates a Boolean key with the default namespace.
     */
    public static TypedKey<Boolean> bool(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.BOOLEAN);
    }

    /**
     * Creates a Boolean key with a custom namespace.
     */
    public static TypedKey<Boolean> bool(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.BOOLEAN);
    }

    /**
     * Creates a Byte key with the default namespace.
     */
    public static TypedKey<Byte> byteKey(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.BYTE);
    }

    /**
     * Creates a Byte key with a custom namespace.
     */
    public static TypedKey<Byte> byteKey(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.BYTE);
    }

    /**
     * Creates a Short key with the default namespace.
     */
    public static TypedKey<Short> shortKey(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.SHORT);
    }

    /**
     * Creates a Short key with a custom namespace.
     */
    public static TypedKey<Short> shortKey(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.SHORT);
    }

    // =========================================================================
    // STATIC FACTORY METHODS — array types
    // =========================================================================

    /**
     * Creates a byte[] key with the default namespace.
     */
    public static TypedKey<byte[]> byteArray(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.BYTE_ARRAY);
    }

    /**
     * Creates a byte[] key with a custom namespace.
     */
    public static TypedKey<byte[]> byteArray(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.BYTE_ARRAY);
    }

    /**
     * Creates an int[] key with the default namespace.
     */
    public static TypedKey<int[]> intArray(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.INTEGER_ARRAY);
    }

    /**
     * Creates an int[] key with a custom namespace.
     */
    public static TypedKey<int[]> intArray(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.INTEGER_ARRAY);
    }

    /**
     * Creates a long[] key with the default namespace.
     */
    public static TypedKey<long[]> longArray(String key) {
        return new TypedKey<>(NBTKey.of(key), PersistentDataType.LONG_ARRAY);
    }

    /**
     * Creates a long[] key with a custom namespace.
     */
    public static TypedKey<long[]> longArray(String namespace, String key) {
        return new TypedKey<>(NBTKey.of(namespace, key), PersistentDataType.LONG_ARRAY);
    }

    // =========================================================================
    // GENERIC FACTORY
    // =========================================================================

    /**
     * Creates a typed key with any {@link PersistentDataType}.
     *
     * @param key      the key name
     * @param dataType the persistent data type
     * @param <T>      the Java type
     * @return a new TypedKey
     */
    public static <T> TypedKey<T> of(String key, PersistentDataType<?, T> dataType) {
        // This accepts any PersistentDataType, including ones with no named factory here; toString
        // then shows the type's class name.
        return new TypedKey<>(NBTKey.of(key), dataType);
    }

    /**
     * Creates a typed key with any {@link PersistentDataType} and a custom namespace.
     *
     * @param namespace the namespace
     * @param key       the key name
     * @param dataType  the persistent data type
     * @param <T>       the Java type
     * @return a new TypedKey
     */
    public static <T> TypedKey<T> of(String namespace, String key,
                                      PersistentDataType<?, T> dataType) {
        return new TypedKey<>(NBTKey.of(namespace, key), dataType);
    }

    // =========================================================================
    // GETTERS
    // =========================================================================

    /**
     * Returns the underlying {@link NamespacedKey}.
     *
     * @return the namespaced key
     */
    public NamespacedKey getKey() {
        return key;
    }

    /**
     * Returns the {@link PersistentDataType}.
     *
     * @return the data type
     */
    public PersistentDataType<?, T> getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        // The key prints in NamespacedKey's "namespace:key" form, for example
        // "TypedKey{myplugin:custom_skin, type=STRING}".
        String typeName = getTypeName(dataType);
        return "TypedKey{" + key + ", type=" + typeName + "}";
    }

    private static String getTypeName(PersistentDataType<?, ?> type) {
        // The checks use identity against the constants, so only those exact instances get a fixed
        // name.
        if (type == PersistentDataType.STRING) return "STRING";
        if (type == PersistentDataType.INTEGER) return "INTEGER";
        if (type == PersistentDataType.DOUBLE) return "DOUBLE";
        if (type == PersistentDataType.FLOAT) return "FLOAT";
        if (type == PersistentDataType.LONG) return "LONG";
        if (type == PersistentDataType.SHORT) return "SHORT";
        if (type == PersistentDataType.BYTE) return "BYTE";
        if (type == PersistentDataType.BOOLEAN) return "BOOLEAN";
        if (type == PersistentDataType.BYTE_ARRAY) return "BYTE_ARRAY";
        if (type == PersistentDataType.INTEGER_ARRAY) return "INTEGER_ARRAY";
        if (type == PersistentDataType.LONG_ARRAY) return "LONG_ARRAY";
        // This is the fallback for other types. An anonymous class has an empty simple name, so
        // its type= part prints blank.
        return type.getClass().getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TypedKey)) return false;
        TypedKey<?> typedKey = (TypedKey<?>) o;
        // Only the namespaced key is compared and the data type is ignored, so
        // TypedKey.string("x") equals TypedKey.integer("x").
        return key.equals(typedKey.key);
    }

    @Override
    public int hashCode() {
        // The hash also depends only on the key, which keeps it consistent with equals. Keys that
        // differ only in type collide as map or set entries.
        return key.hashCode();
    }
}
