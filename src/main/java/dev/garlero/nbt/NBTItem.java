package dev.garlero.nbt;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Type-safe chainable wrapper for persistent NBT data on {@link ItemStack} objects.
 *
 * <p>Works on the persistent data container of the item's {@link ItemMeta};
 * call {@link #build()} to get a copy of the item carrying the changes.</p>
 *
 * <h2>Basic Usage</h2>
 * <pre>{@code
 * ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
 * ItemStack built = new NBTItem(item)
 *     .set(ItemKeys.DAMAGE, 10)
 *     .set(ItemKeys.SPEED, 1.6)
 *     .set(ItemKeys.CAN_DODGE, true)
 *     .build();
 * }</pre>
 *
 * <h2>Reading Data</h2>
 * <pre>{@code
 * NBTItem nbt = new NBTItem(item);
 * int damage = nbt.getInt(ItemKeys.DAMAGE).orElse(0);
 * String bound = nbt.getString(ItemKeys.BIND_TO_OWNER).orElse(null);
 * }</pre>
 *
 * @see NbtSerializable
 * @see NBTKey
 */
public class NBTItem {

    private final ItemStack item;
    private final PersistentDataContainer container;

    /**
     * Creates a wrapper for an item's persistent data container.
     *
     * @param item the item to wrap
     */
    public NBTItem(ItemStack item) {
        // The item must return an ItemMeta. Writes go to the container of that meta and reach an
        // ItemStack only through build().
        this.item = item;
        this.container = item.getItemMeta().getPersistentDataContainer();
    }

    /**
     * Static method to read a value from an item.
     *
     * @param item  the item to read from
     * @param key   the NBT key
     * @param typeClass the type class (String.class, Integer.class, Double.class, Boolean.class or UUID.class)
     * @param <T>   the return type
     * @return optional containing the value, or empty if not found or the type is not supported
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> read(ItemStack item, String key, Class<T> typeClass) {
        // The item must return an ItemMeta here too. A fresh wrapper is made for each read.
        NBTItem nbt = new NBTItem(item);

        // Classes are compared by identity with the boxed types, so primitive classes such as
        // int.class match no branch and give an empty result.
        if (typeClass == String.class) {
            // Each cast matches the class tested in its own branch.
            return (Optional<T>) nbt.getString(key);
        } else if (typeClass == Integer.class) {
            return (Optional<T>) nbt.getInt(key);
        } else if (typeClass == Double.class) {
            return (Optional<T>) nbt.getDouble(key);
        } else if (typeClass == Boolean.class) {
            return (Optional<T>) nbt.getBoolean(key);
        } else if (typeClass == UUID.class) {
            return (Optional<T>) nbt.getUUID(key);
        }

        // Any other class gives an empty result and throws nothing, even when a value exists under
        // the key.
        return Optional.empty();
    }

    // =========================================================================
    // SET METHODS
    // =========================================================================

    /**
     * Sets a string value in the container.
     *
     * @param key   the key
     * @param value the string value
     * @return this for chaining
     */
    public NBTItem set(String key, String value) {
        container.set(NBTKey.of(key), PersistentDataType.STRING, value);
        return this;
    }

    /**
     * Sets an integer value in the container.
     *
     * @param key   the key
     * @param value the integer value
     * @return this for chaining
     */
    public NBTItem set(String key, int value) {
        container.set(NBTKey.of(key), PersistentDataType.INTEGER, value);
        return this;
    }

    /**
     * Sets a double value in the container.
     *
     * @param key   the key
     * @param value the double value
     * @return this for chaining
     */
    public NBTItem set(String key, double value) {
        container.set(NBTKey.of(key), PersistentDataType.DOUBLE, value);
        return this;
    }

    /**
     * Sets a boolean value in the container.
     *
     * @param key   the key
     * @param value the boolean value
     * @return this for chaining
     */
    public NBTItem set(String key, boolean value) {
        container.set(NBTKey.of(key), PersistentDataType.BOOLEAN, value);
        return this;
    }

    /**
     * Sets a UUID value in the container (stored as string).
     *
     * @param key   the key
     * @param value the UUID value
     * @return this for chaining
     */
    public NBTItem set(String key, UUID value) {
        // Stored as text under STRING, so getString and getUUID read the same slot. A null value
        // throws before anything is written.
        container.set(NBTKey.of(key), PersistentDataType.STRING, value.toString());
        return this;
    }

    /**
     * Sets a typed value in the container.
     *
     * @param key   the typed key
     * @param value the value
     * @param <T>   the value type
     * @return this for chaining
     */
    public <T> NBTItem set(TypedKey<T> key, T value) {
        container.set(key.getKey(), key.getDataType(), value);
        return this;
    }

    // =========================================================================
    // GET METHODS
    // =========================================================================

    /**
     * Gets a string value from the container.
     *
     * @param key the key
     * @return optional containing the value, or empty if not found
     */
    public Optional<String> getString(String key) {
        return Optional.ofNullable(container.get(NBTKey.of(key), PersistentDataType.STRING));
    }

    /**
     * Gets an integer value from the container.
     *
     * @param key the key
     * @return optional containing the value, or empty if not found
     */
    public Optional<Integer> getInt(String key) {
        return Optional.ofNullable(container.get(NBTKey.of(key), PersistentDataType.INTEGER));
    }

    /**
     * Gets a double value from the container.
     *
     * @param key the key
     * @return optional containing the value, or empty if not found
     */
    public Optional<Double> getDouble(String key) {
        return Optional.ofNullable(container.get(NBTKey.of(key), PersistentDataType.DOUBLE));
    }

    /**
     * Gets a boolean value from the container.
     *
     * @param key the key
     * @return optional containing the value, or empty if not found
     */
    public Optional<Boolean> getBoolean(String key) {
        return Optional.ofNullable(container.get(NBTKey.of(key), PersistentDataType.BOOLEAN));
    }

    /**
     * Gets a UUID value from the container.
     *
     * @param key the key
     * @return optional containing the value, or empty if not found
     */
    public Optional<UUID> getUUID(String key) {
        // Stored text that is not a valid UUID makes this throw IllegalArgumentException rather
        // than return empty.
        return getString(key).map(UUID::fromString);
    }

    /**
     * Gets a typed value from the container.
     *
     * @param key the typed key
     * @param <T> the value type
     * @return optional containing the value, or empty if not found
     */
    public <T> Optional<T> get(TypedKey<T> key) {
        return Optional.ofNullable(container.get(key.getKey(), key.getDataType()));
    }

    /**
     * Checks if a key exists in the container.
     *
     * @param key the key to check
     * @return true if the key exists and has a value
     */
    public boolean has(String key) {
        // True for a value of any stored type under this key.
        return container.has(NBTKey.of(key));
    }

    /**
     * Removes a key from the container.
     *
     * @param key the key to remove
     * @return this for chaining
     */
    public NBTItem remove(String key) {
        container.remove(NBTKey.of(key));
        return this;
    }

    /**
     * Returns the modified item with all changes applied.
     *
     * @return the item with updated persistent data
     */
    public ItemStack build() {
        // The wrapped item is never modified. Each call returns a new stack, so build() can be
        // called more than once and each result carries the container's state at that moment.
        ItemStack result = item.clone();
        // The clone's keys are cleared first, so keys removed through this wrapper are gone from
        // the result too; then every key in this wrapper's container is copied onto it.
        result.editMeta(meta -> {
            NBTUtils.clear(meta.getPersistentDataContainer());
            container.copyTo(meta.getPersistentDataContainer(), true);
        });
        return result;
    }

    /**
     * Serializes a {@link NbtSerializable} object into this item at the given key.
     *
     * <p>Creates a nested {@link PersistentDataContainer} under the specified key
     * and writes the serializable to it.</p>
     *
     * @param key   the key
     * @param value the serializable object
     * @return this for chaining
     */
    public NBTItem set(String key, NbtSerializable value) {
        // The nested container comes from this container's adapter context.
        PersistentDataContainer nested = container.getAdapterContext().newPersistentDataContainer();
        // The fields are written before the set below, so the stored container already holds them.
        value.writeTo(nested);
        container.set(NBTKey.of(key), PersistentDataType.TAG_CONTAINER, nested);
        return this;
    }

    /**
     * Deserializes a {@link NbtSerializable} object from this item at the given key.
     *
     * <p>Reads the nested {@link PersistentDataContainer} and populates the result
     * object using {@link NbtSerializable#readFrom(PersistentDataContainer)}.</p>
     *
     * @param key     the key
     * @param factory a supplier that creates a new instance of the result type
     * @param <T>     the object type
     * @return optional containing the deserialized object, or empty if not found
     */
    public <T extends NbtSerializable> Optional<T> get(String key, Supplier<T> factory) {
        PersistentDataContainer nested = container.get(NBTKey.of(key),
                PersistentDataType.TAG_CONTAINER);
        // The factory is only invoked when a nested container is stored under the key.
        if (nested == null) return Optional.empty();

        // Each call builds a new instance. Fields that readFrom leaves unset keep the factory's
        // defaults.
        T instance = factory.get();
        instance.readFrom(nested);
        return Optional.of(instance);
    }
}
