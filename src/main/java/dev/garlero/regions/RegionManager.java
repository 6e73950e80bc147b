package dev.garlero.regions;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages regions and region lookups.
 */
public class RegionManager {

    /**
     * Keyed by getId, so registering a second region with the same id replaces the first.
     */
    private final Map<String, Region> regions = new ConcurrentHashMap<>();

    /**
     * Registers a region.
     *
     * @param region The region to register
     */
    public void register(Region region) {
        // ConcurrentHashMap rejects null keys and values, so a null region or null id throws
        // NullPointerException.
        regions.put(region.getId(), region);
    }

    /**
     * Unregisters a region.
     *
     * @param regionId The region ID
     * @return The removed region, or null
     */
    public Region unregister(String regionId) {
        return regions.remove(regionId);
    }

    /**
     * Gets a region by ID.
     *
     * @param regionId The region ID
     * @return The region, or null
     */
    public Region getRegion(String regionId) {
        return regions.get(regionId);
    }

    /**
     * Gets all registered regions.
     *
     * @return Collection of regions
     */
    public Collection<Region> getRegions() {
        // This is a live view of the map. It reflects later changes, and removing through it
        // unregisters the region.
        return regions.values();
    }

    /**
     * Checks if a region exists.
     *
     * @param regionId The region ID
     * @return true if exists
     */
    public boolean hasRegion(String regionId) {
        return regions.containsKey(regionId);
    }

    /**
     * Clears all regions.
     */
    public void clear() {
        regions.clear();
    }
}
