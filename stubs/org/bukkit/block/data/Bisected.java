// Stand-in for the Bukkit API (no registry serves it): block data with a top and a bottom half.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    Half getHalf();
    void setHalf(Half half);

    enum Half {
        TOP,
        BOTTOM
    }
}
