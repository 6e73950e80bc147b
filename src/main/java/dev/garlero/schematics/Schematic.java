package dev.garlero.schematics;

import dev.garlero.core.LoPlugin;
import dev.garlero.physics.Vec3;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.plugin.Plugin;
import org.bukkit.structure.Structure;
import org.bukkit.structure.StructureManager;
import org.bukkit.util.BlockVector;

/**
 * Immutable schematic template.
 * 
 * <pre>{@code
 * Schematic schem = Schematic.builder()
 *     .name("BossRoom")
 *     .difficulty(0.85)
 *     .size(new Vec3(20, 8, 20))
 *     .fromWorld(world, pos1, pos2)
 *     .build();
 * 
 * List<Block> placed = schem.paste(location, world);
 * }</pre>
 * 
 */
public final class Schematic {
    
    /**
     * All collections are copied when the schematic is built, so later changes to the builder do
     * not reach an existing schematic.
     */
    private final SchematicMetadata metadata;
    private final Vec3 size;
    private final Map<Vec3, BlockData> blocks;
    private final List<SchematicMarker> markers;
    private final List<LootMarker> lootMarkers;
    private final Map<String, BlockData> palette;
    private final SchematicTransformer transformer;
    
    Schematic(SchematicBuilder builder) {
        this.metadata = builder.getMetadata();
        this.size = builder.getSize();
        // Map.copyOf and List.copyOf give unmodifiable copies and throw on null keys, values or
        // elements, so a null block or marker fails here.
        this.blocks = Map.copyOf(builder.getBlocks());
        this.markers = List.copyOf(builder.getMarkers());
        this.lootMarkers = List.copyOf(builder.getLootMarkers());
        // Derived from the copied blocks. Ids count up from 0 in the order distinct states are
        // first seen, e.g. stone, dirt, stone gives {"0": stone, "1": dirt}; Map.copyOf has no
        // fixed iteration order, so ids may differ between runs.
        this.palette = buildPalette(blocks.values());
        this.transformer = new SchematicTransformer();
    }
    
    /**
     * Creates a new schematic builder.
     * 
     * @return builder instance
     */
    public static SchematicBuilder builder() {
        return new SchematicBuilder();
    }
    
    /**
     * Creates a schematic from a Bukkit structure's size and the blocks of its first palette.
     * 
     * @param structure Bukkit structure
     * @param name schematic name
     * @return schematic instance
     */
    public static Schematic fromStructure(Structure structure, String name) {
        // The first palette's non-air blocks keep their positions inside the structure; the result
        // has no markers or loot markers.
        BlockVector size = structure.getSize();
        SchematicBuilder builder = Schematic.builder()
                .name(name)
                .size(new Vec3(size.getBlockX(), size.getBlockY(), size.getBlockZ()));
        structure.getPalettes().stream().limit(1).flatMap(palette -> palette.getBlocks().stream())
                .filter(state -> !state.getBlockData().getMaterial().isAir())
                .forEach(state -> builder.setBlock(new Vec3(state.getX(), state.getY(), state.getZ()), state.getBlockData()));
        
        return builder.build();
    }
    
    /**
     * Pastes the schematic into the world.
     * 
     * @param location paste location
     * @param world target world
     * @return list of placed blocks
     */
    public List<Block> paste(Location location, World world) {
        return paste(location, world, false);
    }
    
    /**
     * Pastes the schematic with loot spawning.
     * 
     * @param location paste location
     * @param world target world
     * @param applyLoot whether to spawn loot
     * @return list of placed blocks
     */
    public List<Block> paste(Location location, World world, boolean applyLoot) {
        SchematicPaster paster = new SchematicPaster(getPlugin());
        // When applyLoot is true, loot blocks are appended to this returned list, so that list
        // must accept addAll.
        List<Block> placed = paster.pasteBlocks(blocks, location, world);
        
        if (applyLoot) {
            placed.addAll(paster.pasteLoot(lootMarkers, location, world));
        }
        
        return placed;
    }
    
    /**
     * Pastes the schematic asynchronously.
     * 
     * @param location paste location
     * @param world target world
     * @return future containing placed blocks
     */
    public CompletableFuture<List<Block>> pasteAsync(Location location, World world) {
        return pasteAsync(location, world, false);
    }
    
