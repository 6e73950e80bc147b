// Stand-in for the Bukkit API (no registry serves it): an enchantment; the server's are in Registry.ENCHANTMENT.
package org.bukkit.enchantments;

import org.bukkit.Keyed;

public abstract class Enchantment implements Keyed {
    public abstract int getMaxLevel();
}
