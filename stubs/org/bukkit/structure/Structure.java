// Stand-in for the Bukkit API (no registry serves it): a structure template; fill captures a region's size.
package org.bukkit.structure;

import org.bukkit.Location;
import org.bukkit.util.BlockVector;

public interface Structure {
    BlockVector getSize();
    void fill(Location corner1, Location corner2, boolean includeEntities);
}
