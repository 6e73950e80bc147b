package dev.garlero.schematics;

import dev.garlero.physics.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.Lootable;
import org.bukkit.plugin.Plugin;

/**
 * Handles pasting schematics into Minecraft worlds.
 * 
 * This class manages the placement of blocks and loot containers into the
 * game world. It supports both synchronous paste operations and paste
 * operations scheduled on the main server thread.
 * 
 * <h2>Thread Safety</h2>
 * <p>Async methods schedule work on the main thread using Bukkit's scheduler
 * but don't block the calling thread.</p>
 * 
 * <h2>Loot Container Support</h2>
 * <p>Loot markers are placed as containers with their loot table assigned
 * when loot application is requested.</p>
 * 
 * @see Schematic
 * @see Plugin
 */
final class SchematicPaster {
    /**
     * The plugin this paster is associated with.
     * 
     * @see #SchematicPaster(Plugin)
     */
    private final Plugin plugin;

    /**
     * Constructs a new SchematicPaster for the given plugin.
     * 
     * @param plugin the plugin to associate with this paster
     */
    SchematicPaster(Plugin plugin) {
        // Used as the owner of the task scheduled in pasteAsync.
        this.plugin = plugin;
    }

    /**
     * Pastes blocks from the schematic synchronously.
     * 
     * <p>Iterates all blocks in the schematic and places them at the
     * appropriate world coordinates relative to the given location.</p>
     * 
     * @param blocks the block map from the schematic
     * @param location the world location to paste at
     * @param world the world to paste into
     * @return list of placed blocks
     */
    List<Block> pasteBlocks(Map<Vec3, BlockData> blocks, Location location, World world) {
        // Blocks appear in the order the map iterates, and each one is added once.
        List<Block> placed = new ArrayList<>();

        // Writes to the world, so this must run on the main server thread.
        blocks.forEach((pos, data) -> {
            // Location.add changes the object it is called on. Cloning keeps the caller's paste
            // origin fixed for every block.
            Location blockLoc = location.clone().add(pos.x(), pos.y(), pos.z());
            Block block = world.getBlockAt(blockLoc);
            block.setBlockData(data);
            placed.add(block);
        });

        return placed;
    }

    /**
     * Pastes loot markers as configured containers.
     * 
     * <p>Converts each loot marker to a block (typically a chest or
     * barrel) with the specified loot table assigned.</p>
     * 
     * @param lootMarkers the loot markers from the schematic
     * @param location the world location to paste at
     * @param world the world to paste into
     * @return list of placed loot containers
     */
    List<Block> pasteLoot(List<LootMarker> lootMarkers, Location location, World world) {
        List<Block> placed = new ArrayList<>();

        lootMarkers.forEach(lootMarker -> {
            Location lootLoc = location.clone().add(
                lootMarker.position().x(),
                lootMarker.position().y(),
                lootMarker.position().z()
            );
            Block block = world.getBlockAt(lootLoc);
            // Setting the type first makes the block state below belong to the new container.
            block.setType(lootMarker.container());

            // getState returns a snapshot. The loot table set on it reaches the world only through
            // update().
            BlockState state = block.getState();
            if (state instanceof Lootable lootable) {
                LootTable lootTable = Bukkit.getLootTable(lootMarker.lootTable());
                if (lootTable != null) {
                    lootable.setLootTable(lootTable);
                    // Runs only when the key resolves to a table. An unknown key still leaves the
                    // container placed, just without loot.
                    state.update();
                }
            }

            placed.add(block);
        });

        return placed;
    }

    /**
     * Pastes a schematic asynchronously with callback.
     * 
     * <p>Schedules the paste operation on the main server thread and
     * completes the future when finished. This prevents blocking the
     * calling thread during potentially lengthy operations.</p>
     * 
     * @param blocks the block map from the schematic
     * @param lootMarkers the loot markers, used when loot is applied
     * @param location the world location to paste at
     * @param world the world to paste into
     * @param applyLoot whether to apply loot tables
     * @return future containing list of pasted blocks
     */
    CompletableFuture<List<Block>> pasteAsync(
        Map<Vec3, BlockData> blocks,
        List<LootMarker> lootMarkers,
        Location location,
        World world,
        boolean applyLoot
    ) {
        CompletableFuture<List<Block>> future = new CompletableFuture<>();

        // The task runs on the main thread at a later tick. The future therefore completes there,
        // and non-async stages chained on it run on that thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            try {
                List<Block> placed = pasteBlocks(blocks, location, world);
                if (applyLoot) {
                    placed.addAll(pasteLoot(lootMarkers, location, world));
                }
                // Loot containers are placed after the blocks. A marker at the same position as a
                // block replaces that block, and both Block handles end up in the list.
                future.complete(placed);
            } catch (Exception e) {
                // Without this, a failure in the task would leave the future uncompleted forever.
                future.completeExceptionally(e);
            }
        });

        // Returned before any block is placed.
        return future;
    }
}
