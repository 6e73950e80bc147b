/*
 * Drives each kind of menu on a test server with one joined player: it opens the menu, clicks
 * slots and closes it, then checks the title, the slot contents and the handlers that ran. The
 * helpers read the player's top inventory as plain text, so titles and names are compared after
 * their markup is parsed. Each test gets a fresh server, plug-in and player from start, so no
 * menu, listener or state carries over between tests.
 */
package dev.garlero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import dev.garlero.gui.state.GUIState;
import dev.garlero.gui.state.GUIStateManager;
import dev.garlero.gui.template.GUIValidator;
import dev.garlero.gui.testplugin.MenuPlugin;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinMenu;
import standin.StandinPlayer;
import standin.StandinSender;
import standin.StandinServer;

class MenuTest {

    private StandinServer server;
    private Plugin plugin;
    private StandinPlayer player;

    @BeforeEach
    void start() {
        server = StandinServer.start();
        plugin = server.startPlugin(MenuPlugin.class);
        player = server.join("Steve");
    }

    private static ItemStack named(Material type, String name) {
        ItemStack item = new ItemStack(type);
        item.editMeta(m -> m.displayName(Component.text(name)));
        return item;
    }

    private String title() {
        // Casts the top inventory to StandinMenu to read its title, so it fails when no menu is
        // open.
        return StandinSender.plain(((StandinMenu) player.getTopInventory()).getTitle());
    }

    private String name(int slot) {
        // Throws when the slot is empty, so callers use it only on filled slots.
        return StandinSender.plain(top().getItem(slot).getItemMeta().displayName());
    }

    private Inventory top() {
        return player.getTopInventory();
    }

    /**
     * Slot 13 has a permission check: without shop.buy the click is cancelled, no handler runs and
     * the player gets the denial message; once the permission is granted the handler runs while
     * the click stays cancelled, and the close handler runs after it, giving the order buy,
     * closed.
     */
    @Test
    void chestMenuChecksTheValidatorRunsHandlersAndCloses() {
        List<String> log = new ArrayList<>();
        InventoryGUI gui = GUITemplate.bordered().createGUI("<red>Shop")
            .setItem(13, new ItemStack(Material.DIAMOND), e -> log.add("buy"), GUIValidator.requirePermission("shop.buy"))
            .onClose(e -> log.add("closed"));
        gui.open(player);
        assertEquals("Shop", title());
        // The bordered template fills edge slots 0 and 17 with panes and leaves slot 10, inside
        // the border, empty.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, top().getItem(0).getType());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, top().getItem(17).getType());
        assertNull(top().getItem(10));

        assertTrue(player.click(13).isCancelled());
        assertEquals(List.of(), log);
        assertTrue(player.getPlainMessages().contains("You don't have permission to do this."));
        assertNull(player.getItemOnCursor(), "a cancelled click moves nothing");

        player.addPermission("shop.buy");
        assertTrue(player.click(13).isCancelled());
        player.closeInventory();
        assertEquals(List.of("buy", "closed"), log);
    }

    @Test
    void preventCloseReopensTheMenuOnTheNextTick() {
        List<String> log = new ArrayList<>();
        InventoryGUI.create().title("Stay").rows(1).preventClose(true).onClose(e -> log.add("closed")).open(player);
        player.closeInventory();
        assertNull(top());
        server.tick();
        assertEquals("Stay", title());
        assertEquals(List.of(), log);
    }

    /**
     * Opening a second menu from the first menu's close handler must leave the second menu's click
     * handler working, so a click on its slot 4 still logs.
     */
    @Test
    void aMenuOpenedByACloseHandlerKeepsItsClicks() {
        List<String> log = new ArrayList<>();
        InventoryGUI second = InventoryGUI.create().title("Second").rows(1)
            .setItem(4, new ItemStack(Material.EMERALD), e -> log.add("second"));
        InventoryGUI.create().title("First").rows(1).onClose(e -> second.open(player)).open(player);
        player.closeInventory();
        assertEquals("Second", title());
        assertTrue(player.click(4).isCancelled());
        assertEquals(List.of("second"), log);
    }

    @Test
    void pagedMenuTurnsPagesAndHandsTheClickedItem() {
        List<Integer> numbers = IntStream.range(0, 100).boxed().toList();
        List<Integer> clicked = new ArrayList<>();
        PagedGUI<Integer> paged = PagedGUI.create(plugin, numbers, n -> named(Material.PAPER, "#" + n))
            .title("<gold>Page {page}").onClick((p, n) -> clicked.add(n));
        paged.open(player);
        assertEquals("Page 1", title(), "the title's markup is parsed");
        assertNull(top().getItem(48), "no previous button on the first page");
        // Slot 50 is the next button at the default size; page 2 starts at item 45, so slot 0 now
        // hands 45 to the handler, which means 45 items per page.
        player.click(50);
        assertEquals("Page 2", title());
        // PagedGUI counts pages from 1, per player; PaginatedGUI below takes no player and counts
        // from 0.
        assertEquals(2, paged.getCurrentPage(player));
        player.click(0);
        assertEquals(List.of(45), clicked);

        PaginatedGUI list = PaginatedGUI.create().rows(3)
            .previousButton(new ItemStack(Material.ARROW), 18).nextButton(new ItemStack(Material.ARROW), 26);
        numbers.subList(0, 20).forEach(n -> list.addItem(named(Material.PAPER, "#" + n)));
        list.open(player);
        // With 3 rows the last row holds the buttons, leaving 18 content slots, so page 1 starts
        // with item 18 and, holding only items 18 and 19, is the last page.
        player.click(26);
        assertEquals(1, list.getCurrentPage());
        assertEquals("#18", name(0));
        assertNull(top().getItem(26), "no next button on the last page");
        player.click(18);
        assertEquals(0, list.getCurrentPage());
        // Asking for page 5 when there are two pages leaves the current page at 0.
        list.open(player, 5);
        assertEquals(0, list.getCurrentPage(), "a page out of range is never shown");
    }

