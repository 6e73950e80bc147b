package dev.garlero.npcs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Manages the lifecycle of all packet-based NPCs bound to a plugin.
 */
public class NPCManager {

    /**
     * Kept so the renderer and any later callers share the owning plugin.
     */
    private final Plugin plugin;
    /**
     * Keyed by entity ID. An NPC stays here until remove() or cleanup(), whether or not anyone can
     * see it.
     */
    private final Map<Integer, NPC> npcs = new ConcurrentHashMap<>();
    /**
     * IDs start at 100000 and go up by one per create(). This manager never hands out the same ID
     * twice.
     */
    private final AtomicInteger entityIdCounter = new AtomicInteger(100_000);
    private final NPCRenderer renderer;

    public NPCManager(Plugin plugin) {
        this.plugin = plugin;
        this.renderer = new NPCRenderer(plugin);
    }

    /**
     * Creates and registers an NPC. It is not shown to anyone yet.
     *
     * @param name      display name of the NPC
     * @param location  spawn location
     * @return the created {@link NPC}
     */
    public NPC create(String name, Location location) {
        int entityId = entityIdCounter.getAndIncrement();
        NPC npc = new NPC(entityId, name, location);
        npcs.put(entityId, npc);
        return npc;
    }

    /**
     * Shows an NPC to a specific player.
     */
    public void show(NPC npc, Player player) {
        // Returning early for an existing viewer keeps the renderer from spawning the same NPC
        // twice for one player.
        if (npc.isVisibleTo(player)) return;
        renderer.spawn(npc, player);
        npc.addViewer(player);
    }

    /**
     * Hides an NPC from a specific player.
     */
    public void hide(NPC npc, Player player) {
        // Returning early for a non-viewer keeps the renderer from sending a despawn for something
        // that player never saw.
        if (!npc.isVisibleTo(player)) return;
        renderer.despawn(npc, player);
        npc.removeViewer(player);
    }

    /**
     * Shows an NPC to all currently online players.
     */
    public void showAll(NPC npc) {
        Bukkit.getOnlinePlayers().forEach(p -> show(npc, p));
    }

    /**
     * Hides an NPC from all currently online players.
     */
    public void hideAll(NPC npc) {
        Bukkit.getOnlinePlayers().forEach(p -> hide(npc, p));
    }

    /**
     * Removes an NPC from tracking and hides it from all online players.
     */
    public void remove(NPC npc) {
        // Only online players are visited, so viewers who are offline stay in the NPC's viewer
        // set.
        hideAll(npc);
        npcs.remove(npc.getEntityId());
    }

    /**
     * Returns an NPC by entity ID.
     */
    public NPC getNPC(int entityId) {
        return npcs.get(entityId);
    }

    /**
     * Teleports an NPC to a new location for all viewers.
     */
    public void teleport(NPC npc, Location location) {
        // The location is set before rendering so each viewer is sent the new position.
        npc.setLocation(location);
        npc.getViewers().forEach(uuid -> {
            // Viewers are stored by UUID. Players who have left resolve to null and are skipped.
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) renderer.teleport(npc, p);
        });
    }

    /**
     * Updates an NPC's display name for all current viewers.
     */
    public void updateDisplayName(NPC npc) {
        npc.getViewers().forEach(uuid -> {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) renderer.updateMetadata(npc, p);
        });
    }

    /**
     * Cleans up all NPCs. Call on plugin disable.
     */
    public void cleanup() {
        // Every NPC is hidden before the map is cleared. The NPC objects themselves keep their
        // viewer sets.
        npcs.values().forEach(this::hideAll);
        npcs.clear();
    }
}
