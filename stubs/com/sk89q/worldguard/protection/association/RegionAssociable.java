// Stand-in for the WorldGuard API (a plug-in no registry serves): who a flag query is asked for.
package com.sk89q.worldguard.protection.association;

public interface RegionAssociable {
}
