// Stand-in for the WorldGuard API (a plug-in no registry serves): the regions at a position. A flag's value there
// is the one set by the highest-priority region that sets it; where none sets build or interact, membership decides.
package com.sk89q.worldguard.protection;

import java.util.Comparator;
import java.util.Set;
import java.util.UUID;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet {
    private final Set<ProtectedRegion> regions;

    public ApplicableRegionSet(Set<ProtectedRegion> regions) {
        this.regions = Set.copyOf(regions);
    }

    public Set<ProtectedRegion> getRegions() { return regions; }

    /**
     * The flag's value at this position, for everyone. Where no region sets build or interact, a player asked for gets
     * ALLOW as an owner or member of every region here and DENY otherwise; else an unset flag gives null.
     */
    @SuppressWarnings("unchecked")
    public <V> V queryValue(RegionAssociable subject, Flag<V> flag) {
        // Of regions tied at the top priority, either may win here by set order; WorldGuard
        // combines their values instead, a state flag giving DENY if any denies.
        V value = regions.stream()
            .filter(r -> r.getFlag(flag) != null)
            .max(Comparator.comparingInt(ProtectedRegion::getPriority))
            .map(r -> r.getFlag(flag))
            .orElse(null);
        if (value != null || !(subject instanceof LocalPlayer player) || flag != Flags.BUILD && flag != Flags.INTERACT) {
            return value;
        }
        UUID id = player.getUniqueId();
        boolean member = regions.stream().allMatch(r -> r.getOwners().contains(id) || r.getMembers().contains(id));
        return (V) (member ? StateFlag.State.ALLOW : StateFlag.State.DENY);
    }
}
