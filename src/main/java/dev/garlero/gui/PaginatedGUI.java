/*
 * Splits a flat list of item stacks into zero-based pages. Items take slots from 0 up, and the
 * last row is left for the previous and next buttons. Each open builds a fresh InventoryGUI for
 * the requested page, and button clicks call open again with the adjacent page. A single
 * currentPage field is shared by every player who opens this instance.
 */
package dev.garlero.gui;

import dev.garlero.utils.color.Colors;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Creates a paginated GUI that automatically handles page navigation.
 */
public class PaginatedGUI {

    private final List<ItemStack> items = new ArrayList<>();
    private Component title = Component.text("GUI");
    private int rows = 6;
    private ItemStack previousButton;
    private ItemStack nextButton;
    /**
     * 45 and 53 are the first and last slots of the sixth row, matching the default of 6 rows.
     */
    private int previousSlot = 45;
    private int nextSlot = 53;
    /**
     * Holds the page last opened by any player.
     */
    private int currentPage = 0;

    private PaginatedGUI() {
    }

    public static PaginatedGUI create() {
        return new PaginatedGUI();
    }

    public PaginatedGUI title(Component title) {
        this.title = title;
        return this;
    }

    public PaginatedGUI title(String title) {
        this.title = Colors.parse(title);
        return this;
    }

    public PaginatedGUI rows(int rows) {
        if (rows < 3 || rows > 6) {
            throw new IllegalArgumentException("Rows must be between 3 and 6");
        }
        this.rows = rows;
        return this;
    }

    public PaginatedGUI addItem(ItemStack item) {
        items.add(item);
        return this;
    }

    public PaginatedGUI addItems(List<ItemStack> items) {
        this.items.addAll(items);
        return this;
    }

    public PaginatedGUI previousButton(ItemStack item, int slot) {
        this.previousButton = item;
        this.previousSlot = slot;
        return this;
    }

    public PaginatedGUI nextButton(ItemStack item, int slot) {
        this.nextButton = item;
        this.nextSlot = slot;
        return this;
    }

    public void open(Player player) {
        open(player, 0);
    }

    /**
     * Worked example: 6 rows give 45 items per page. With 100 items that makes ceil(100/45) = 3
     * pages, and page 2 shows indices 90–99 in slots 0–9. An empty list gives 0 pages, so every
     * call returns without opening anything.
     */
    public void open(Player player, int page) {
        // -1 row for navigation
        int itemsPerPage = (rows - 1) * 9;
        int totalPages = (int) Math.ceil((double) items.size() / itemsPerPage);

        if (page < 0 || page >= totalPages) {
            // Out-of-range pages are ignored silently, and the player's current view stays open.
            return;
        }
        // Set after the range check, so currentPage is always a page that was shown.
        this.currentPage = page;

        InventoryGUI gui = InventoryGUI.create()
            .title(title)
            .rows(rows);

        // Add items for current page
        int startIndex = page * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, items.size());

        for (int i = startIndex; i < endIndex; i++) {
            // Slot is the item's offset within the page, so each page starts again at slot 0.
            gui.setItem(i - startIndex, items.get(i));
        }

        // Add navigation buttons
        if (page > 0 && previousButton != null) {
            // Buttons are set after the items, so a button slot that overlaps an item slot shows
            // the button. Both buttons are null until configured, so no navigation appears by
            // default.
            gui.setItem(previousSlot, previousButton, e -> {
                e.setCancelled(true);
                open(player, page - 1);
            });
        }

        if (page < totalPages - 1 && nextButton != null) {
            gui.setItem(nextSlot, nextButton, e -> {
                e.setCancelled(true);
                open(player, page + 1);
            });
        }

        gui.open(player);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        int itemsPerPage = (rows - 1) * 9;
        // Uses the same per-page count as open, so both agree on the last valid page index,
        // totalPages - 1.
        return (int) Math.ceil((double) items.size() / itemsPerPage);
    }
}
