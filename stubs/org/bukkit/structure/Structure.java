// Stand-in for the Bukkit API (no registry serves it): a structure template; fill captures a region's size and blocks.
package org.bukkit.structure;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.util.BlockVector;

public interface Structure {
    BlockVector getSize();
    List<Palette> getPalettes();
    void fill(Location corner1, Location corner2, boolean includeEntities);
    void fill(Location origin, BlockVector size, boolean includeEntities);
}
