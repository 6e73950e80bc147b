// Stand-in for the WorldGuard API (a plug-in no registry serves): the regions at a position. A flag's value there
// is the one set by the highest-priority region that sets it.
package com.sk89q.worldguard.protection;

import java.util.Comparator;
import java.util.Set;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet {
    private final Set<ProtectedRegion> regions;

    public ApplicableRegionSet(Set<ProtectedRegion> regions) {
        this.regions = Set.copyOf(regions);
    }

    public Set<ProtectedRegion> getRegions() { return regions; }

    /** The flag's value at this position, or null where no region sets it; the subject is not considered. */
    public <V> V queryValue(RegionAssociable subject, Flag<V> flag) {
        return regions.stream()
            .filter(r -> r.getFlag(flag) != null)
            .max(Comparator.comparingInt(ProtectedRegion::getPriority))
            .map(r -> r.getFlag(flag))
            .orElse(null);
    }
}
