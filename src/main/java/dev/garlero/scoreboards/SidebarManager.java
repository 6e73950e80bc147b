package dev.garlero.scoreboards;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Manages sidebar scoreboards for players with switching support.
 *
 * <p>Allows players to have multiple sidebars registered and switch
 * between them. Only one sidebar can be active at a time.</p>
 *
 * <h2>Example Usage</h2>
 * <pre>{@code
 * SidebarManager manager = new SidebarManager(plugin);
 *
 * // Register multiple sidebars
 * Sidebar lobbyBoard = Sidebar.builder()
 *     .title("<gold>Lobby")
 *     .line("<gray>Welcome!");
 *
 * Sidebar gameBoard = Sidebar.builder()
 *     .title("<red>In Game")
 *     .line(player -> "<gray>Kills: " + getKills(player));
 *
 * manager.register(player, "lobby", lobbyBoard);
 * manager.register(player, "game", gameBoard);
 *
 * // Switch between them
 * manager.show(player, "lobby");
 * manager.switchTo(player, "game");
 * }</pre>
 *
 * <h2>Best Practices</h2>
 * <ul>
 *   <li>Use descriptive IDs for different sidebar types</li>
 *   <li>Always call {@link #cleanup()} on plugin disable</li>
 *   <li>Call {@link #hideAll(Player)} when players leave the server</li>
 * </ul>
 *
 * @see Sidebar
 */
public class SidebarManager {
    private final Plugin plugin;
    /**
     * Sidebars are kept per player, keyed by id. The inner maps are concurrent as well.
     */
    private final Map<UUID, Map<String, Sidebar>> playerSidebars = new ConcurrentHashMap<>();
    private final Map<UUID, String> activeSidebar = new ConcurrentHashMap<>();

    /**
     * Creates a new SidebarManager.
     *
     * @param plugin the plugin instance
     */
    public SidebarManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Registers a sidebar for a player with a specific ID.
     *
     * <p>Multiple sidebars can be registered and switched between
     * using different IDs.</p>
     *
     * @param player the player to register the sidebar for
     * @param id unique identifier for this sidebar
     * @param sidebar the sidebar to register
     */
    public void register(Player player, String id, Sidebar sidebar) {
        // Registering an id that already exists replaces its sidebar.
        playerSidebars
            .computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>())
            .put(id, sidebar);
    }

    /**
     * Shows a registered sidebar to a player.
     *
     * <p>If another sidebar is currently active, it will be automatically
     * hidden before showing the new one.</p>
     *
     * @param player the player to show the sidebar to
     * @param id the ID of the sidebar to show
     */
    public void show(Player player, String id) {
        Map<String, Sidebar> sidebars = playerSidebars.get(player.getUniqueId());
        if (sidebars == null) return;

        Sidebar sidebar = sidebars.get(id);
        if (sidebar == null) return;

        // An unknown id returns early above, so the current sidebar stays shown in that case.
        // Showing the active id again hides it and then shows it on a fresh scoreboard.
        String currentId = activeSidebar.get(player.getUniqueId());
        if (currentId != null) {
            Sidebar current = sidebars.get(currentId);
            if (current != null) {
                current.hide(player);
            }
        }

        // The active id is recorded only after show, so a failed show leaves the previous id in
        // place.
        sidebar.show(player);
        activeSidebar.put(player.getUniqueId(), id);
    }

    /**
     * Hides the currently active sidebar from a player.
     *
     * @param player the player to hide the sidebar from
     */
    public void hide(Player player) {
        // Removed before the lookups, so the player counts as having no active sidebar even if the
        // sidebar itself is no longer registered.
        String currentId = activeSidebar.remove(player.getUniqueId());
        if (currentId == null) return;

        Map<String, Sidebar> sidebars = playerSidebars.get(player.getUniqueId());
        if (sidebars == null) return;

        Sidebar sidebar = sidebars.get(currentId);
        if (sidebar != null) {
            sidebar.hide(player);
        }
    }

    /**
     * Hides all sidebars from a player and removes all registrations.
     *
     * @param player the player to remove all sidebars from
     */
    public void hideAll(Player player) {
        // Removing the map first drops every registration, even if a hide below fails.
        Map<String, Sidebar> sidebars = playerSidebars.remove(player.getUniqueId());
        if (sidebars == null) return;

        // Every registered sidebar is hidden, not only the active one. Each hide resets the player
        // to the main scoreboard.
        sidebars.values().forEach(sidebar -> sidebar.hide(player));
        activeSidebar.remove(player.getUniqueId());
    }

    /**
     * Gets the ID of the currently active sidebar for a player.
     *
     * @param player the player to check
     * @return the active sidebar ID, or null if none is active
     */
    public String getActive(Player player) {
        return activeSidebar.get(player.getUniqueId());
    }

    /**
     * Checks if a player has an active sidebar.
     *
     * @param player the player to check
     * @return true if a sidebar is currently displayed
     */
    public boolean hasActive(Player player) {
        return activeSidebar.containsKey(player.getUniqueId());
    }

    /**
     * Switches to a different sidebar.
     *
     * <p>This is an alias for {@link #show(Player, String)}.</p>
     *
     * @param player the player to switch the sidebar for
     * @param id the ID of the sidebar to switch to
     */
    public void switchTo(Player player, String id) {
        show(player, id);
    }

    /**
     * Cleans up all registered sidebars.
     *
     * <p>Hides all sidebars from all online players and clears
     * all registrations. Call this when your plugin disables.</p>
     */
    public void cleanup() {
        // Only online players are hidden. Entries for offline players are dropped by the clears
        // below.
        Bukkit.getOnlinePlayers().forEach(this::hideAll);
        playerSidebars.clear();
        activeSidebar.clear();
    }
}
