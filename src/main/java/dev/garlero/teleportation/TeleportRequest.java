/*
 * Runs one teleport request whose options are fixed when Teleport.Builder creates it. execute
 * checks that the destination has a world, then takes either the immediate path or the delayed
 * path. The delayed path snapshots the player's position and registers a listener for move and
 * damage events. It then schedules a task to run after delayTicks. The listener and the task share
 * one future, and the task only teleports while that future is still not done.
 */
package dev.garlero.teleportation;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;

/**
 * Represents a teleportation request.
 */
public final class TeleportRequest {

    private final Plugin plugin;
    private final Player player;
    private final Location destination;
    private final long delayTicks;
    private final CancelBehavior onMove;
    private final CancelBehavior onDamage;
    private final Consumer<Player> onSuccess;
    private final Consumer<Player> onCancel;

    TeleportRequest(Plugin plugin, Player player, Location destination,
                    long delayTicks, CancelBehavior onMove, CancelBehavior onDamage,
                    Consumer<Player> onSuccess, Consumer<Player> onCancel) {
        this.plugin = plugin;
        this.player = player;
        this.destination = destination;
        this.delayTicks = delayTicks;
        this.onMove = onMove;
        this.onDamage = onDamage;
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
    }

    /**
     * Executes the teleportation request.
     *
     * @return CompletableFuture containing the teleport result
     */
    public CompletableFuture<TeleportResult> execute() {
        CompletableFuture<TeleportResult> future = new CompletableFuture<>();

        // Validate destination
        if (!isValidDestination()) {
            // A destination without a world fails here, before any teleport, listener or scheduled
            // task exists.
            future.complete(TeleportResult.FAILED_INVALID_DESTINATION);
            return future;
        }

        // Immediate teleportation
        if (delayTicks == 0) {
            // delayTicks is 0 when no delay was set or the builder's delay was under one tick (49
            // ms / 50 = 0). The unused future is dropped, and onSuccess runs on the calling thread
            // before this returns.
            return executeImmediateTeleport();
        }

        // Delayed teleportation
        return executeDelayedTeleport(future);
    }

    private boolean isValidDestination() {
        return destination.getWorld() != null;
    }

    private CompletableFuture<TeleportResult> executeImmediateTeleport() {
        boolean success = player.teleport(destination);
        TeleportResult result = success ? TeleportResult.SUCCESS : TeleportResult.FAILED_ERROR;

        if (success && onSuccess != null) {
            onSuccess.accept(player);
        }

        return CompletableFuture.completedFuture(result);
    }

    private CompletableFuture<TeleportResult> executeDelayedTeleport(CompletableFuture<TeleportResult> future) {
        // The clone freezes the starting point, so the listener measures movement from where the
        // delay began.
        Location startLocation = player.getLocation().clone();
        TeleportListener listener = createListener(future, startLocation);

        // Registration happens before scheduling, so move and damage events during the delay are
        // seen from the first tick.
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);

        scheduleDelayedTeleport(future, listener);

        return future;
    }

    private TeleportListener createListener(CompletableFuture<TeleportResult> future, Location startLocation) {
        return new TeleportListener(
            player.getUniqueId(),
            startLocation,
            onMove,
            onDamage,
            () -> cancelTeleport(future, TeleportResult.CANCELLED_MOVED),
            () -> cancelTeleport(future, TeleportResult.CANCELLED_DAMAGE)
        );
    }

    /**
     * The listener unregisters itself before calling this, so each listener calls it at most once,
     * and onCancel runs after the result is set.
     */
    private void cancelTeleport(CompletableFuture<TeleportResult> future, TeleportResult result) {
        future.complete(result);
        if (onCancel != null) {
            onCancel.accept(player);
        }
    }

    private void scheduleDelayedTeleport(CompletableFuture<TeleportResult> future, TeleportListener listener) {
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Unregistering first stops the listener whatever the outcome; if a cancel already
            // unregistered it, this call does nothing.
            listener.unregister();

            // A done future means a move or damage cancel won the race, so no teleport happens.
            // Otherwise a false return from teleport gives FAILED_ERROR and skips onSuccess.
            if (!future.isDone()) {
                boolean success = player.teleport(destination);
                TeleportResult result = success ? TeleportResult.SUCCESS : TeleportResult.FAILED_ERROR;

                if (success && onSuccess != null) {
                    onSuccess.accept(player);
                }

                // onSuccess has already run by the time code waiting on the future sees SUCCESS.
                future.complete(result);
            }
        }, delayTicks);
    }

    /**
     * Gets the player being teleported.
     *
     * @return The player
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * Gets the destination location.
     *
     * @return The destination
     */
    public Location getDestination() {
        return destination;
    }

    /**
     * Gets the delay in ticks.
     *
     * @return The delay ticks
     */
    public long getDelayTicks() {
        return delayTicks;
    }

    /**
     * Watches events for one player, matched by UUID, during the delay, and reports the first
     * cancelling event through the matching Runnable.
     */
    private static class TeleportListener implements Listener {
        private final UUID playerId;
        private final Location startLocation;
        private final CancelBehavior onMove;
        private final CancelBehavior onDamage;
        private final Runnable onMoveCancel;
        private final Runnable onDamageCancel;
        /**
         * Once set, both handlers return early and unregister stops detaching again.
         */
        private boolean unregistered = false;

        TeleportListener(UUID playerId, Location startLocation,
                        CancelBehavior onMove, CancelBehavior onDamage,
                        Runnable onMoveCancel, Runnable onDamageCancel) {
            this.playerId = playerId;
            this.startLocation = startLocation;
            this.onMove = onMove;
            this.onDamage = onDamage;
            this.onMoveCancel = onMoveCancel;
            this.onDamageCancel = onDamageCancel;
        }

        @EventHandler
        public void onMove(PlayerMoveEvent event) {
            if (unregistered || !event.getPlayer().getUniqueId().equals(playerId)) {
                return;
            }

            if (onMove == CancelBehavior.CANCEL) {
                Location to = event.getTo();
                // A move event with no target location is skipped.
                if (to == null) return;

                // Check if player actually moved (not just looking around)
                if (to.getX() != startLocation.getX() ||
                    to.getY() != startLocation.getY() ||
                    to.getZ() != startLocation.getZ()) {
                    // Coordinates must match the start snapshot exactly, so x 100.0 to 100.01
                    // cancels, while turning the head alone does not. Moving away and back within
                    // one event's target still counts only by where that event ends.
                    unregister();
                    onMoveCancel.run();
                }
            }
        }

        @EventHandler
        public void onDamage(EntityDamageEvent event) {
            // Damage to entities other than players never affects the request.
            if (unregistered || !(event.getEntity() instanceof Player player)) {
                return;
            }

            if (!player.getUniqueId().equals(playerId)) {
                return;
            }

            // Any damage event cancels, whatever its amount; with IGNORE the event passes with no
            // effect here.
            if (onDamage == CancelBehavior.CANCEL) {
                unregister();
                onDamageCancel.run();
            }
        }

        void unregister() {
            if (!unregistered) {
                unregistered = true;
                // Removal from both handler lists means neither event type reaches this listener
                // again.
                PlayerMoveEvent.getHandlerList().unregister(this);
                EntityDamageEvent.getHandlerList().unregister(this);
            }
        }
    }
}
