// Stand-in for the WorldEdit API (a plug-in no registry serves): converts Bukkit worlds and locations to WorldEdit's.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

import org.bukkit.Location;

public final class BukkitAdapter {
    private BukkitAdapter() {}

    /** Adapted worlds are equal when they wrap the same Bukkit world. */
    private record BukkitWorld(org.bukkit.World world) implements World {
        @Override public String getName() { return world.getName(); }
    }

    public static World adapt(org.bukkit.World world) { return new BukkitWorld(world); }

    public static BlockVector3 asBlockVector(Location location) {
        return BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
