package dev.garlero.packets;

import com.destroystokyo.paper.event.player.PlayerConnectionCloseEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * Packet manager that keeps one packet listener per player.
 *
 * <p>Listeners are dropped when the player's connection closes.
 * Sending packets is not implemented.</p>
 */
public class PacketManager implements Listener {

    private final Plugin plugin;
    /**
     * Keyed by UUID, so at most one listener per player, and no Player object is held after the
     * player leaves.
     */
    private final Map<UUID, PacketListener> listeners = new ConcurrentHashMap<>();

    /**
     * Creates a new PacketManager bound to the specified plugin.
     *
     * @param plugin the owning plugin
     */
    public PacketManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Enables the packet manager by registering its event listener.
     */
    public void enable() {
        // Each call registers the disconnect handler again. disable() only clears the map and
        // leaves the registration in place.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Disables the packet manager and removes all listeners.
     */
    public void disable() {
        listeners.clear();
    }

    /**
     * Adds a packet listener for a specific player, replacing any previous one.
     *
     * @param player   the player whose packets to intercept
     * @param listener the callback handler
     */
    public void addListener(Player player, PacketListener listener) {
        // put() replaces silently, so a second listener for the same player drops the first one.
        listeners.put(player.getUniqueId(), listener);
    }

    /**
     * Removes a packet listener for a player.
     */
    public void removeListener(Player player) {
        listeners.remove(player.getUniqueId());
    }

    /**
     * Sends a custom packet to a player.
     *
     * <p>Not implemented: only logs a warning.</p>
     *
     * @param player  the target player
     * @param packet  the packet object
     */
    public void sendPacket(Player player, Object packet) {
        // The packet is not sent anywhere. Each call only logs this warning.
        plugin.getLogger().warning("PacketManager.sendPacket() is not implemented. Use ProtocolLib or NMS.");
    }

    /**
     * Gets the plugin that owns this manager.
     */
    public Plugin getPlugin() {
        return plugin;
    }

    @EventHandler
    public void onDisconnect(PlayerConnectionCloseEvent event) {
        // This Paper event carries only the UUID, which matches the map key, so the entry is
        // dropped even if no Player object exists.
        listeners.remove(event.getPlayerUniqueId());
    }
}
