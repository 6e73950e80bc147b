// Stand-in for the Bukkit API (no registry serves it): something identified by a NamespacedKey.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
