package dev.garlero.packets;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.destroystokyo.paper.event.player.PlayerConnectionCloseEvent;

import java.util.ArrayList;
import java.util.List;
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
 * <p>Listeners are dropped when the player's connection closes. Packets are intercepted and sent
 * with ProtocolLib, which the server's ProtocolLib plug-in provides.</p>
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
     * Enables the packet manager by registering its event listener and one packet adapter for
     * every play packet, which hands each packet of a player with a listener to that listener.
     */
    public void enable() {
        // Each call registers the disconnect handler and the adapter again. disable() only clears
        // the map and leaves the registrations in place.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        List<com.comphenix.protocol.PacketType> types = new ArrayList<>();
        for (com.comphenix.protocol.PacketType type : com.comphenix.protocol.PacketType.values()) {
            if (type.getProtocol() == com.comphenix.protocol.PacketType.Protocol.PLAY
                    && type.isSupported()) {
                types.add(type);
            }
        }
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, types) {
            @Override
            public void onPacketSending(PacketEvent event) {
                if (!handle(event.getPlayer(), event.getPacket(),
                        PacketListener.PacketDirection.CLIENTBOUND)) {
                    event.setCancelled(true);
                }
            }

            @Override
            public void onPacketReceiving(PacketEvent event) {
                if (!handle(event.getPlayer(), event.getPacket(),
                        PacketListener.PacketDirection.SERVERBOUND)) {
                    event.setCancelled(true);
                }
            }
        });
    }

    /**
     * Hands a packet to the player's listener, if the player has one.
     *
     * @return false when the listener cancels the packet
     */
    boolean handle(Player player, Object packet, PacketListener.PacketDirection direction) {
        PacketListener listener = listeners.get(player.getUniqueId());
        return listener == null || listener.onPacket(player, packet, direction);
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
     * @param player  the target player
     * @param packet  the packet, a ProtocolLib {@link PacketContainer}
     */
    public void sendPacket(Player player, Object packet) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, (PacketContainer) packet);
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
