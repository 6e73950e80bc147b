package dev.garlero.input;

import dev.garlero.scheduler.Scheduler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Chat-based text input for players.
 *
 * <p>Listens for the next chat message from a player. Supports timeout.
 *
 * <h3>Example</h3>
 * <pre>
 * PlayerInput.chat()
 *     .prompt("Type a message:")
 *     .timeout(30)
 *     .onComplete((player, message) -> {
 *         player.sendMessage("You said: " + message);
 *     })
 *     .onCancel(player -> {
 *         player.sendMessage("Timed out or cancelled");
 *     })
 *     .open(player);
 * </pre>
 */
public class ChatInput {

    private String prompt = "Enter text in chat:";
    private BiConsumer<Player, String> completeHandler;
    private Consumer<Player> cancelHandler;
    /**
     * At 20 ticks per second; for example, timeout(30) stores 600.
     */
    private long timeoutTicks = 0; // 0 = no timeout

    ChatInput() {
    }

    /**
     * Sets the prompt message.
     *
     * @param prompt the prompt text
     * @return this builder
     */
    public ChatInput prompt(String prompt) {
        this.prompt = prompt;
        return this;
    }

    /**
     * Sets the completion handler.
     *
     * @param handler called with player and message
     * @return this builder
     */
    public ChatInput onComplete(BiConsumer<Player, String> handler) {
        this.completeHandler = handler;
        return this;
    }

    /**
     * Sets the cancellation handler.
     *
     * @param handler called when player cancels or times out
     * @return this builder
     */
    public ChatInput onCancel(Consumer<Player> handler) {
        this.cancelHandler = handler;
        return this;
    }

    /**
     * Sets the timeout in seconds.
     *
     * @param seconds timeout in seconds
     * @return this builder
     */
    public ChatInput timeout(int seconds) {
        this.timeoutTicks = seconds * 20L;
        return this;
    }

    /**
     * Opens the chat input for a player.
     *
     * @param player the player
     */
    public void open(Player player) {
        player.sendMessage(prompt);
        // The word is matched ignoring case, so "CANCEL" also cancels.
        player.sendMessage("§7Type 'cancel' to cancel.");

        ChatListener listener = new ChatListener(player, this);
        // Uses the plugin stored by InputManager.init, so init must have run before any chat input
        // opens.
        Bukkit.getPluginManager().registerEvents(listener, InputManager.getPlugin());

        if (timeoutTicks > 0) {
            Scheduler scheduler = Scheduler.get(InputManager.getPlugin());
            // Acts only while this prompt is still waiting. A reply, a cancel or a quit finishes it
            // first, so the task then does nothing, even when another prompt is open by then.
            scheduler.runLater(() -> {
                if (listener.finish()) {
                    HandlerList.unregisterAll(listener);
                    InputManager.unregister(player);
                    if (cancelHandler != null) {
                        cancelHandler.accept(player);
                    }
                    player.sendMessage("§cInput timed out.");
                }
            }, timeoutTicks);
        }

        InputManager.register(player);
    }

    /**
     * Internal listener for chat events.
     */
    private static class ChatListener implements Listener {
        private final Player player;
        private final ChatInput input;
        private final AtomicBoolean done = new AtomicBoolean();

        ChatListener(Player player, ChatInput input) {
            this.player = player;
            this.input = input;
        }

        /**
         * True for the one caller that ends this prompt: a reply, a quit or the timeout.
         */
        boolean finish() {
            return done.compareAndSet(false, true);
        }

        /**
         * LOWEST priority is called first, so the message is claimed before other chat listeners
         * see it.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void onChat(AsyncPlayerChatEvent event) {
            if (!event.getPlayer().equals(player) || !finish()) return;

            // The reply is cancelled so it is not broadcast as normal chat.
            event.setCancelled(true);
            String message = event.getMessage();

            // Unregistered before the handlers run, so the timeout task finds the session
            // inactive.
            InputManager.unregister(player);
            HandlerList.unregisterAll(this);

            if (message.equalsIgnoreCase("cancel")) {
                if (input.cancelHandler != null) {
                    // The chat event is asynchronous; handlers are moved to the main thread with
                    // runTask.
                    Bukkit.getScheduler().runTask(InputManager.getPlugin(),
                            () -> input.cancelHandler.accept(player));
                }
                player.sendMessage("§cCancelled.");
            } else {
                if (input.completeHandler != null) {
                    Bukkit.getScheduler().runTask(InputManager.getPlugin(),
                            () -> input.completeHandler.accept(player, message));
                }
            }
        }

        @EventHandler
        public void onQuit(PlayerQuitEvent event) {
            // On quit, tracking and the listener are dropped and no handler runs.
            if (!event.getPlayer().equals(player) || !finish()) return;
            InputManager.unregister(player);
            HandlerList.unregisterAll(this);
        }
    }
}
