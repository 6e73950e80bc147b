// Stand-in for the Paper API (no registry serves it): a player's connection has closed, whether or not the player
// had joined.
package com.destroystokyo.paper.event.player;

import java.net.InetAddress;
import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerConnectionCloseEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final UUID playerUniqueId;

    public PlayerConnectionCloseEvent(UUID playerUniqueId, String playerName, InetAddress ipAddress, boolean async) {
        super(async);
        // Name and address are dropped, unlike Paper, which returns them from getters.
        this.playerUniqueId = playerUniqueId;
    }

    public UUID getPlayerUniqueId() { return playerUniqueId; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
