package dev.garlero.input;


import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Book-based text input for players.
 *
 * <p>Players write in a book. Supports pages, title, and completion/cancel handlers.
 *
 * <h3>Example</h3>
 * <pre>
 * PlayerInput.book()
 *     .title("Enter your bio")
 *     .pages("Write your bio here.", "You can use multiple pages.")
 *     .onComplete((player, pages) -> {
 *         player.sendMessage("Bio saved: " + String.join("\n", pages));
 *     })
 *     .onCancel(player -> {
 *         player.sendMessage("Cancelled");
 *     })
 *     .open(player);
 * </pre>
 */
public class BookInput {

    private String title = "Enter text";
    private List<String> pages = List.of("Write your text here...");
    private BiConsumer<Player, List<String>> completeHandler;
    private Consumer<Player> cancelHandler;
    private long timeoutTicks = 0; // 0 = no timeout

    /**
     * Instances come from PlayerInput.book().
     */
    BookInput() {
    }

    /**
     * Sets the book title.
     *
     * @param title the title
     * @return this builder
     */
    public BookInput title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets the pages shown in the book.
     *
     * @param pages the page contents
     * @return this builder
     */
    public BookInput pages(String... pages) {
        // List.of copies the array and throws NullPointerException on a null page.
        this.pages = List.of(pages);
        return this;
    }

    /**
     * Sets the completion handler.
     *
     * @param handler called with player and list of pages
     * @return this builder
     */
    public BookInput onComplete(BiConsumer<Player, List<String>> handler) {
        this.completeHandler = handler;
        return this;
    }

    /**
     * Sets the cancellation handler.
     *
     * @param handler called when player cancels
     * @return this builder
     */
    public BookInput onCancel(Consumer<Player> handler) {
        this.cancelHandler = handler;
        return this;
    }

    /**
     * Sets the timeout in seconds.
     *
     * @param seconds timeout in seconds
     * @return this builder
     */
    public BookInput timeout(int seconds) {
        // The multiplication is done in long, so large values cannot overflow int. For example, 30
        // seconds gives 600 ticks.
        this.timeoutTicks = seconds * 20L;
        return this;
    }

    /**
     * Opens the book input GUI for a player.
     *
     * @param player the player
     */
    public void open(Player player) {
        ItemStack book = new ItemStack(Material.WRITABLE_BOOK);
        // The cast relies on a writable book always carrying BookMeta.
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setPages(pages);
        meta.setTitle(title);
        book.setItemMeta(meta);

        // The server shows only written books, so the player is given the book to write in; saving it
        // (PlayerEditBookEvent) completes the input.
        player.getInventory().addItem(book);
        player.sendMessage("§eBook input - write and close the book when done.");

        new BookListener(player, book).start(timeoutTicks, cancelHandler);
    }

    /**
     * Internal listener for the edit of the given book.
     */
    private class BookListener extends PromptListener {
        private final ItemStack book;

        BookListener(Player player, ItemStack book) {
            super(player);
            this.book = book;
        }

        @Override
        void release() {
            ItemStack[] contents = player.getInventory().getContents();
            for (int i = 0; i < contents.length; i++) {
                if (book.isSimilar(contents[i])) {
                    player.getInventory().clear(i);
                    break;
                }
            }
        }

        @EventHandler
        public void onEdit(PlayerEditBookEvent event) {
            if (!event.getPlayer().equals(player) || !finish()) return;
            // The text goes to the handler; the edit is not written into the book taken back.
            event.setCancelled(true);
            if (completeHandler != null) {
                completeHandler.accept(player, event.getNewBookMeta().getPages());
            }
        }
    }
}
