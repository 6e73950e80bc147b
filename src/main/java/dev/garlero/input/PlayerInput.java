package dev.garlero.input;

import org.bukkit.plugin.Plugin;

/**
 * Main entry point for player input utilities.
 *
 * <p>Provides anvil text input, sign input, book input, and chat-based input.
 *
 * <h3>Anvil Input</h3>
 * <pre>
 * PlayerInput.anvil(plugin)
 *     .title("Enter text")
 *     .onComplete((player, input) -> player.sendMessage("You entered: " + input))
 *     .onCancel(() -> player.sendMessage("Cancelled"))
 *     .open(player);
 * </pre>
 *
 * <h3>Book Input</h3>
 * <pre>
 * PlayerInput.book()
 *     .title("Write your bio")
 *     .onComplete((player, pages) -> player.sendMessage("Bio: " + pages))
 *     .open(player);
 * </pre>
 */
public final class PlayerInput {

    /**
     * Holds only static factories.
     */
    private PlayerInput() {
    }

    /**
     * Creates an anvil-based text input builder.
     *
     * @param plugin the plugin
     * @return the anvil input builder
     */
    public static AnvilInput anvil(Plugin plugin) {
        // Anvil input takes the plugin directly, while chat input uses the plugin set in
        // InputManager.init.
        return AnvilInput.create(plugin);
    }

    /**
     * Creates a sign-based input prompt.
     *
     * @return the sign input builder
     */
    public static SignInput sign() {
        // Each call returns a fresh builder; builders are never shared.
        return new SignInput();
    }

    /**
     * Creates a book-based text input.
     *
     * @return the book input builder
     */
    public static BookInput book() {
        return new BookInput();
    }

    /**
     * Creates a chat-based input.
     *
     * @return the chat input builder
     */
    public static ChatInput chat() {
        // InputManager.init must have run before the returned builder opens.
        return new ChatInput();
    }
}
