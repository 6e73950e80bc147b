// Stand-in for the Bukkit API (no registry serves it): the meta of a player head; standin.StandinSkullMeta implements it.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    OfflinePlayer getOwningPlayer();
    boolean setOwningPlayer(OfflinePlayer owner);
}
