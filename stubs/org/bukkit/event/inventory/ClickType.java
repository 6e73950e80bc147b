// Stand-in for the Bukkit API (no registry serves it): how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
}
