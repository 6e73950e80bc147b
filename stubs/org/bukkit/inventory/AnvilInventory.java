// Stand-in for the Bukkit API (no registry serves it): an anvil's two input slots and its result slot (2), which
// the server fills from the first input and the player's rename text; standin.StandinAnvil implements it.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    /** The text in the rename field, or null when none was typed. */
    String getRenameText();
}
