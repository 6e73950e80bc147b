// Stand-in for the Bukkit API (no registry serves it): slots that hold items; standin.StandinInventory implements it.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack item);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    /** Adds the items, filling similar stacks first; what does not fit is returned by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    int firstEmpty();
    void clear();
    void clear(int slot);
}
