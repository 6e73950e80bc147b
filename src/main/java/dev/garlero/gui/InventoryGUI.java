/*
 * Collects a map from raw slot to GUIItem, plus close options, and turns it into a Bukkit
 * inventory on each open. Open lays out saved state items, then the mapped items, and registers
 * the inventory with GUIManager. GUIManager routes later click and close events for that inventory
 * back to handleClick and handleClose. On close, all slot contents are copied into the state when
 * persistence is on. Then either the GUI reopens a tick later or the close handler runs, never
 * both.
 */
package dev.garlero.gui;

import dev.garlero.gui.state.GUIState;
import dev.garlero.gui.template.GUIValidator;
import dev.garlero.scheduler.Scheduler;
import dev.garlero.utils.color.Colors;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Fluent builder for inventory-based GUIs.
 */
public class InventoryGUI implements GUI {

    /**
     * Keyed by raw slot. A later setItem or border for the same slot replaces the entry, while
     * fill only adds slots that have no entry yet.
     */
    private final Map<Integer, GUIItem> items = new HashMap<>();
    private Component title = Component.text("GUI");
    private int rows = 3;
    private Consumer<InventoryCloseEvent> closeHandler;
    private boolean preventClose = false;
    /**
     * When true, every routed click is cancelled before the validator and handler run, so they see
     * an already cancelled event.
     */
    private boolean cancelAllClicks = true;
    private GUIState state;
    private boolean persistState = false;

    private InventoryGUI() {
    }

    /**
     * The title is stored before the range check, which throws for any rows outside 1–6.
     */
    public InventoryGUI(Component title, int rows) {
        this.title = title;
        if (rows < 1 || rows > 6) {
            throw new IllegalArgumentException("Rows must be between 1 and 6");
        }
        this.rows = rows;
    }

    public InventoryGUI(String title, int rows) {
        this(Colors.parse(title), rows);
        if (rows < 1 || rows > 6) {
            throw new IllegalArgumentException("Rows must be between 1 and 6");
        }
    }

    /**
     * @deprecated Use {@link #create()} instead. Plugin parameter is no longer needed.
     */
    @Deprecated
    public InventoryGUI(Plugin plugin, Component title, int rows) {
        this(title, rows);
    }

    /**
     * @deprecated Use {@link #create()} instead. Plugin parameter is no longer needed.
     */
    @Deprecated
    public InventoryGUI(Plugin plugin, String title, int rows) {
        this(title, rows);
    }

    /**
     * Starts with the field defaults: title "GUI" and 3 rows.
     */
    public static InventoryGUI create() {
        return new InventoryGUI();
    }

    public InventoryGUI title(Component title) {
        this.title = title;
        return this;
    }

    public InventoryGUI title(String title) {
        this.title = Colors.parse(title);
        return this;
    }

    /**
     * Call this before fill or border, since both read the current rows. For example, fill at 3
     * rows covers slots 0–26, and a later rows(6) leaves 27–53 without entries.
     */
    public InventoryGUI rows(int rows) {
        if (rows < 1 || rows > 6) {
            throw new IllegalArgumentException("Rows must be between 1 and 6");
        }
        this.rows = rows;
        return this;
    }

    public InventoryGUI setItem(int slot, ItemStack item) {
        items.put(slot, new GUIItem(item, null, null));
        return this;
    }

