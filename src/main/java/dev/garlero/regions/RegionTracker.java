package dev.garlero.regions;

import dev.garlero.regions.event.PlayerEnterRegionEvent;
import dev.garlero.regions.event.PlayerLeaveRegionEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;

/**
 * Tracks which regions players are in and fires events.
 */
public class RegionTracker implements Listener {

    private final Plugin plugin;
    private final RegionManager regionManager;
    /**
     * A plain HashMap. Every shown access comes from event handlers or synchronous scheduler tasks
     * on the server thread.
     */
    private final Map<UUID, Set<String>> playerRegions = new HashMap<>();
    private final boolean checkOnMove;

    public RegionTracker(Plugin plugin, RegionManager regionManager, boolean checkOnMove) {
        this.plugin = plugin;
        this.regionManager = regionManager;
        this.checkOnMove = checkOnMove;

        Bukkit.getPluginManager().registerEvents(this, plugin);

        if (!checkOnMove) {
            // Check periodically instead of on every move
            Bukkit.getScheduler().runTaskTimer(plugin, this::checkAllPlayers, 20, 20);
        }
    }

    public RegionTracker(Plugin plugin, RegionManager regionManager) {
        this(plugin, regionManager, false);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // In periodic mode moves are ignored, but teleports are still checked.
        if (!checkOnMove) return;

        // Only check if player moved to a new block
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
            event.getFrom().getBlockY() == event.getTo().getBlockY() &&
            event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            return;
        }

        // The player is still at the old position while the event runs, so test the destination.
        checkPlayer(event.getPlayer(), event.getTo());
    }

    /**
     * The teleport event fires before the player is moved, so an immediate check would see the old
     * position.
     */
    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        // Check on next tick after teleport
        Bukkit.getScheduler().runTask(plugin, () -> checkPlayer(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The next join starts empty, so every region the player is in fires an enter event again.
        playerRegions.remove(event.getPlayer().getUniqueId());
    }

    private void checkAllPlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            checkPlayer(player);
        }
    }

    public void checkPlayer(Player player) {
        checkPlayer(player, player.getLocation());
    }

    private void checkPlayer(Player player, Location location) {
        UUID playerId = player.getUniqueId();
        // On a player's first check the set is empty, so every region they stand in counts as
        // entered.
        Set<String> currentRegions = playerRegions.computeIfAbsent(playerId, k -> new HashSet<>());
        Set<String> newRegions = new HashSet<>();

        // Check all regions
        for (Region region : regionManager.getRegions()) {
            if (region.contains(location)) {
                newRegions.add(region.getId());
            }
        }

        // Fire enter events for new regions
        for (String regionId : newRegions) {
            if (!currentRegions.contains(regionId)) {
                // Enter events fire before leave events, so a listener can see both at once during
                // a crossing.
                Region region = regionManager.getRegion(regionId);
                if (region != null) {
                    Bukkit.getPluginManager().callEvent(new PlayerEnterRegionEvent(player, region));
                }
            }
        }

        // Fire leave events for old regions
        for (String regionId : currentRegions) {
            if (!newRegions.contains(regionId)) {
                // A region unregistered since the last check fires no leave event and is simply
                // dropped from the tracked set.
                Region region = regionManager.getRegion(regionId);
                if (region != null) {
                    Bukkit.getPluginManager().callEvent(new PlayerLeaveRegionEvent(player, region));
                }
            }
        }

        // Update tracked regions
        playerRegions.put(playerId, newRegions);
    }

    /**
     * Gets the regions a player is currently in.
     *
     * @param player The player
     * @return Set of region IDs
     */
    public Set<String> getPlayerRegions(Player player) {
        // A copy, so callers cannot change tracked state. An untracked player gets an empty set.
        return new HashSet<>(playerRegions.getOrDefault(player.getUniqueId(), Collections.emptySet()));
    }
}
