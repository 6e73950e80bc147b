package dev.garlero.teleportation;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Factory for creating teleport requests using the builder pattern.
 */
public final class Teleport {

    /**
     * Not instantiable; requests are created only through builder().
     */
    private Teleport() {
    }

    /**
     * Creates a new teleport builder.
     *
     * @return A new builder instance
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for creating teleport requests.
     */
    public static final class Builder {
        private Plugin plugin;
        private Player player;
        private Location destination;
        /**
         * With zero ticks, execute() teleports at once without registering a listener or
         * scheduling a task.
         */
        private long delayTicks = 0;
        /**
         * Both checks default to IGNORE, so movement and damage never cancel a request unless
         * enabled here.
         */
        private CancelBehavior onMove = CancelBehavior.IGNORE;
        private CancelBehavior onDamage = CancelBehavior.IGNORE;
        /**
         * Both callbacks are optional. A null callback is skipped at run time.
         */
        private Consumer<Player> onSuccess;
        private Consumer<Player> onCancel;

        private Builder() {
        }

        /**
         * Sets the plugin that owns this teleport request.
         *
         * @param plugin The plugin
         * @return This builder
         */
        public Builder plugin(Plugin plugin) {
            this.plugin = Objects.requireNonNull(plugin, "plugin cannot be null");
            return this;
        }

        /**
         * Sets the player to teleport.
         *
         * @param player The player
         * @return This builder
         */
        public Builder player(Player player) {
            this.player = Objects.requireNonNull(player, "player cannot be null");
            return this;
        }

        /**
         * Sets the destination location.
         *
         * @param destination The location
         * @return This builder
         */
        public Builder destination(Location destination) {
            this.destination = Objects.requireNonNull(destination, "destination cannot be null");
            return this;
        }

        /**
         * Sets the delay before teleportation.
         *
         * @param delay The delay duration
         * @param unit The time unit
         * @return This builder
         */
        public Builder delay(long delay, TimeUnit unit) {
            Objects.requireNonNull(unit, "unit cannot be null");
            // Converts to server ticks of 50 ms each, so 500 ms becomes 10 ticks and 1500 ms 30.
            // Only a delay under one tick becomes 0, which means an immediate teleport.
            this.delayTicks = unit.toMillis(delay) / 50L;
            return this;
        }

        /**
         * Sets the behavior when player moves during delay.
         *
         * @param behavior Cancel or ignore
         * @return This builder
         */
        public Builder onMove(CancelBehavior behavior) {
            this.onMove = Objects.requireNonNull(behavior, "behavior cannot be null");
            return this;
        }

        /**
         * Sets the behavior when player takes damage during delay.
         *
         * @param behavior Cancel or ignore
         * @return This builder
         */
        public Builder onDamage(CancelBehavior behavior) {
            this.onDamage = Objects.requireNonNull(behavior, "behavior cannot be null");
            return this;
        }

        /**
         * Sets a callback to execute on successful teleportation.
         *
         * @param callback The callback
         * @return This builder
         */
        public Builder onSuccess(Consumer<Player> callback) {
            // Accepts null, which clears a previously set callback.
            this.onSuccess = callback;
            return this;
        }

        /**
         * Sets a callback to execute when teleportation is cancelled.
         *
         * @param callback The callback
         * @return This builder
         */
        public Builder onCancel(Consumer<Player> callback) {
            this.onCancel = callback;
            return this;
        }

        /**
         * Builds the teleport request.
         *
         * @return The configured teleport request
         * @throws IllegalStateException if required fields are missing
         */
        public TeleportRequest build() {
            // Fields are checked in the order plugin, player, destination, and the exception names
            // the first one missing. build() can be called again to produce another request with
            // the same settings.
            if (plugin == null) {
                throw new IllegalStateException("plugin is required");
            }
            if (player == null) {
                throw new IllegalStateException("player is required");
            }
            if (destination == null) {
                throw new IllegalStateException("destination is required");
            }

            return new TeleportRequest(
                plugin, player, destination, delayTicks,
                onMove, onDamage, onSuccess, onCancel
            );
        }
    }
}
