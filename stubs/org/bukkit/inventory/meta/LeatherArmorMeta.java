// Stand-in for the Bukkit API (no registry serves it): the meta of dyeable leather armour;
// standin.StandinLeatherArmorMeta implements it.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {
    /** The dye colour, or the undyed leather colour. */
    Color getColor();
    void setColor(Color color);
}
