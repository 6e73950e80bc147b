// Stand-in for the Bukkit API (no registry serves it): what a living entity wears.
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getHelmet();
    /** Null takes the helmet off. */
    void setHelmet(ItemStack helmet);
}
