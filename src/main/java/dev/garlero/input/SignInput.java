package dev.garlero.input;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

/**
 * Sign-based input prompt for players.
 *
 * <p>Holds up to 4 pre-filled lines. Opening it currently only tells the
 * player that sign input is unavailable and runs the cancel handler.
 */
public class SignInput {

    /**
     * Four lines by default, matching the limit checked in lines().
     */
    private List<String> lines = List.of("", "Enter text", "here", "");
    private BiConsumer<Player, List<String>> completeHandler;
    private Consumer<Player> cancelHandler;
    private long timeoutTicks = 0; // 0 = no timeout

    SignInput() {
    }

    /**
     * Sets the initial lines on the sign.
     *
     * @param lines up to 4 lines of text
     * @return this builder
     */
    public SignInput lines(String... lines) {
        // More than four lines is rejected; fewer, including none, is accepted.
        if (lines.length > 4) {
            throw new IllegalArgumentException("Max 4 lines");
        }
        // List.of copies the array and throws NullPointerException on a null line.
        this.lines = List.of(lines);
        return this;
    }

    /**
     * Sets the completion handler.
     *
     * @param handler called with player and list of lines
     * @return this builder
     */
    public SignInput onComplete(BiConsumer<Player, List<String>> handler) {
        this.completeHandler = handler;
        return this;
    }

    /**
     * Sets the cancellation handler.
     *
     * @param handler called when player cancels or times out
     * @return this builder
     */
    public SignInput onCancel(Consumer<Player> handler) {
        this.cancelHandler = handler;
        return this;
    }

    /**
     * Sets the timeout in seconds.
     *
     * @param seconds timeout in seconds (0 = no timeout)
     * @return this builder
     */
    public SignInput timeout(int seconds) {
        // Stored in ticks, 20 per second; for example, 15 seconds gives 300 ticks.
        this.timeoutTicks = seconds * 20L;
        return this;
    }

    /**
     * Opens the sign input for a player.
     *
     * @param player the player
     */
    public void open(Player player) {
        // Sign editing is not supported: notify the player and cancel
        player.sendMessage("§eSign input not yet implemented. Use chat input instead.");
        // Runs at once on the calling thread, not scheduled like the chat and anvil handlers.
        if (cancelHandler != null) {
            cancelHandler.accept(player);
        }
    }
}
