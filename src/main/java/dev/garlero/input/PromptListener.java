/*
 * Ties one pending prompt to Bukkit events, a scheduled timeout and InputManager's tracking. An
 * atomic flag lets finish() succeed only once. Whichever of the answer, a quit or the timeout
 * comes first does the cleanup, and the later ones do nothing.
 */
package dev.garlero.input;

import dev.garlero.scheduler.Scheduler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The listener of one prompt that ends once: by the player's answer, a quit or the timeout.
 */
abstract class PromptListener implements Listener {
    protected final Player player;
    private final AtomicBoolean done = new AtomicBoolean();

    PromptListener(Player player) {
        this.player = player;
    }

    /**
     * Takes back what the prompt left with the player or in the world.
     */
    abstract void release();

    /**
     * Registers this listener, the timeout (after which cancelHandler runs) and the player's
     * tracking in InputManager.
     */
    void start(long timeoutTicks, Consumer<Player> cancelHandler) {
        Bukkit.getPluginManager().registerEvents(this, InputManager.getPlugin());
        // A timeout of zero or less schedules nothing, so the prompt lasts until an answer or a
        // quit.
        if (timeoutTicks > 0) {
            Scheduler.get(InputManager.getPlugin()).runLater(() -> {
                // The task is never cancelled. If the prompt has already ended, the task still
                // runs, but finish() returns false and nothing is sent.
                if (finish()) {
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
     * True for the one caller that ends this prompt. It drops the listener and the tracking and
     * releases what the prompt left.
     */
    boolean finish() {
        // Only the first caller flips the flag; a later timeout or quit gets false here.
        if (!done.compareAndSet(false, true)) {
            return false;
        }
        HandlerList.unregisterAll(this);
        InputManager.unregister(player);
        release();
        return true;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // On quit no handler runs.
        if (event.getPlayer().equals(player)) {
            finish();
        }
    }
}
