// Stand-in for the Bukkit API (no registry serves it): the preset a world's terrain is made with.
package org.bukkit;

public enum WorldType {
    NORMAL,
    FLAT,
    LARGE_BIOMES,
    AMPLIFIED
}
