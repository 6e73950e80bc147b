// Stand-in host (no registry serves a Minecraft server): a loot table registered with StandinServer.registerLootTable.
package standin;

import org.bukkit.NamespacedKey;
import org.bukkit.loot.LootTable;

public record StandinLootTable(NamespacedKey key) implements LootTable {
    @Override public NamespacedKey getKey() { return key; }
}