    @Test
    void smallPagedMenuFillsItsSlotsAndKeepsButtonsInTheLastRow() {
        List<Integer> numbers = IntStream.range(0, 40).boxed().toList();
        // 40 items over 18 content slots make ceil(40 / 18) = 3 pages.
        PagedGUI<Integer> paged = PagedGUI.create(plugin, numbers, n -> named(Material.PAPER, "#" + n)).rows(3);
        assertEquals(3, paged.getTotalPages());
        // Page 9 is past the end, so the last page, 3, is shown, starting at item 2 * 18 = 36.
        paged.open(player, 9);
        assertEquals(3, paged.getCurrentPage(player), "the page shown, not the one asked for");
        assertEquals("Page 3", title());
        assertEquals("#36", name(0));
        // The buttons sit in the last row: the previous arrow in slot 21 and a barrier in slot 22.
        assertEquals(Material.ARROW, top().getItem(21).getType());
        assertEquals(Material.BARRIER, top().getItem(22).getType());
        player.click(21);
        // Back on page 2 all 18 content slots are filled, through slot 17, and the next arrow
        // appears in slot 23.
        assertEquals("#18", name(0));
        assertEquals(Material.PAPER, top().getItem(17).getType());
        assertEquals(Material.ARROW, top().getItem(23).getType());
    }

    /**
     * Three rows leave nine content slots, 9 to 17; slot 8 scrolls forward and slot 0 scrolls
     * back, one item per click.
     */
    @Test
    void scrollableMenuMovesByOneItemAndRoutesContentClicks() {
        List<String> clicked = new ArrayList<>();
        ScrollableGUI gui = ScrollableGUI.create().rows(3);
        for (int i = 0; i < 12; i++) {
            String name = "#" + i;
            gui.addItem(named(Material.PAPER, name), e -> clicked.add(name));
        }
        gui.open(player);
        assertEquals("#0", name(9));
        for (int i = 0; i < 5; i++) {
            player.click(8);
        }
        // With 12 items and 9 content slots the offset stops at 12 - 9 = 3, however many more
        // forward clicks follow.
        assertEquals("#3", name(9), "stops at the last full page");
        player.click(0);
        // One step back gives offset 2, so slot 17, the ninth content slot, shows item 2 + 8 = 10
        // and runs that item's own handler.
        player.click(17);
        assertEquals(List.of("#10"), clicked);
    }

    @Test
    void confirmDialogRunsTheChosenAction() {
        List<String> log = new ArrayList<>();
        ConfirmGUI dialog = ConfirmGUI.create().title("Sure?").onConfirm(p -> log.add("yes")).onCancel(p -> log.add("no"));
        dialog.open(player);
        assertEquals(Material.GREEN_WOOL, top().getItem(10).getType());
        // Slot 11 confirms and closes the dialog; after it is reopened, slot 13 runs neither
        // action and slot 15 cancels.
        player.click(11);
        assertNull(top());
        dialog.open(player);
        player.click(13);
        player.click(15);
        assertEquals(List.of("yes", "no"), log);
    }

    @Test
    void menuContentsAreKeptAcrossCloseAndSavedForAFreshManager() {
        GUIStateManager manager = new GUIStateManager(plugin);
        GUIState state = manager.getOrCreate(player, "vault");
        // cancelAllClicks(false) lets the click on slot 3 drop the sword from the cursor into the
        // menu, and closing writes the contents into the shared state.
        InventoryGUI.create().title("Vault").rows(1).cancelAllClicks(false).withState(state).open(player);
        ItemStack sword = named(Material.DIAMOND_SWORD, "Blade");
        player.setItemOnCursor(sword);
        player.click(3);
        player.closeInventory();

        // A new menu given the same state shows the stored sword, so the contents live in the
        // state and not in the menu object.
        InventoryGUI.create().title("Vault").rows(1).withState(state).open(player);
        assertEquals(sword, top().getItem(3));

        // saveAll writes the states so that a second manager for the same plug-in can read them;
        // the loaded state holds only slot 3, and getOrCreate afterwards returns that loaded
        // object rather than a new one.
        manager.saveAll();
        GUIStateManager fresh = new GUIStateManager(plugin);
        fresh.loadAll();
        GUIState loaded = fresh.loadState(player, "vault");
        assertEquals(sword, loaded.getItems().get(3));
        assertEquals(1, loaded.getItems().size());
        assertSame(loaded, fresh.getOrCreate(player, "vault"));
    }
}
