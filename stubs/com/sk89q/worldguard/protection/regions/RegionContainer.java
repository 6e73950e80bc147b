// Stand-in for the WorldGuard API (a plug-in no registry serves): one region manager per world.
package com.sk89q.worldguard.protection.regions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class RegionContainer {
    private final Map<World, RegionManager> managers = new ConcurrentHashMap<>();

    /** The world's region manager, made empty the first time the world is asked for. */
    public RegionManager get(World world) {
        // Never null here, unlike WorldGuard, which may return null.
        return managers.computeIfAbsent(world, w -> new RegionManager());
    }
}
