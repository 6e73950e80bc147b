package dev.garlero.schematics;

import dev.garlero.physics.Vec3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Fluent builder for creating schematics.
 * 
 */
public final class SchematicBuilder {
    
    /**
     * Keyed by position relative to the region's minimum corner; a later put at the same position
     * replaces the earlier block.
     */
    private final Map<Vec3, BlockData> blocks = new HashMap<>();
    private final List<SchematicMarker> markers = new ArrayList<>();
    private final List<LootMarker> lootMarkers = new ArrayList<>();
    
    /**
     * Starts with the metadata builder's defaults until one of the setters below replaces it.
     */
    private SchematicMetadata metadata = SchematicMetadata.builder().build();
    private Vec3 size = Vec3.ZERO;
    
    SchematicBuilder() {
    }
    
    /**
     * Sets the schematic metadata.
     * 
     * @param metadata metadata object
     * @return builder instance
     */
    public SchematicBuilder metadata(SchematicMetadata metadata) {
        this.metadata = metadata;
        return this;
    }
    
    /**
     * Sets the schematic name.
     * 
     * @param name schematic name
     * @return builder instance
     */
    public SchematicBuilder name(String name) {
        // Metadata is immutable, so each setter rebuilds it and copies the other fields, created
        // and version included.
        this.metadata = SchematicMetadata.builder()
                .name(name)
                .author(metadata.author())
                .difficulty(metadata.difficulty())
                .tags(metadata.tags())
                .created(metadata.created())
                .version(metadata.version())
                .build();
        return this;
    }
    
    /**
     * Sets the schematic author.
     * 
     * @param author author name
     * @return builder instance
     */
    public SchematicBuilder author(String author) {
        this.metadata = SchematicMetadata.builder()
                .name(metadata.name())
                .author(author)
                .difficulty(metadata.difficulty())
                .tags(metadata.tags())
                .created(metadata.created())
                .version(metadata.version())
                .build();
        return this;
    }
    
    /**
     * Sets the difficulty rating.
     * 
     * @param difficulty difficulty (0.0 - 1.0)
     * @return builder instance
     */
    public SchematicBuilder difficulty(double difficulty) {
        // Out-of-range values are clamped by the metadata builder, e.g. 1.4 becomes 1.0.
        this.metadata = SchematicMetadata.builder()
                .name(metadata.name())
                .author(metadata.author())
                .difficulty(difficulty)
                .tags(metadata.tags())
                .created(metadata.created())
                .version(metadata.version())
                .build();
        return this;
    }
    
    /**
     * Adds a tag.
     * 
     * @param tag tag string
     * @return builder instance
     */
    public SchematicBuilder addTag(String tag) {
        // Copied because the metadata's tag set is unmodifiable. Adding a tag that is already
        // present leaves the set unchanged.
        Set<String> tags = new HashSet<>(metadata.tags());
        tags.add(tag);
        this.metadata = SchematicMetadata.builder()
                .name(metadata.name())
                .author(metadata.author())
                .difficulty(metadata.difficulty())
                .tags(tags)
                .created(metadata.created())
                .version(metadata.version())
                .build();
        return this;
    }
    
    /**
     * Sets the schematic size.
     * 
     * @param size dimensions
     * @return builder instance
     */
    public SchematicBuilder size(Vec3 size) {
        // fromWorld overwrites this value, so call size after fromWorld to override the captured
        // size.
        this.size = size;
        return this;
    }
    
    /**
     * Captures blocks from a world region.
     * 
     * @param world source world
     * @param pos1 corner 1
     * @param pos2 corner 2
     * @return builder instance
     */
    public SchematicBuilder fromWorld(World world, Location pos1, Location pos2) {
        // Corners may be given in any order; min and max put them in order.
        int minX = Math.min(pos1.getBlockX(), pos2.getBlockX());
        int minY = Math.min(pos1.getBlockY(), pos2.getBlockY());
        int minZ = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
        
        int maxX = Math.max(pos1.getBlockX(), pos2.getBlockX());
        int maxY = Math.max(pos1.getBlockY(), pos2.getBlockY());
        int maxZ = Math.max(pos1.getBlockZ(), pos2.getBlockZ());
        
        // Bounds are inclusive, so corners at 10 and 14 on one axis give a size of 5.
        this.size = new Vec3(maxX - minX + 1, maxY - minY + 1, maxZ - minZ + 1);
        
        // Reads every block in the box on the calling thread, e.g. a 20x8x20 region makes 3200
        // getBlockAt calls.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    Material type = block.getType();
                    
                    // Air is left out of the map instead of being stored. Blocks already set at
                    // those positions by earlier calls stay in place.
                    if (!type.isAir()) {
                        Vec3 pos = new Vec3(x - minX, y - minY, z - minZ);
                        blocks.put(pos, block.getBlockData());
                    }
                }
            }
        }
        
        return this;
    }
    
    /**
     * Places a block at position.
     * 
     * @param position position
     * @param data block data
     * @return builder instance
     */
    public SchematicBuilder setBlock(Vec3 position, BlockData data) {
        // Not checked against size; a position outside the bounds is kept as given.
        blocks.put(position, data);
        return this;
    }
    
    /**
     * Adds a marker.
     * 
     * @param type marker type
     * @param position marker position
     * @return builder instance
     */
    public SchematicBuilder addMarker(SchematicMarker.MarkerType type, Vec3 position) {
        markers.add(new SchematicMarker(type, position));
        return this;
    }
    
    /**
     * Adds a named marker.
     * 
     * @param type marker type
     * @param position marker position
     * @param name marker name
     * @return builder instance
     */
    public SchematicBuilder addMarker(SchematicMarker.MarkerType type, Vec3 position, String name) {
        markers.add(new SchematicMarker(type, position, name));
        return this;
    }
    
    /**
     * Adds a loot marker.
     * 
     * @param position loot position
     * @param container container type
     * @param lootTable loot table reference
     * @return builder instance
     */
    public SchematicBuilder addLootMarker(Vec3 position, Material container, NamespacedKey lootTable) {
        lootMarkers.add(new LootMarker(position, container, lootTable));
        return this;
    }
    
    /**
     * Adds a loot marker with string reference.
     * 
     * @param position loot position
     * @param container container type
     * @param lootTableKey loot table key string
     * @return builder instance
     */
    public SchematicBuilder addLootMarker(Vec3 position, Material container, String lootTableKey) {
        lootMarkers.add(LootMarker.of(position, container, lootTableKey));
        return this;
    }

    /**
     * Builds the schematic.
     * 
     * @return schematic instance
     */
    public Schematic build() {
        // Schematic copies the collections, so this builder can still be used after build.
        return new Schematic(this);
    }
    
    SchematicMetadata getMetadata() {
        return metadata;
    }
    
    Vec3 getSize() {
        return size;
    }
    
    /**
     * These package-private accessors return the live collections, which the Schematic constructor
     * copies.
     */
    Map<Vec3, BlockData> getBlocks() {
        return blocks;
    }
    
    List<SchematicMarker> getMarkers() {
        return markers;
    }
    
    List<LootMarker> getLootMarkers() {
        return lootMarkers;
    }
}
