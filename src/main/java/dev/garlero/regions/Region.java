package dev.garlero.regions;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Represents a region/area.
 */
public interface Region {

    /**
     * Gets the region ID.
     *
     * @return The ID
     */
    String getId();

    /**
     * Checks if a location is inside this region.
     *
     * @param location The location to check
     * @return true if inside the region
     */
    boolean contains(Location location);

    /**
     * Checks if an entity is inside this region.
     *
     * @param entity The entity to check
     * @return true if inside the region
     */
    default boolean contains(Entity entity) {
        // Entities are judged only by their current location, so implementations need only
        // contains(Location).
        return contains(entity.getLocation());
    }

    /**
     * Gets all blocks in this region.
     *
     * @return List of blocks
     */
    List<Block> getBlocks();

    /**
     * Gets the center location of this region.
     *
     * @return The center
     */
    Location getCenter();

    /**
     * Gets the volume of this region (number of blocks).
     *
     * @return The volume
     */
    int getVolume();
}
