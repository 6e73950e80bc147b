package dev.garlero.input;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Manages active input sessions to prevent conflicts.
 *
 * <p>Tracks which players have active input prompts to avoid
 * opening multiple inputs simultaneously.
 */
public class InputManager {

    /**
     * A concurrent set, because ChatListener unregisters from the asynchronous chat thread.
     */
    private static final Set<UUID> ACTIVE_INPUTS = ConcurrentHashMap.newKeySet();
    /**
     * Null until init runs; ChatInput relies on it for listeners and timers.
     */
    private static Plugin plugin;

    /**
     * Initializes the input manager.
     *
     * @param plugin the plugin instance
     */
    public static void init(Plugin plugin) {
        InputManager.plugin = plugin;
    }

    /**
     * Registers an active input session.
     */
    static void register(Player player) {
        // A set holds one entry per player, so registering twice keeps a single entry.
        ACTIVE_INPUTS.add(player.getUniqueId());
    }

    /**
     * Unregisters an input session.
     */
    static void unregister(Player player) {
        ACTIVE_INPUTS.remove(player.getUniqueId());
    }

    /**
     * Checks if a player has an active input.
     *
     * @param player the player
     * @return true if input is active
     */
    public static boolean isActive(Player player) {
        return ACTIVE_INPUTS.contains(player.getUniqueId());
    }

    /**
     * Gets the plugin instance.
     */
    static Plugin getPlugin() {
        return plugin;
    }

    /**
     * Clears all active inputs (called on reload/disable).
     */
    public static void clearAll() {
        // Only tracking is cleared; registered listeners and scheduled timeouts stay.
        ACTIVE_INPUTS.clear();
    }
}
