// Stand-in for the Bukkit API (no registry serves it): a loot table, known by its key.
package org.bukkit.loot;

import org.bukkit.NamespacedKey;

public interface LootTable {
    NamespacedKey getKey();
}
