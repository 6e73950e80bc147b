// Stand-in for the Bukkit API (no registry serves it): the kinds of inventory a server can open, with their sizes.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27),
    ANVIL(3),
    ;

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() { return size; }
}
