// Stand-in for the Bukkit API (no registry serves it): the three axes of a block's orientation.
package org.bukkit;

public enum Axis {
    X,
    Y,
    Z
}
