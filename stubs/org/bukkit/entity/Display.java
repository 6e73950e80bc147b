// Stand-in for the Bukkit API (no registry serves it): the text, item and block display entities.
package org.bukkit.entity;

public interface Display extends Entity {
    /** How a display turns to face its viewer, in the protocol's order. */
    enum Billboard {
        FIXED,
        VERTICAL,
        HORIZONTAL,
        CENTER
    }
}
