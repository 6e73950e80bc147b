// Stand-in for the Bukkit API (no registry serves it): an entity with an inventory that can look into menus;
// Player extends it, standin.StandinPlayer implements it.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity {
    PlayerInventory getInventory();
    /** Opens the inventory as the entity's view; the one open before is closed (InventoryCloseEvent). */
    void openInventory(Inventory inventory);
    /** Closes the open inventory, firing InventoryCloseEvent. */
    void closeInventory();
}
