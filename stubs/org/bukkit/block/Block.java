// Stand-in for the Bukkit API (no registry serves it): a block position in a world; standin.StandinBlock implements it.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();
    void setType(Material type);
    /** A copy of the block's data. */
    BlockData getBlockData();
    void setBlockData(BlockData data);
    /** A snapshot of the block's state; update() writes it back. */
    BlockState getState();
}
