/*
 * Creates namespaced keys, filling in the library's default namespace when none is given, and
 * parses their "namespace:key" text back.
 */
package dev.garlero.nbt;

import org.bukkit.NamespacedKey;

/**
 * Builds the {@link NamespacedKey}s that {@link NBTItem}, {@link NBTEntity}, {@link TypedKey} and
 * {@link NBTUtils} store values under.
 *
 * <p>A key given without a namespace goes to {@link #DEFAULT_NAMESPACE}, so the String API of the
 * wrappers and {@code TypedKey.string("name")} reach the same slot.</p>
 */
public final class NBTKey {

    /**
     * The namespace of keys given without one; the library's own item keys use it too.
     */
    public static final String DEFAULT_NAMESPACE = "garlero";

    private NBTKey() {
    }

    /**
     * A key in the default namespace.
     */
    public static NamespacedKey of(String key) {
        // NamespacedKey checks the characters of its parts, so an invalid key throws here.
        return new NamespacedKey(DEFAULT_NAMESPACE, key);
    }

    /**
     * A key in the given namespace.
     */
    public static NamespacedKey of(String namespace, String key) {
        return new NamespacedKey(namespace, key);
    }

    /**
     * Reads back the "namespace:key" form of {@link NamespacedKey#toString()}; text without a
     * colon is a key in the default namespace.
     */
    public static NamespacedKey parse(String key) {
        int colon = key.indexOf(':');
        // Splits at the first colon: "garlero:coins" gives namespace "garlero" and key "coins",
        // and "coins" alone lands in the default namespace.
        return colon < 0 ? of(key) : of(key.substring(0, colon), key.substring(colon + 1));
    }
}
