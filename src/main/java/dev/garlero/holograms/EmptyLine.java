/*
 * A hologram line that is never an item and whose text is always empty.
 */
package dev.garlero.holograms;

import org.bukkit.entity.Player;

final class EmptyLine implements HologramLine {
    @Override
    public String getContent(Player player) {
        return "";
    }

    @Override
    public boolean isItem() {
        return false;
    }
}
