// Stand-in for the Bukkit API (no registry serves it): what owns an inventory (a block, an entity or a plug-in's menu).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
