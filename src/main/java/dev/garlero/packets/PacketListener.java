package dev.garlero.packets;

import org.bukkit.entity.Player;

/**
 * A listener for intercepting packets before they are sent to or received
 * from a player.
 *
 * <p>Return {@code true} to allow the packet, {@code false} to cancel it.</p>
 */
@FunctionalInterface
public interface PacketListener {

    /**
     * Called when a packet is about to be sent or has been received.
     *
     * @param player    the player associated with the packet
     * @param packet    the packet object
     * @param direction whether this is serverbound or clientbound
     * @return {@code true} to allow the packet, {@code false} to cancel it
     */
    boolean onPacket(Player player, Object packet, PacketDirection direction);

    /**
     * Direction of a packet relative to the server.
     *
     * <p>One listener receives packets in both directions. Check this value before treating the
     * untyped packet object as a particular packet class.</p>
     */
    enum PacketDirection {
        SERVERBOUND, // client → server
        CLIENTBOUND  // server → client
    }
}
