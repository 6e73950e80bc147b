package dev.garlero.integrations.worldguard;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * WorldGuard integration utilities.
 */
public class WorldGuardIntegration {

    /**
     * Gets the region at a location.
     *
     * @param location the location
     * @return optional region
     */
    public Optional<ProtectedRegion> getRegion(@NotNull Location location) {
        // A null manager means WorldGuard holds no region data for this world.
        RegionManager manager = getRegionManager(location.getWorld());
        if (manager == null) {
            return Optional.empty();
        }

        ApplicableRegionSet regions = manager.getApplicableRegions(BukkitAdapter.asBlockVector(location));
        // Where regions overlap, the one with the highest priority is returned.
        return regions.getRegions().stream().max(Comparator.comparingInt(ProtectedRegion::getPriority));
    }

    /**
     * Gets all regions at a location.
     *
     * @param location the location
     * @return list of regions
     */
    public List<ProtectedRegion> getRegions(@NotNull Location location) {
        RegionManager manager = getRegionManager(location.getWorld());
        if (manager == null) {
            return List.of();
        }

        ApplicableRegionSet regions = manager.getApplicableRegions(BukkitAdapter.asBlockVector(location));
        // Copied into a new list so callers can modify the result without touching WorldGuard's
        // set.
        return new ArrayList<>(regions.getRegions());
    }

    /**
     * Checks if a location is in a specific region.
     *
     * @param location   the location
     * @param regionName region name
     * @return true if in region
     */
    public boolean isInRegion(@NotNull Location location, @NotNull String regionName) {
        RegionManager manager = getRegionManager(location.getWorld());
        if (manager == null) {
            return false;
        }

        // Looks up the id only in this location's world. A region of that name in another world
        // gives false.
        ProtectedRegion region = manager.getRegion(regionName);
        if (region == null) {
            return false;
        }

        // The location is reduced to its block, so fractional coordinates inside the block count
        // as inside.
        return region.contains(BukkitAdapter.asBlockVector(location));
    }

    /**
     * Checks if a location is in any region.
     *
     * @param location the location
     * @return true if in any region
     */
    public boolean isInAnyRegion(@NotNull Location location) {
        return !getRegions(location).isEmpty();
    }

    /**
     * Gets a region by name.
     *
     * @param world      the world
     * @param regionName region name
     * @return optional region
     */
    public Optional<ProtectedRegion> getRegion(@NotNull World world, @NotNull String regionName) {
        RegionManager manager = getRegionManager(world);
        // Returns empty both when the world has no manager and when no region has that id.
        return manager != null ? Optional.ofNullable(manager.getRegion(regionName)) : Optional.empty();
    }

    /**
     * Gets all regions in a world.
     *
     * @param world the world
     * @return map of region names to regions
     */
    public Map<String, ProtectedRegion> getAllRegions(@NotNull World world) {
        RegionManager manager = getRegionManager(world);
        // Returns an empty immutable map when the world has no region data.
        return manager != null ? manager.getRegions() : Map.of();
    }

    /**
     * Gets region names at a location.
     *
     * @param location the location
     * @return list of region names
     */
    public List<String> getRegionNames(@NotNull Location location) {
        return getRegions(location).stream()
                .map(ProtectedRegion::getId)
                .collect(Collectors.toList());
    }

    /**
     * Tests a flag value at a location.
     *
     * @param location the location
     * @param flag     flag to test
     * @param <V>      flag value type
     * @return flag value or null
     */
    public <V> V testFlag(@NotNull Location location, @NotNull Flag<V> flag) {
        RegionManager manager = getRegionManager(location.getWorld());
        if (manager == null) {
            return null;
        }

        ApplicableRegionSet regions = manager.getApplicableRegions(BukkitAdapter.asBlockVector(location));
        // No subject is passed, so the value ignores who is asking and owner or member overrides
        // play no part.
        return regions.queryValue(null, flag);
    }

