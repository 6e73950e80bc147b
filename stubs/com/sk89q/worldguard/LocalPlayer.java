// Stand-in for the WorldGuard API (a plug-in no registry serves): a player as WorldGuard sees one, who a flag query
// can be asked for.
package com.sk89q.worldguard;

import java.util.UUID;

import com.sk89q.worldguard.protection.association.RegionAssociable;

public interface LocalPlayer extends RegionAssociable {
    UUID getUniqueId();
}
