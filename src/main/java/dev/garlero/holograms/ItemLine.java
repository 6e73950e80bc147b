package dev.garlero.holograms;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A hologram line that displays an item (rendered as armor stand helmet).
 */
final class ItemLine implements HologramLine {

    private final ItemStack item;

    ItemLine(ItemStack item) {
        this.item = item;
    }

    @Override
    public String getContent(Player player) {
        // Item lines carry no text; the renderer checks isItem first and shows the helmet instead.
        return "";
    }

    @Override
    public boolean isItem() {
        return true;
    }

    @Override
    public ItemStack getItem() {
        return item;
    }

}
