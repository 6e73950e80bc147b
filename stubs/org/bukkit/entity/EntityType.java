// Stand-in for the Bukkit API (no registry serves it): the kinds of entity the project names.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND,
    BLOCK_DISPLAY,
    ITEM_DISPLAY,
    PLAYER,
    TEXT_DISPLAY
}
