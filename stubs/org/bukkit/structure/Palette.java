// Stand-in for the Bukkit API (no registry serves it): one block variant of a structure.
package org.bukkit.structure;

import java.util.List;

import org.bukkit.block.BlockState;

public interface Palette {
    /** Copies of the blocks; their positions are offsets inside the structure. */
    List<BlockState> getBlocks();
}
