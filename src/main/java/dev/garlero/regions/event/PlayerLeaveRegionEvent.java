/*
 * Describes a player leaving a region for Bukkit listeners. It does not implement Cancellable, so
 * listeners can read it but not cancel it.
 */
package dev.garlero.regions.event;

import dev.garlero.regions.Region;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Carries the player and the region they left; listeners read the region through getRegion.
 */
public class PlayerLeaveRegionEvent extends PlayerEvent {
    
    /**
     * One static list shared by every instance. Bukkit keeps handlers per event class, so each
     * event class needs its own list.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    
    private final Region region;
    
    public PlayerLeaveRegionEvent(Player player, Region region) {
        super(player);
        this.region = region;
    }
    
    /**
     * Bukkit needs this static accessor to register listeners, and it returns the same shared list
     * as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
    
    public Region getRegion() {
        return region;
    }
    
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
