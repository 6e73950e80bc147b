// Stand-in for the Bukkit API (no registry serves it): a snapshot of a block; containers are also Lootable.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public interface BlockState {
    /** A copy of the block data that the snapshot holds. */
    BlockData getBlockData();
    int getX();
    int getY();
    int getZ();

    /** Writes the snapshot back to the block; false when the block's type has changed since. */
    boolean update();

    /** Writes the snapshot back; with force also where the block's type has changed. Physics is not simulated. */
    boolean update(boolean force, boolean applyPhysics);
}
