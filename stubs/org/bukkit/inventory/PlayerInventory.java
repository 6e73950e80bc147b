// Stand-in for the Bukkit API (no registry serves it): a player's 36 storage slots.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {}
