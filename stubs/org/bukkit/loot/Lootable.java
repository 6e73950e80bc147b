// Stand-in for the Bukkit API (no registry serves it): a container whose contents come from a loot table.
package org.bukkit.loot;

public interface Lootable {
    LootTable getLootTable();
    void setLootTable(LootTable table);
}
