package dev.garlero.title;

import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Represents an action bar message that appears above the hotbar.
 */
public final class ActionBar {

    /**
     * Fixed at creation, so the same instance can be sent to any number of players.
     */
    private final Component message;

    private ActionBar(Component message) {
        this.message = message;
    }

    /**
     * Creates an action bar with a message.
     *
     * @param message The message
     * @return A new ActionBar
     */
    public static ActionBar of(Component message) {
        // Rejected here so that send() never passes a null message on.
        Objects.requireNonNull(message, "message cannot be null");
        return new ActionBar(message);
    }

    /**
     * Sends the action bar to a player.
     *
     * @param player The player
     */
    public void send(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        player.sendActionBar(message);
    }

    /**
     * Gets the message.
     *
     * @return The message
     */
    public Component getMessage() {
        return message;
    }
}
