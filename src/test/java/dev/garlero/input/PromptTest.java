/*
 * Tests the chat, anvil, book and sign prompts: each is opened for one player on a test server and
 * then answered, cancelled or left to time out. Handlers append to the log field, which is new for
 * every test because JUnit creates a new test instance each time. Chat and anvil handlers run on
 * the next tick, so those tests tick before checking the log, while book and sign edits complete
 * at once. InputManager.isActive shows whether a prompt is still waiting.
 */
package dev.garlero.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import dev.garlero.gui.testplugin.MenuPlugin;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinSender;
import standin.StandinServer;

class PromptTest {

    private StandinServer server;
    private Plugin plugin;
    private StandinPlayer player;
    private final List<String> log = new ArrayList<>();

    @BeforeEach
    void start() {
        server = StandinServer.start();
        plugin = server.startPlugin(MenuPlugin.class);
        player = server.join("Steve");
    }

    /**
     * Builds a chat prompt that logs name:text on a reply and name:cancelled on a cancel or
     * timeout.
     */
    private ChatInput chat(String name) {
        return PlayerInput.chat().prompt(name + "?")
            .onComplete((p, text) -> log.add(name + ":" + text))
            .onCancel(p -> log.add(name + ":cancelled"));
    }

    @Test
    void chatPromptTakesTheReplyCancelAndTimeout() {
        StandinPlayer other = server.join("Alex");
        chat("name").open(player);
        assertTrue(InputManager.isActive(player));
        player.chat("Steve");
        // The reply is taken out of chat, so the other player never sees it, and the prompt ends
        // at once although its handler waits for the tick.
        assertFalse(other.getPlainMessages().contains("<Steve> Steve"), "the reply is not broadcast");
        assertFalse(InputManager.isActive(player));
        assertEquals(List.of(), log, "handlers run on the main thread, on the next tick");
        server.tick();

        chat("colour").open(player);
        // The word CANCEL cancels the prompt instead of completing it.
        player.chat("CANCEL");
        server.tick();

        chat("age").timeout(1).open(player);
        // A timeout of 1 lasts 20 ticks: after 19 ticks the prompt still waits, and the 20th
        // cancels it with a timeout message.
        server.tick(19);
        assertTrue(InputManager.isActive(player));
        server.tick();
        assertEquals(List.of("name:Steve", "colour:cancelled", "age:cancelled"), log);
        assertTrue(player.getPlainMessages().contains("Input timed out."));

        player.chat("hello");
        assertTrue(other.getPlainMessages().contains("<Steve> hello"), "chat is normal again");
    }

    @Test
    void aTimerEndsOnlyItsOwnPrompt() {
        // The first prompt's completion handler replaces the logging one and opens a second prompt
        // with no timeout; the first is answered at tick 10, so at tick 25 its 20-tick timer has
        // passed but must not end the second prompt.
        chat("first").timeout(1).onComplete((p, text) -> chat("second").open(p)).open(player);
        server.tick(10);
        player.chat("a");
        server.tick(15);
        assertTrue(InputManager.isActive(player));
        player.chat("b");
        server.tick();
        assertEquals(List.of("second:b"), log);
        assertFalse(player.getPlainMessages().contains("Input timed out."));
    }

    @Test
    void anvilPromptValidatesTheRenameTextAndCompletes() {
        // Text shorter than 3 characters fails the validator.
        AnvilInput.create(plugin).title("Your name").placeholder("Steve")
            .validator(text -> text.length() >= 3).validationMessage("§cToo short")
            .onComplete((p, text) -> log.add(text)).onCancel(() -> log.add("cancelled"))
            .open(player);
        AnvilInventory anvil = assertInstanceOf(AnvilInventory.class, player.getTopInventory());
        assertEquals(Material.PAPER, anvil.getItem(0).getType());

        player.rename("Al");
        // Clicking result slot 2 with a name that fails is cancelled, sends the validation
        // message, which arrives as plain text, and keeps the same anvil open.
        assertTrue(player.click(2).isCancelled());
        assertTrue(player.getPlainMessages().contains("Too short"));
        assertSame(anvil, player.getTopInventory());

        player.rename("Alex");
        // A valid name closes the anvil, and the completion handler runs on the next tick.
        player.click(2);
        assertNull(player.getTopInventory());
        server.tick();
        assertEquals(List.of("Alex"), log);

        PlayerInput.anvil(plugin).onCancel(() -> log.add("cancelled")).open(player);
        // Closing an anvil without taking the result counts as a cancel, also run on the next
        // tick; this onCancel takes no player.
        player.closeInventory();
        server.tick();
        assertEquals(List.of("Alex", "cancelled"), log);
    }

    private long books() {
        // Counts writable books anywhere in the inventory and skips empty slots.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
            .filter(i -> i.getType() == Material.WRITABLE_BOOK).count();
    }

    @Test
    void bookPromptGivesTheBookAndTheEditCompletes() {
        List<List<String>> pages = new ArrayList<>();
        PlayerInput.book().title("Bio").pages("Write here").onComplete((p, written) -> pages.add(written)).open(player);
        assertEquals(1, books());
        assertEquals("Bio", ((BookMeta) player.getInventory().getItem(0).getItemMeta()).getTitle());
        assertTrue(InputManager.isActive(player));
        // Editing the book completes the prompt without a tick, takes the book back and ends the
        // prompt.
        player.editBook("Hello", "World");
        assertEquals(List.of(List.of("Hello", "World")), pages);
        assertEquals(0, books(), "the book is taken back");
        assertFalse(InputManager.isActive(player));

        PlayerInput.book().timeout(2).onCancel(p -> log.add("cancelled")).open(player);
        // A timeout of 2 lasts 40 ticks, and when it expires the book is taken back as well.
        server.tick(40);
        assertEquals(List.of("cancelled"), log);
        assertEquals(0, books());
        assertFalse(InputManager.isActive(player));
    }

    @Test
    void signPromptShowsItsLinesHandsTheWrittenOnesAndRestoresTheBlock() {
        Block feet = player.getWorld().getBlockAt(player.getLocation());
        List<List<String>> written = new ArrayList<>();
        // The sign is placed at the block at the player's feet and shows the given lines; the
        // handler receives all four lines, with the unwritten ones empty, and the block goes back
        // to air.
        PlayerInput.sign().lines("", "Your town?").onComplete((p, lines) -> written.add(lines)).open(player);
        assertEquals(Material.OAK_SIGN, feet.getType());
        assertEquals("Your town?", StandinSender.plain(player.getOpenSign().lines().get(1)));
        player.writeSign("Stone", "Vale");
        assertEquals(List.of(List.of("Stone", "Vale", "", "")), written);
        assertEquals(Material.AIR, feet.getType());
        assertFalse(InputManager.isActive(player));

        PlayerInput.sign().timeout(1).onCancel(p -> log.add("cancelled")).open(player);
        // A sign timeout of 1 expires after 20 ticks, sends the timeout message and also restores
        // the block.
        server.tick(20);
        assertEquals(List.of("cancelled"), log);
        assertEquals(Material.AIR, feet.getType());
        assertTrue(player.getPlainMessages().contains("Input timed out."));
    }
}
