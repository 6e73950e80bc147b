// Stand-in host (no registry serves a Minecraft server): a structure template; fill records the size of the region
// between two corners and its blocks, air included, as one palette at positions inside the structure.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.structure.Palette;
import org.bukkit.structure.Structure;
import org.bukkit.util.BlockVector;

public class StandinStructure implements Structure {
    private BlockVector size = new BlockVector(0, 0, 0);
    private final List<Palette> palettes = new ArrayList<>();

    @Override public BlockVector getSize() { return size; }
    @Override public List<Palette> getPalettes() { return List.copyOf(palettes); }

    /**
     * The includeEntities flag is ignored and no entities are captured, unlike Bukkit, which
     * stores the region's entities when it is true.
     */
    @Override
    public void fill(Location corner1, Location corner2, boolean includeEntities) {
        size = new BlockVector(Math.abs(corner1.getBlockX() - corner2.getBlockX()) + 1,
            Math.abs(corner1.getBlockY() - corner2.getBlockY()) + 1,
            Math.abs(corner1.getBlockZ() - corner2.getBlockZ()) + 1);
        int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
        int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
        int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
        List<BlockState> blocks = new ArrayList<>();
        for (int x = 0; x < size.getBlockX(); x++) {
            for (int y = 0; y < size.getBlockY(); y++) {
                for (int z = 0; z < size.getBlockZ(); z++) {
                    BlockData data = corner1.getWorld().getBlockAt(minX + x, minY + y, minZ + z).getBlockData();
                    blocks.add(new StandinBlockState(new StandinBlock(null, x, y, z), data.getMaterial(), data));
                }
            }
        }
        palettes.clear();
        palettes.add(() -> List.copyOf(blocks));
    }

    @Override
    public void fill(Location origin, BlockVector size, boolean includeEntities) {
        fill(origin, origin.clone().add(size.getBlockX() - 1, size.getBlockY() - 1, size.getBlockZ() - 1), includeEntities);
    }
}
