package dev.garlero.npcs;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Renderer hooks for NPC spawn, despawn, teleport and metadata updates.
 *
 * <p>All operations are currently no-ops.</p>
 */
class NPCRenderer {

    /**
     * NPCManager creates one renderer for itself and passes in its own plugin.
     */
    private final Plugin plugin;

    /**
     * This constructor is package-private, so only classes in this package, such as NPCManager,
     * can create a renderer.
     */
    NPCRenderer(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Spawns an NPC for a player. Currently does nothing.
     */
    void spawn(NPC npc, Player player) {
    }

    /**
     * Despawns an NPC for a player. Currently does nothing.
     */
    void despawn(NPC npc, Player player) {
    }

    /**
     * Moves an NPC for a player. Currently does nothing.
     */
    void teleport(NPC npc, Player player) {
    }

    /**
     * Updates an NPC's metadata for a player. Currently does nothing.
     */
    void updateMetadata(NPC npc, Player player) {
    }
}
