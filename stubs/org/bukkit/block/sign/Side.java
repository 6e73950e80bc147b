// Stand-in for the Bukkit API (no registry serves it): the side of a sign.
package org.bukkit.block.sign;

public enum Side {
    FRONT,
}
