// Stand-in host (no registry serves a Minecraft server): a structure template; fill records the size of the region
// between two corners (the blocks themselves are not kept).
package standin;

import org.bukkit.Location;
import org.bukkit.structure.Structure;
import org.bukkit.util.BlockVector;

public class StandinStructure implements Structure {
    private BlockVector size = new BlockVector(0, 0, 0);

    @Override public BlockVector getSize() { return size; }

    @Override
    public void fill(Location corner1, Location corner2, boolean includeEntities) {
        size = new BlockVector(Math.abs(corner1.getBlockX() - corner2.getBlockX()) + 1,
            Math.abs(corner1.getBlockY() - corner2.getBlockY()) + 1,
            Math.abs(corner1.getBlockZ() - corner2.getBlockZ()) + 1);
    }
}
