// Stand-in host (no registry serves a Minecraft server): a snapshot of a block; a container's snapshot is Lootable,
// and update() writes its loot table back to the block.
package standin;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.Lootable;

public class StandinBlockState implements BlockState {
    protected final StandinBlock block;
    private final Material type;

    StandinBlockState(StandinBlock block, Material type) {
        this.block = block;
        this.type = type;
    }

    static boolean isContainer(Material type) {
        return switch (type) {
            case CHEST, TRAPPED_CHEST, BARREL, HOPPER, DISPENSER -> true;
            default -> false;
        };
    }

    @Override
    public boolean update() {
        return block.getType() == type;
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
