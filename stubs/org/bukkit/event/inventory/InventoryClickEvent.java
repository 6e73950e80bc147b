// Stand-in for the Bukkit API (no registry serves it): a player clicked a slot of the view on an open inventory.
// Raw slots number the open (top) inventory first, then the player's own 27 storage slots and 9 hotbar slots.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final HumanEntity who;
    private final Inventory top;
    private final int rawSlot;
    private final ClickType click;
    private final ItemStack cursor;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, Inventory top, int rawSlot, ClickType click, ItemStack cursor) {
        this.who = who;
        this.top = top;
        this.rawSlot = rawSlot;
        this.click = click;
        this.cursor = cursor;
    }

    public HumanEntity getWhoClicked() { return who; }
    /** The top inventory of the view, whichever part was clicked. */
    public Inventory getInventory() { return top; }
    public int getRawSlot() { return rawSlot; }

    /** The clicked inventory: the top one for raw slots below its size, else the player's. */
    private Inventory clicked() { return rawSlot < top.getSize() ? top : who.getInventory(); }

    /** The index within the clicked inventory (hotbar slots are 0–8 of the player's inventory). */
    public int getSlot() { return rawSlot < top.getSize() ? rawSlot : (rawSlot - top.getSize() + 9) % 36; }

    public ClickType getClick() { return click; }
    public ItemStack getCurrentItem() { return clicked().getItem(getSlot()); }
    /**
     * The cursor is the item given at construction, whereas Bukkit reads it from the open view, so
     * it follows later changes to the cursor.
     */
    public ItemStack getCursor() { return cursor; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
