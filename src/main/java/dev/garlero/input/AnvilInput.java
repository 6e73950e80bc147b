package dev.garlero.input;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Anvil-based text input for players.
 *
 * <p>Players type text into an anvil rename field. Supports validation
 * and custom titles. Handlers run on the main thread.
 *
 * <h3>Example</h3>
 * <pre>
 * AnvilInput.create(plugin)
 *     .title("Enter your name")
 *     .placeholder("Steve")
 *     .onComplete((player, text) -> {
 *         player.sendMessage("Hello, " + text + "!");
 *     })
 *     .onCancel(() -> {
 *         player.sendMessage("Cancelled");
 *     })
 *     .open(player);
 * </pre>
 */
public class AnvilInput {

    private final Plugin plugin;
    private Component title = Component.text("Enter text");
    private String placeholder = "";
    private BiConsumer<Player, String> completeHandler;
    private Runnable cancelHandler;
    private Predicate<String> validator;
    /**
     * Uses the legacy § color code and is sent as a plain string.
     */
    private String validationMessage = "§cInvalid input";

    /**
     * Instances come from create or PlayerInput.anvil.
     */
    private AnvilInput(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates a new anvil input builder.
     *
     * @param plugin the plugin
     * @return the builder
     */
    public static AnvilInput create(Plugin plugin) {
        return new AnvilInput(plugin);
    }

    /**
     * Sets the anvil title.
     *
     * @param title the title component
     * @return this builder
     */
    public AnvilInput title(Component title) {
        this.title = title;
        return this;
    }

    /**
     * Sets the anvil title from a string.
     *
     * @param title the title text
     * @return this builder
     */
    public AnvilInput title(String title) {
        this.title = Component.text(title);
        return this;
    }

    /**
     * Sets the placeholder text shown in the field.
     *
     * @param placeholder the placeholder
     * @return this builder
     */
    public AnvilInput placeholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * Sets the completion handler.
     *
     * @param handler called with player and input text
     * @return this builder
     */
    public AnvilInput onComplete(BiConsumer<Player, String> handler) {
        this.completeHandler = handler;
        return this;
    }

    /**
     * Sets the cancellation handler.
     *
     * @param handler called when player cancels
     * @return this builder
     */
    public AnvilInput onCancel(Runnable handler) {
        this.cancelHandler = handler;
        return this;
    }

    /**
     * Sets a validator that must return true for the input to be accepted.
     *
     * @param validator the validation predicate
     * @return this builder
     */
    public AnvilInput validator(Predicate<String> validator) {
        this.validator = validator;
        return this;
    }

    /**
     * Sets the message shown when validation fails.
     *
     * @param message the validation error message
     * @return this builder
     */
    public AnvilInput validationMessage(String message) {
        this.validationMessage = message;
        return this;
    }

    /**
     * Opens the anvil input GUI for a player.
     *
     * @param player the player
     */
    public void open(Player player) {
        // Create the anvil with placeholder
        Inventory anvil = Bukkit.createInventory(null, InventoryType.ANVIL, title);
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text(placeholder));
            item.setItemMeta(meta);
        }
        anvil.setItem(0, item);

        // Register handler for this specific player
        AnvilListener listener = new AnvilListener(player, anvil);
        // Each open call makes its own listener, tied to this player and this exact inventory. It
        // unregisters itself on completion or close.
        Bukkit.getPluginManager().registerEvents(listener, plugin);

        // The listener is registered before opening, so the close event cannot be missed.
        player.openInventory(anvil);
    }

    /**
     * Internal listener for handling anvil click events.
     */
    private class AnvilListener implements Listener {
        private final Player player;
        private final Inventory anvil;
        private boolean completed = false;

        AnvilListener(Player player, Inventory anvil) {
            this.player = player;
            this.anvil = anvil;
        }

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            // The listener receives every click on the server, so both checks are needed.
            if (!event.getWhoClicked().equals(player)) return;
            // getInventory is the top inventory of the view, so clicks in the player's own
            // inventory also pass and are cancelled below, unless they are on raw slot 2.
            if (!event.getInventory().equals(anvil)) return;

            // Check if they're taking from result slot (index 2)
            if (event.getRawSlot() == 2) {
                ItemStack result = event.getCurrentItem();
                // This returns before cancelling, so a click on an empty result slot is not
                // blocked.
                if (result == null || !result.hasItemMeta()) return;

                String input = PlainTextComponentSerializer.plainText()
                        .serializeOr(result.getItemMeta().displayName(), "");

                // Validate input
                if (validator != null && !validator.test(input)) {
                    // The inventory stays open on a failed check, so the player can edit and try
                    // again.
                    event.setCancelled(true);
                    player.sendMessage(validationMessage);
                    return;
                }

                event.setCancelled(true);
                // Set before closeInventory, because closing fires onClose right away, and that
                // handler must not run the cancel handler.
                completed = true;
                player.closeInventory();

                if (completeHandler != null) {
                    // The handler is deferred to the next tick, after this click event has
                    // finished.
                    Bukkit.getScheduler().runTask(plugin, () -> completeHandler.accept(player, input));
                }

                cleanup();
            } else {
                // Prevent placing items in input slot
                event.setCancelled(true);
            }
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            if (!event.getPlayer().equals(player)) return;
            if (!event.getInventory().equals(anvil)) return;

            // The cancel handler runs only if the input was not completed, and it is deferred to
            // the next tick.
            if (!completed && cancelHandler != null) {
                Bukkit.getScheduler().runTask(plugin, cancelHandler);
            }

            cleanup();
        }

        private void cleanup() {
            // Unregisters only this listener object; other open prompts keep theirs.
            HandlerList.unregisterAll(this);
        }
    }
}