    public InventoryGUI setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> clickHandler) {
        items.put(slot, new GUIItem(item, clickHandler, null));
        return this;
    }

    public InventoryGUI setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> clickHandler,
                                GUIValidator validator) {
        items.put(slot, new GUIItem(item, clickHandler, validator));
        return this;
    }

    /**
     * Earlier items keep their slots; items set after fill replace the filler.
     */
    public InventoryGUI fill(ItemStack item) {
        int size = rows * 9;
        for (int i = 0; i < size; i++) {
            if (!items.containsKey(i)) {
                items.put(i, new GUIItem(item, null, null));
            }
        }
        return this;
    }

    /**
     * Overwrites existing entries. At 3 rows this sets 0–8, 18–26, 9 and 17. At 1 or 2 rows the
     * side loop does not run; at 1 row both puts target slots 0–8.
     */
    public InventoryGUI border(ItemStack item) {
        int size = rows * 9;
        for (int i = 0; i < 9; i++) {
            items.put(i, new GUIItem(item, null, null));
            items.put(size - 9 + i, new GUIItem(item, null, null));
        }
        for (int i = 1; i < rows - 1; i++) {
            items.put(i * 9, new GUIItem(item, null, null));
            items.put(i * 9 + 8, new GUIItem(item, null, null));
        }
        return this;
    }

    public InventoryGUI onClose(Consumer<InventoryCloseEvent> handler) {
        this.closeHandler = handler;
        return this;
    }

    public InventoryGUI preventClose(boolean prevent) {
        this.preventClose = prevent;
        return this;
    }

    public InventoryGUI cancelAllClicks(boolean cancel) {
        this.cancelAllClicks = cancel;
        return this;
    }

    /**
     * Enables persistent state for this GUI.
     * State will be saved when the GUI is closed and restored when reopened.
     *
     * @param state The state to use.
     * @return This GUI instance.
     */
    public InventoryGUI withState(GUIState state) {
        // Persistence is switched on only here.
        this.state = state;
        this.persistState = true;
        return this;
    }

    public GUIState getState() {
        return state;
    }

    public void open(Player player) {
        // A new inventory is built on every call, so reopening shows the current map and state.
        Inventory inventory = Bukkit.createInventory(null, rows * 9, title);

        // State items go in first. Slots at or beyond the inventory size are skipped, and mapped
        // items placed next overwrite them.
        if (persistState && state != null) {
            state.getItems().forEach((slot, item) -> {
                if (slot < inventory.getSize()) {
                    inventory.setItem(slot, item);
                }
            });
        }

        items.forEach((slot, guiItem) -> {
            // Entries whose item is null leave the slot as it is, but their click handler still
            // runs.
            if (guiItem.getItem() != null) {
                inventory.setItem(slot, guiItem.getItem());
            }
        });

        // Registering before opening replaces the player's entry. A close event Bukkit fires for a
        // previously open inventory then fails GUIManager's inventory match and is ignored.
        GUIManager.register(player, this, inventory);
        player.openInventory(inventory);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        if (cancelAllClicks) {
            event.setCancelled(true);
        }

        // Raw slots below the inventory size belong to this GUI. Clicks in the player's own
        // inventory below also arrive here and are cancelled when cancelAllClicks is set, but they
        // match no entry.
        int slot = event.getRawSlot();
        GUIItem item = items.get(slot);

        if (item != null) {
            // Run custom validator first
            if (item.getValidator() != null) {
                if (!item.getValidator().validate(event)) {
                    // The handler is skipped, but any cancellation made above stays.
                    return; // Validation failed, action blocked
                }
            }

            // Run click handler if validation passed
            if (item.getClickHandler() != null) {
                item.getClickHandler().accept(event);
            }
        }
    }

    @Override
    public void handleClose(InventoryCloseEvent event) {
        if (persistState && state != null) {
            Inventory inventory = event.getInventory();
            for (int i = 0; i < inventory.getSize(); i++) {
                // Each slot's content is passed, empty ones included, so the state mirrors the
                // whole inventory.
                state.setItem(i, inventory.getItem(i));
            }
        }

        if (preventClose) {
            // Reopens one tick later rather than inside the close event. The new inventory
            // includes the state saved just above, and the close handler is not called.
            Scheduler.get(GUIManager.getPlugin()).runLater(() -> open((Player) event.getPlayer()), 1L);
        } else if (closeHandler != null) {
            closeHandler.accept(event);
        }
    }

    Map<Integer, GUIItem> getItems() {
        // Returns the live map, so changes through it show on the next open.
        return items;
    }
}
