// Stand-in for the Bukkit API (no registry serves it): a player saved the writable book in a slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final int slot;
    private final BookMeta newMeta;
    private boolean cancelled;

    public PlayerEditBookEvent(Player who, int slot, BookMeta newBookMeta) {
        super(who);
        this.slot = slot;
        this.newMeta = newBookMeta;
    }

    /** The player-inventory slot that holds the book. */
    public int getSlot() { return slot; }
    public BookMeta getNewBookMeta() { return (BookMeta) newMeta.clone(); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