    /**
     * Tests a state flag value at a location.
     *
     * @param location the location
     * @param flag     state flag to test
     * @return true if allowed, false if denied, null if unset
     */
    public Boolean testStateFlag(@NotNull Location location, @NotNull StateFlag flag) {
        StateFlag.State state = testFlag(location, flag);
        // Maps ALLOW to true, DENY to false and unset to null, so callers choose their own
        // default.
        return state != null ? state == StateFlag.State.ALLOW : null;
    }

    /**
     * Checks if a player can build at a location.
     *
     * @param player   the player
     * @param location the location
     * @return true if can build
     */
    public boolean canBuild(@NotNull Player player, @NotNull Location location) {
        RegionManager manager = getRegionManager(location.getWorld());
        if (manager == null) {
            // Worlds without region data place no limits, so building is allowed.
            return true;
        }

        ApplicableRegionSet regions = manager.getApplicableRegions(BukkitAdapter.asBlockVector(location));
        StateFlag.State state = regions.queryValue(WorldGuardPlugin.inst().wrapPlayer(player), Flags.BUILD);
        // Only an explicit DENY blocks. An unset flag counts as allowed.
        return state != StateFlag.State.DENY;
    }

    /**
     * Checks if a player can interact at a location.
     *
     * @param player   the player
     * @param location the location
     * @return true if can interact
     */
    public boolean canInteract(@NotNull Player player, @NotNull Location location) {
        RegionManager manager = getRegionManager(location.getWorld());
        if (manager == null) {
            // Worlds without region data place no limits, so interaction is allowed.
            return true;
        }

        ApplicableRegionSet regions = manager.getApplicableRegions(BukkitAdapter.asBlockVector(location));
        // As with canBuild, only an explicit DENY blocks.
        StateFlag.State state = regions.queryValue(WorldGuardPlugin.inst().wrapPlayer(player), Flags.INTERACT);
        return state != StateFlag.State.DENY;
    }

    /**
     * Checks if PvP is allowed at a location.
     *
     * @param location the location
     * @return true if PvP allowed
     */
    public boolean isPvpAllowed(@NotNull Location location) {
        Boolean result = testStateFlag(location, Flags.PVP);
        return result != null ? result : true; // Default to true if the flag is unset
    }

    /**
     * Gets a region's priority.
     *
     * @param region the region
     * @return priority
     */
    public int getPriority(@NotNull ProtectedRegion region) {
        return region.getPriority();
    }

    /**
     * Gets a region's owners.
     *
     * @param region the region
     * @return set of owner UUIDs
     */
    public Set<UUID> getOwners(@NotNull ProtectedRegion region) {
        return region.getOwners().getUniqueIds();
    }

    /**
     * Gets a region's members.
     *
     * @param region the region
     * @return set of member UUIDs
     */
    public Set<UUID> getMembers(@NotNull ProtectedRegion region) {
        return region.getMembers().getUniqueIds();
    }

    /**
     * Checks if a player is an owner of a region.
     *
     * @param region the region
     * @param player the player
     * @return true if owner
     */
    public boolean isOwner(@NotNull ProtectedRegion region, @NotNull Player player) {
        return region.getOwners().contains(player.getUniqueId());
    }

    /**
     * Checks if a player is a member of a region.
     *
     * @param region the region
     * @param player the player
     * @return true if member
     */
    public boolean isMember(@NotNull ProtectedRegion region, @NotNull Player player) {
        return region.getMembers().contains(player.getUniqueId());
    }

    /**
     * Gets the minimum and maximum points of a region.
     *
     * @param region the region
     * @return bounds as {minX, minY, minZ, maxX, maxY, maxZ}
     */
    public int[] getBounds(@NotNull ProtectedRegion region) {
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        // The order is fixed as minX, minY, minZ, maxX, maxY, maxZ. Callers index into the array
        // by that position.
        return new int[]{
                min.getBlockX(), min.getBlockY(), min.getBlockZ(),
                max.getBlockX(), max.getBlockY(), max.getBlockZ()
        };
    }

    private RegionManager getRegionManager(@NotNull World world) {
        // The container is fetched on every call rather than held in a field.
        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        return container.get(BukkitAdapter.adapt(world));
    }
}
