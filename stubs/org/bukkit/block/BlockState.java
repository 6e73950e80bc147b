// Stand-in for the Bukkit API (no registry serves it): a snapshot of a block; containers are also Lootable.
package org.bukkit.block;

public interface BlockState {
    /** Writes the snapshot back to the block; false when the block's type has changed since. */
    boolean update();
}
