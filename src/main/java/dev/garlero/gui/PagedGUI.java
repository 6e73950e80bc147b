package dev.garlero.gui;

import dev.garlero.utils.color.Colors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Modern paginated GUI with built-in navigation controls.
 */
public class PagedGUI<T> {

    private final Plugin plugin;
    private final List<T> items;
    private final Function<T, ItemStack> itemRenderer;
    /**
     * Keyed by Player instance; entries are never removed here.
     */
    private final Map<Player, Integer> playerPages = new HashMap<>();

    private Component title = Component.text("Page {page}");
    private int rows = 6;
    /**
     * 45 = 5 rows × 9, matching the default slots 0–44 of a 6-row GUI; a page never holds more items
     * than there are item slots.
     */
    private int itemsPerPage = 45;
    private int[] itemSlots;
    private BiConsumer<Player, T> clickHandler;

    // Pagination controls
    private int previousSlot = -1;
    /**
     * -1 places the default buttons in the middle of the bottom row (48, 49 and 50 in a 6-row GUI),
     * below the default item slots.
     */
    private int nextSlot = -1;
    private int closeSlot = -1;
    private ItemStack previousButton;
    private ItemStack nextButton;
    private ItemStack closeButton;
    private ItemStack fillerItem;

    private PagedGUI(Plugin plugin, List<T> items, Function<T, ItemStack> itemRenderer) {
        this.plugin = plugin;
        // Copied, so later changes to the caller's list are not shown.
        this.items = new ArrayList<>(items);
        this.itemRenderer = itemRenderer;

        // Default buttons
        this.previousButton = new ItemStack(Material.ARROW);
        this.nextButton = new ItemStack(Material.ARROW);
        this.closeButton = new ItemStack(Material.BARRIER);
    }

    /**
     * Creates a new paginated GUI.
     *
     * @param plugin       The plugin instance.
     * @param items        The list of items to paginate.
     * @param itemRenderer Function to render items to ItemStacks.
     * @return A new PagedGUI instance.
     */
    public static <T> PagedGUI<T> create(Plugin plugin, List<T> items,
                                         Function<T, ItemStack> itemRenderer) {
        return new PagedGUI<>(plugin, items, itemRenderer);
    }

    public PagedGUI<T> title(Component title) {
        this.title = title;
        return this;
    }

    public PagedGUI<T> title(String title) {
        // Parsed with Colors like the other GUIs; "{page}" is still replaced.
        this.title = Colors.parse(title);
        return this;
    }

    public PagedGUI<T> rows(int rows) {
        if (rows < 1 || rows > 6) {
            throw new IllegalArgumentException("Rows must be between 1 and 6");
        }
        this.rows = rows;
        return this;
    }

    public PagedGUI<T> itemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
        return this;
    }

    public PagedGUI<T> itemSlots(int... slots) {
        this.itemSlots = slots;
        // Overrides any earlier itemsPerPage; a later, larger itemsPerPage is capped at the slot
        // count.
        this.itemsPerPage = slots.length;
        return this;
    }

    public PagedGUI<T> onClick(BiConsumer<Player, T> handler) {
        this.clickHandler = handler;
        return this;
    }

    public PagedGUI<T> previousButton(int slot, ItemStack item) {
        this.previousSlot = slot;
        this.previousButton = item;
        return this;
    }

    public PagedGUI<T> nextButton(int slot, ItemStack item) {
        this.nextSlot = slot;
        this.nextButton = item;
        return this;
    }

    public PagedGUI<T> closeButton(int slot, ItemStack item) {
        this.closeSlot = slot;
        this.closeButton = item;
        return this;
    }

    public PagedGUI<T> filler(ItemStack item) {
        this.fillerItem = item;
        return this;
    }

    public void open(Player player) {
        open(player, 1);
    }

    public void open(Player player, int page) {
        int totalPages = getTotalPages();
        if (page > totalPages) page = totalPages;
        // With no items totalPages is 0, so the page first clamps to 0 and then back to 1, showing
        // an empty page without a next button.
        if (page < 1) page = 1;

        final int currentPage = page;
        // Stored after clamping, so getCurrentPage returns the page shown.
        playerPages.put(player, currentPage);

        Component pageTitle = title.replaceText(builder -> builder
            .matchLiteral("{page}")
            .replacement(String.valueOf(currentPage)));
        InventoryGUI gui = InventoryGUI.create()
            .title(pageTitle)
            .rows(rows);

        // Add items
        int[] slots = getSlots();
        int startIndex = (currentPage - 1) * getPageSize();
        // Example: page 2 with 45 per page and 100 items gives indices 45–89.
        int endIndex = Math.min(startIndex + getPageSize(), items.size());

        for (int i = startIndex; i < endIndex; i++) {
            int slotIndex = i - startIndex;
            if (slotIndex >= slots.length) break;

            T item = items.get(i);
            ItemStack rendered = itemRenderer.apply(item);
            int slot = slots[slotIndex];
            // The handler does not cancel the click; InventoryGUI cancels all clicks by default.
            gui.setItem(slot, rendered, e -> {
                if (clickHandler != null) {
                    clickHandler.accept(player, item);
                }
            });
        }

        // Fill empty slots
        if (fillerItem != null) {
            // Runs after the items, so only empty slots are filled; the buttons below overwrite
            // filler.
            gui.fill(fillerItem);
        }

        // Add navigation buttons
        int bottomRow = (rows - 1) * 9;
        if (currentPage > 1) {
            gui.setItem(previousSlot >= 0 ? previousSlot : bottomRow + 3, previousButton, e -> {
                e.setCancelled(true);
                // Opens a new InventoryGUI, which replaces this one's registration in GUIManager.
                open(player, currentPage - 1);
            });
        }

        if (currentPage < totalPages) {
            gui.setItem(nextSlot >= 0 ? nextSlot : bottomRow + 5, nextButton, e -> {
                e.setCancelled(true);
                open(player, currentPage + 1);
            });
        }

        if (closeButton != null) {
            gui.setItem(closeSlot >= 0 ? closeSlot : bottomRow + 4, closeButton, e -> {
                e.setCancelled(true);
                player.closeInventory();
            });
        }

        gui.open(player);
    }

    public int getTotalPages() {
        return (int) Math.ceil((double) items.size() / getPageSize());
    }

    private int getPageSize() {
        return Math.min(itemsPerPage, getSlots().length);
    }

    private int[] getSlots() {
        return itemSlots != null ? itemSlots : getDefaultSlots();
    }

    public int getCurrentPage(Player player) {
        return playerPages.getOrDefault(player, 1);
    }

    private int[] getDefaultSlots() {
        int totalSlots = rows * 9;
        // Exclude navigation row
        int[] slots = new int[totalSlots - 9];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i;
        }
        return slots;
    }
}
