/*
 * Sealed hologram line type: text per player, an item flag, and an item that defaults to null.
 */
package dev.garlero.holograms;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public sealed interface HologramLine permits TextLine, ItemLine, EmptyLine {
    String getContent(Player player);

    boolean isItem();

    default ItemStack getItem() {
        return null;
    }
}
