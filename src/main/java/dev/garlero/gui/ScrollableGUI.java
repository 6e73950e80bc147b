package dev.garlero.gui;

import dev.garlero.utils.color.Colors;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Scrollable paginated GUI.
 */
public class ScrollableGUI implements GUI {
    /**
     * Items in insertion order; scrollPosition indexes into this list, and the item at that index
     * fills the first content slot.
     */
    private final List<GUIItem> items = new ArrayList<>();
    private Component title = Component.text("Scrollable GUI");
    private int rows = 6;
    /**
     * Index of the first visible item. scrollUp keeps it at 0 or above, and scrollDown never
     * pushes it past items.size() minus the content slot count.
     */
    private int scrollPosition = 0;
    private ItemStack scrollUpItem;
    private ItemStack scrollDownItem;
    private int scrollUpSlot = 0;
    private int scrollDownSlot = 8;
    private Consumer<InventoryCloseEvent> closeHandler;

    /**
     * Creates an empty scrollable GUI with default settings.
     */
    private ScrollableGUI() {
    }

    /**
     * Creates a new scrollable GUI.
     */
    public static ScrollableGUI create() {
        return new ScrollableGUI();
    }

    /**
     * Sets the title.
     */
    public ScrollableGUI title(Component title) {
        this.title = title;
        return this;
    }

    /**
     * Sets the title from a string parsed by Colors.
     */
    public ScrollableGUI title(String title) {
        this.title = Colors.parse(title);
        return this;
    }

    /**
     * Sets the number of rows (3-6).
     */
    public ScrollableGUI rows(int rows) {
        // At least three rows leave one content row between the top and bottom rows; 3 rows give 9
        // content slots and 6 rows give 36.
        if (rows < 3 || rows > 6) {
            throw new IllegalArgumentException("Rows must be between 3 and 6");
        }
        this.rows = rows;
        return this;
    }

    /**
     * Adds an item to the scrollable list.
     */
    public ScrollableGUI addItem(ItemStack item, Consumer<InventoryClickEvent> clickHandler) {
        items.add(new GUIItem(item, clickHandler));
        return this;
    }

    /**
     * Adds multiple items without click handlers.
     */
    public ScrollableGUI addItems(List<ItemStack> items) {
        items.forEach(item -> this.items.add(new GUIItem(item, null)));
        return this;
    }

    /**
     * Sets the scroll up button.
     */
    public ScrollableGUI scrollUpButton(ItemStack item, int slot) {
        this.scrollUpItem = item;
        this.scrollUpSlot = slot;
        return this;
    }

    /**
     * Sets the scroll down button.
     */
    public ScrollableGUI scrollDownButton(ItemStack item, int slot) {
        this.scrollDownItem = item;
        this.scrollDownSlot = slot;
        return this;
    }

    /**
     * Sets a handler for when the GUI is closed.
     */
    public ScrollableGUI onClose(Consumer<InventoryCloseEvent> handler) {
        this.closeHandler = handler;
        return this;
    }

    /**
     * Opens the GUI for a player.
     */
    public void open(Player player) {
        // Size is rows * 9, so 6 rows make a 54-slot inventory. The contents are rendered before
        // the inventory is opened.
        Inventory inventory = Bukkit.createInventory(null, rows * 9, title);
        render(inventory);
        GUIManager.register(player, this, inventory);
        player.openInventory(inventory);
    }

    /**
     * Scrolls up by one item.
     */
    public void scrollUp() {
        if (scrollPosition > 0) {
            scrollPosition--;
        }
    }

    /**
     * Scrolls down by one item.
     */
    public void scrollDown() {
        // Highest start index that still fills the content area. With 6 rows (36 slots), 50 items
        // give 14 and 20 items give 0, so a list that fits never scrolls.
        int maxScroll = Math.max(0, items.size() - getContentSlots());
        if (scrollPosition < maxScroll) {
            scrollPosition++;
        }
    }

    /**
     * Refreshes the GUI.
     */
    void refresh(Inventory inventory) {
        // Clears first so slots filled at the old position don't stay filled when fewer items are
        // visible now.
        inventory.clear();
        render(inventory);
    }

    /**
     * Renders the GUI.
     */
    private void render(Inventory inventory) {
        // Set scroll buttons
        if (scrollUpItem == null) {
            // Default arrows are stored in the fields, so later renders reuse the same stacks.
            scrollUpItem = new ItemStack(Material.ARROW);
        }
        if (scrollDownItem == null) {
            scrollDownItem = new ItemStack(Material.ARROW);
        }

        // Buttons are placed before content, so a button slot inside the content range is
        // overwritten by an item.
        inventory.setItem(scrollUpSlot, scrollUpItem);
        inventory.setItem(scrollDownSlot, scrollDownItem);

        // Render visible items
        int contentSlots = getContentSlots();
        int startIndex = scrollPosition;
        // Example: position 3, 36 slots and 20 items give an end of 20, so items 3 to 19 appear in
        // slots 9 to 25.
        int endIndex = Math.min(startIndex + contentSlots, items.size());

        for (int i = startIndex; i < endIndex; i++) {
            int slot = getContentSlot(i - startIndex);
            GUIItem guiItem = items.get(i);
            // A null item leaves its slot empty but still takes up a position.
            if (guiItem.getItem() != null) {
                inventory.setItem(slot, guiItem.getItem());
            }
        }
    }

    /**
     * Gets the number of content slots (excluding top/bottom rows).
     */
    private int getContentSlots() {
        return (rows - 2) * 9;
    }

    /**
     * Gets the actual slot for a content index.
     */
    private int getContentSlot(int index) {
        // Content index 0 maps to slot 9, the first slot of the second row.
        return 9 + index; // Start from second row
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Every click in this view is cancelled, so items can't be moved or taken out.
        event.setCancelled(true);

        // Raw slots number this inventory 0 to rows*9-1 and the player's inventory after that, so
        // clicks below never match the content range.
        int slot = event.getRawSlot();

        // Handle scroll buttons
        if (slot == scrollUpSlot) {
            scrollUp();
            refresh(event.getInventory());
            return;
        }

        if (slot == scrollDownSlot) {
            scrollDown();
            refresh(event.getInventory());
            return;
        }

        // Handle content click
        if (slot >= 9 && slot < (rows - 1) * 9) {
            int index = scrollPosition + (slot - 9);
            if (index < items.size()) {
                GUIItem item = items.get(index);
                if (item.getClickHandler() != null) {
                    item.getClickHandler().accept(event);
                }
            }
        }
    }

    @Override
    public void handleClose(InventoryCloseEvent event) {
        if (closeHandler != null) {
            closeHandler.accept(event);
        }
    }

    /**
     * GUI item with optional click handler.
     */
    private static class GUIItem {
        private final ItemStack item;
        private final Consumer<InventoryClickEvent> clickHandler;

        GUIItem(ItemStack item, Consumer<InventoryClickEvent> clickHandler) {
            this.item = item;
            this.clickHandler = clickHandler;
        }

        ItemStack getItem() {
            return item;
        }

        Consumer<InventoryClickEvent> getClickHandler() {
            return clickHandler;
        }
    }
}
