package dev.garlero.gui;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Base interface for all GUI types.
 */
interface GUI {

    /**
     * Handles an inventory click event.
     *
     * @param event the click event
     */
    void handleClick(InventoryClickEvent event);

    /**
     * Handles an inventory close event.
     *
     * @param event the close event
     */
    void handleClose(InventoryCloseEvent event);
}
