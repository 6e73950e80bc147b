// Stand-in for the WorldGuard API (a plug-in no registry serves): the regions of one world, by id.
package com.sk89q.worldguard.protection.managers;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new ConcurrentHashMap<>();

    public void addRegion(ProtectedRegion region) { regions.put(region.getId(), region); }

    /** Ids are not case-sensitive. */
    public ProtectedRegion getRegion(String id) { return regions.get(id.toLowerCase(Locale.ROOT)); }

    public Map<String, ProtectedRegion> getRegions() { return Map.copyOf(regions); }

    /** The regions that contain the position. */
    public ApplicableRegionSet getApplicableRegions(BlockVector3 position) {
        Set<ProtectedRegion> found = new HashSet<>();
        regions.values().stream().filter(r -> r.contains(position)).forEach(found::add);
        return new ApplicableRegionSet(found);
    }
}