    /**
     * Pastes the schematic asynchronously with loot spawning.
     * 
     * @param location paste location
     * @param world target world
     * @param applyLoot whether to spawn loot
     * @return future containing placed blocks
     */
    public CompletableFuture<List<Block>> pasteAsync(Location location, World world, boolean applyLoot) {
        SchematicPaster paster = new SchematicPaster(getPlugin());
        return paster.pasteAsync(blocks, lootMarkers, location, world, applyLoot);
    }
    
    // Uses the first loaded LoPlugin as the paster's owner
    private Plugin getPlugin() {
        // Throws when no LoPlugin is loaded; otherwise the paster's owner is whichever LoPlugin the
        // manager lists first.
        return LoPlugin.first().orElseThrow(() -> new IllegalStateException("No plugins loaded"));
    }
    
    /**
     * Rotates the schematic by specified degrees.
     * 
     * @param degrees rotation angle in degrees
     * @return new rotated schematic
     */
    public Schematic rotate(int degrees) {
        return transformer.rotate(this, degrees);
    }
    
    /**
     * Flips the schematic along the given axis.
     * 
     * @param axis axis to flip
     * @return new flipped schematic
     */
    public Schematic flip(Axis axis) {
        return transformer.flip(this, axis);
    }

    /**
     * Gets schematic metadata.
     * 
     * @return metadata
     */
    public SchematicMetadata getMetadata() {
        return metadata;
    }

    /**
     * Gets schematic size.
     * 
     * @return size
     */
    public Vec3 getSize() {
        return size;
    }

    /**
     * Gets all blocks in the schematic.
     * 
     * @return block map
     */
    public Map<Vec3, BlockData> getBlocks() {
        // The unmodifiable copy made at construction, so callers cannot change the schematic
        // through it.
        return blocks;
    }

    /**
     * Gets all markers in the schematic.
     * 
     * @return markers
     */
    public List<SchematicMarker> getMarkers() {
        return markers;
    }
    
    /**
     * Gets markers of a specific type.
     * 
     * @param type marker type
     * @return matching markers
     */
    public List<SchematicMarker> getMarkers(SchematicMarker.MarkerType type) {
        // Filters on every call; Stream.toList returns an unmodifiable list.
        return markers.stream()
                .filter(m -> m.type() == type)
                .toList();
    }

    /**
     * Gets all loot markers in the schematic.
     * 
     * @return loot markers
     */
    public List<LootMarker> getLootMarkers() {
        return lootMarkers;
    }

    /**
     * Gets the block palette.
     * 
     * @return palette map
     */
    public Map<String, BlockData> getPalette() {
        return palette;
    }
    
    /**
     * Gets total block count.
     * 
     * @return number of blocks
     */
    public int getBlockCount() {
        return blocks.size();
    }
    
    /**
     * Keys are decimal id strings. States that print the same string share one entry even if they
     * are separate BlockData objects.
     */
    private Map<String, BlockData> buildPalette(Collection<BlockData> blockData) {
        Map<String, BlockData> palette = new HashMap<>();
        Set<String> seen = new HashSet<>();
        int id = 0;
        
        for (BlockData data : blockData) {
            String key = data.getAsString();
            // Set.add returns false for a string already seen, which skips duplicates without a
            // second lookup.
            if (seen.add(key)) {
                palette.put(String.valueOf(id++), data);
            }
        }
        
        return palette;
    }
    
    /**
     * Creates a Bukkit structure that holds the schematic's blocks.
     * 
     * @param world world in which the blocks are placed for a moment
     * @return Bukkit structure
     */
    public Structure toStructure(World world) {
        // Bukkit fills a structure only from blocks in a world: the blocks are pasted at the block of
        // the world's spawn, and the states that stood where they go are put back after.
        StructureManager manager = Bukkit.getStructureManager();
        Structure structure = manager.createStructure();
        Location spawn = world.getSpawnLocation();
        Location origin = new Location(world, spawn.getBlockX(), spawn.getBlockY(), spawn.getBlockZ());
        List<BlockState> kept = blocks.keySet().stream()
                .map(pos -> world.getBlockAt(origin.clone().add(pos.x(), pos.y(), pos.z())).getState())
                .toList();
        
        paste(origin, world);
        structure.fill(origin, new BlockVector((int) size.x(), (int) size.y(), (int) size.z()), false);
        kept.forEach(state -> state.update(true, false));
        
        return structure;
    }
    
    /**
     * Schematic flip axis.
     */
    public enum Axis {
        /** Flip along X axis */
        X,
        /** Flip along Y axis */
        Y,
        /** Flip along Z axis */
        Z
    }
}
