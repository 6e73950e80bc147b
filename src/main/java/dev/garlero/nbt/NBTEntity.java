package dev.garlero.nbt;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Type-safe chainable wrapper for persistent NBT data on {@link Entity} objects.
 *
 * <h2>Basic Usage</h2>
 * <pre>{@code
 * NBTEntity npc = new NBTEntity(entity)
 *     .set(NPCKeys.ID, "bank_teller_01")
 *     .set(NPCKeys.NAME, "§cBank Clerk")
 *     .set(NPCKeys.TYPE, "PLAYER")
 *     .set(NPCKeys.HAS_AI, false)
 *     .set(NPCKeys.CAN_PICKUP_ITEMS, false)
 *     .set(NPCKeys.PERSISTENT, true);
 * }</pre>
 *
 * <h2>Reading Data</h2>
 * <pre>{@code
 * NBTEntity data = new NBTEntity(entity);
 * String id = data.getString(NPCKeys.ID).orElse("unknown");
 * boolean team = data.getBoolean(NPCKeys.TEAM_NPC).orElse(false);
 * }</pre>
 *
 * @see NBTKey
 */
public class NBTEntity {

    private final Entity entity;
    private final PersistentDataContainer container;

    /**
     * Creates a wrapper for an entity's persistent data container.
     *
     * @param entity the entity to wrap
     */
    public NBTEntity(Entity entity) {
        // Entity data lives in the entity's own container, so every setter below takes effect on
        // the entity at once and there is no build step as in NBTItem.
        this.entity = entity;
        this.container = entity.getPersistentDataContainer();
    }

    /**
     * Sets a string value in the container.
     *
     * @param key   the key
     * @param value the string value
     * @return this for chaining
     */
    public NBTEntity set(String key, String value) {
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
    public NBTEntity set(String key, int value) {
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
    public NBTEntity set(String key, double value) {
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
    public NBTEntity set(String key, boolean value) {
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
    public NBTEntity set(String key, UUID value) {
        // The UUID is stored as its 36-character text form under STRING, so getString on the same
        // key returns that text and getUUID parses it back. A null value throws before anything is
        // written.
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
    public <T> NBTEntity set(TypedKey<T> key, T value) {
        // The key carries its own PersistentDataType, so the value's Java type is checked at
        // compile time against the key.
        container.set(key.getKey(), key.getDataType(), value);
        return this;
    }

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
        // A stored string that is not a UUID makes UUID.fromString throw IllegalArgumentException
        // instead of giving an empty result.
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
        // Presence is checked by key alone, whatever type the value was stored with.
        return container.has(NBTKey.of(key));
    }

    /**
     * Removes a key from the container.
     *
     * @param key the key to remove
     * @return this for chaining
     */
    public NBTEntity remove(String key) {
        container.remove(NBTKey.of(key));
        return this;
    }

    /**
     * Returns the underlying entity.
     *
     * @return the entity
     */
    public Entity getEntity() {
        return entity;
    }

    /**
     * Serializes a {@link NbtSerializable} object into this entity at the given key.
     *
     * <p>Creates a nested {@link PersistentDataContainer} under the specified key
     * and writes the serializable to it.</p>
     *
     * @param key   the key
     * @param value the serializable object
     * @return this for chaining
     */
    public NBTEntity set(String key, NbtSerializable value) {
        // The nested container comes from this container's adapter context, so it has the same
        // kind as the one it is stored in.
        PersistentDataContainer nested = container.getAdapterContext().newPersistentDataContainer();
        // The object writes its fields first, so the container already holds them when it is set
        // under the key on the next line.
        value.writeTo(nested);
        container.set(NBTKey.of(key), PersistentDataType.TAG_CONTAINER, nested);
        return this;
    }

    /**
     * Deserializes a {@link NbtSerializable} object from this entity at the given key.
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
        // The factory is never called when nothing is stored under the key.
        if (nested == null) return Optional.empty();

        // Each call builds a fresh instance. Fields that readFrom does not assign keep whatever
        // value the factory gave them.
        T instance = factory.get();
        instance.readFrom(nested);
        return Optional.of(instance);
    }
}
