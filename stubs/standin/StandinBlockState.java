// Stand-in host (no registry serves a Minecraft server): a snapshot of a block; a container's snapshot is Lootable,
// and update() writes its loot table back to the block.
package standin;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.Lootable;

public class StandinBlockState implements BlockState {
    protected final StandinBlock block;
    private final Material type;
    private final BlockData data;

    StandinBlockState(StandinBlock block, Material type) {
        this(block, type, block.getBlockData());
    }

    /** A snapshot of the given data; a structure's palette holds these at positions inside it, in no world. */
    StandinBlockState(StandinBlock block, Material type, BlockData data) {
        this.block = block;
        this.type = type;
        this.data = data;
    }

    @Override public BlockData getBlockData() { return data.clone(); }
    @Override public int getX() { return block.getX(); }
    @Override public int getY() { return block.getY(); }
    @Override public int getZ() { return block.getZ(); }

    static boolean isContainer(Material type) {
        return switch (type) {
            case CHEST, TRAPPED_CHEST, BARREL, HOPPER, DISPENSER -> true;
            default -> false;
        };
    }

    @Override
    public boolean update() {
        // update() here only compares the block's type with the snapshot's and writes nothing
        // back. In Bukkit, update() applies this snapshot's data to the block when the type still
        // matches.
        return block.getType() == type;
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        // applyPhysics is ignored here. On a server, false stops the change from triggering
        // physics updates in nearby blocks.
        if (!force && block.getType() != type) {
            return false;
        }
        block.setBlockData(data);
        return update();
    }

    static class Container extends StandinBlockState implements Lootable {
        private LootTable lootTable;

        Container(StandinBlock block, Material type, LootTable lootTable) {
            super(block, type);
            this.lootTable = lootTable;
        }

        @Override public LootTable getLootTable() { return lootTable; }
        @Override public void setLootTable(LootTable table) { this.lootTable = table; }

        @Override
        public boolean update() {
            if (!super.update()) {
                return false;
            }
            block.setLootTable(lootTable);
            return true;
        }
    }
}
