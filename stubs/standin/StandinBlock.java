// Stand-in host (no registry serves a Minecraft server): a block position in a StandinWorld; equal blocks are the
// same position in the same world.
package standin;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class StandinBlock implements Block {
    private final StandinWorld world;
    private final int x;
    private final int y;
    private final int z;

    StandinBlock(StandinWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    @Override public Material getType() { return world.dataAt(x, y, z).getMaterial(); }
    @Override public void setType(Material type) { world.setData(x, y, z, StandinBlockData.of(type)); }
    @Override public BlockData getBlockData() { return world.dataAt(x, y, z).clone(); }
    @Override public void setBlockData(BlockData data) { world.setData(x, y, z, ((StandinBlockData) data).clone()); }

    @Override
    public BlockState getState() {
        Material type = getType();
        // Only OAK_SIGN gives a sign state here, while on the server every sign type, wall signs
        // included, does.
        if (type == Material.OAK_SIGN) {
            return new StandinSign(this, type, world.signTextAt(x, y, z));
        }
        return StandinBlockState.isContainer(type)
            ? new StandinBlockState.Container(this, type, world.lootTableAt(x, y, z))
            : new StandinBlockState(this, type);
    }

    void setLootTable(org.bukkit.loot.LootTable table) { world.setLootTable(x, y, z, table); }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "}"; }

    void setSignText(java.util.List<net.kyori.adventure.text.Component> lines) { world.setSignText(x, y, z, lines); }
}
