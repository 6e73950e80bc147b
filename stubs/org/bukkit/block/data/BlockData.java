// Stand-in for the Bukkit API (no registry serves it): a block type and its properties, as in
// "minecraft:oak_stairs[facing=north]"; standin.StandinBlockData implements it.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();
    String getAsString();
    BlockData clone();
}
