// Stand-in host (no registry serves a Minecraft server): a persistent data container kept in memory. Values are
// stored as their primitive type, as the server stores tags; a typed get of another primitive type throws.
package standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandinDataContainer implements PersistentDataContainer {
    private static final PersistentDataAdapterContext CONTEXT = StandinDataContainer::new;

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    @Override
    public synchronized <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        Objects.requireNonNull(value, "value");
        // The value from toPrimitive is kept as it is, so a nested container or array passed in
        // stays shared with the caller and later changes to it show up here. The server converts
        // it into a tag of its own.
        values.put(Objects.requireNonNull(key, "key"), type.toPrimitive(value, CONTEXT));
    }

    @Override
    public synchronized <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Object stored = values.get(key);
        return stored != null && type.getPrimitiveType().isInstance(stored);
    }

    @Override
    public synchronized boolean has(NamespacedKey key) { return values.containsKey(key); }

    @Override
    public synchronized <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object stored = values.get(key);
        if (stored == null) {
            return null;
        }
        if (!type.getPrimitiveType().isInstance(stored)) {
            throw new IllegalArgumentException("The found tag instance (" + stored.getClass().getSimpleName()
                + ") cannot store " + type.getPrimitiveType().getSimpleName());
        }
        // A nested container comes back as the stored object itself, so edits to it change this
        // container without another set. On the server, each get yields a separate container.
        return type.fromPrimitive(type.getPrimitiveType().cast(stored), CONTEXT);
    }

    @Override
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C value = get(key, type);
        return value == null ? defaultValue : value;
    }

    @Override
    public synchronized Set<NamespacedKey> getKeys() { return new LinkedHashSet<>(values.keySet()); }

    @Override
    public synchronized void remove(NamespacedKey key) { values.remove(key); }

    @Override
    public synchronized boolean isEmpty() { return values.isEmpty(); }

    @Override
    public synchronized void copyTo(PersistentDataContainer other, boolean replace) {
        StandinDataContainer target = (StandinDataContainer) other;
        values.forEach((k, v) -> {
            if (replace || !target.values.containsKey(k)) {
                target.values.put(k, copy(v));
            }
        });
    }

    @Override
    public PersistentDataAdapterContext getAdapterContext() { return CONTEXT; }

    /** A deep copy, as when an item is cloned. */
    public StandinDataContainer copy() {
        StandinDataContainer copy = new StandinDataContainer();
        copyTo(copy, true);
        return copy;
    }

    private static Object copy(Object value) {
        if (value instanceof StandinDataContainer c) {
            return c.copy();
        }
        if (value instanceof byte[] a) {
            return a.clone();
        }
        if (value instanceof int[] a) {
            return a.clone();
        }
        if (value instanceof long[] a) {
            return a.clone();
        }
        return value;
    }

    @Override
    public synchronized boolean equals(Object o) {
        if (!(o instanceof StandinDataContainer other) || !values.keySet().equals(other.getKeys())) {
            return false;
        }
        for (Map.Entry<NamespacedKey, Object> e : values.entrySet()) {
            if (!Objects.deepEquals(e.getValue(), other.values.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized int hashCode() {
        int h = 0;
        for (Map.Entry<NamespacedKey, Object> e : values.entrySet()) {
            h += e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[] {e.getValue()});
        }
        return h;
    }

    /** The stored primitives by key, for StandinItemCodec. */
    Map<NamespacedKey, Object> raw() { return values; }
}
