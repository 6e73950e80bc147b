// Stand-in for the Bukkit API (no registry serves it): the server's registries of keyed game objects, looked up by
// key; standin.StandinRegistry holds them.
package org.bukkit;

import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import standin.StandinRegistry;

public interface Registry<T extends Keyed> extends Iterable<T> {
    Registry<Enchantment> ENCHANTMENT = StandinRegistry.enchantments();
    Registry<Attribute> ATTRIBUTE = StandinRegistry.attributes();

    /** The object under this key, or null. */
    T get(NamespacedKey key);
}
