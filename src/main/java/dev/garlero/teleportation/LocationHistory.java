package dev.garlero.teleportation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Singleton manager for player location history.
 *
 * <p>Tracks the last N locations for each player.
 */
public final class LocationHistory {

    /**
     * Created eagerly when the class loads, so every caller shares one history map for as long as
     * the class stays loaded.
     */
    private static final LocationHistory INSTANCE = new LocationHistory();
    /**
     * Per-player cap. Recording an eleventh location drops the oldest one.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    private final Map<UUID, Deque<Location>> history = new ConcurrentHashMap<>();

    private LocationHistory() {
    }

    public static LocationHistory getInstance() {
        return INSTANCE;
    }

    /**
     * Records a player's current location in their history.
     *
     * @param player The player whose location to record
     */
    public void recordLocation(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        recordLocation(player.getUniqueId(), player.getLocation());
    }

    /**
     * Records a location for a player by UUID.
     *
     * @param playerId The player's UUID
     * @param location The location to record
     */
    public void recordLocation(UUID playerId, Location location) {
        Objects.requireNonNull(playerId, "playerId cannot be null");
        Objects.requireNonNull(location, "location cannot be null");

        // A deque is created the first time a player is recorded. A player who was never recorded
        // has no entry at all. A clone is stored, so later changes to the caller's Location do not
        // alter the history.
        Deque<Location> playerHistory = history.computeIfAbsent(
            playerId,
            k -> new ArrayDeque<>(MAX_HISTORY_SIZE)
        );

        // Add to front of deque
        playerHistory.addFirst(location.clone());

        // Maintain maximum size
        while (playerHistory.size() > MAX_HISTORY_SIZE) {
            // Newest entries sit at the front, so removing from the back discards the oldest
            // first.
            playerHistory.removeLast();
        }
    }

    /**
     * Gets the most recent previous location for a player.
     *
     * @param player The player
     * @return Optional containing the most recent location, or empty
     */
    public Optional<Location> getPreviousLocation(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        return getPreviousLocation(player.getUniqueId());
    }

    /**
     * Gets the most recent previous location for a player by UUID.
     *
     * @param playerId The player's UUID
     * @return Optional containing the most recent location, or empty
     */
    public Optional<Location> getPreviousLocation(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId cannot be null");

        Deque<Location> playerHistory = history.get(playerId);
        // Returns empty both for an unknown player and for an empty deque.
        if (playerHistory == null || playerHistory.isEmpty()) {
            return Optional.empty();
        }

        // This is the newest recorded entry. The stored instance is returned rather than a copy.
        return Optional.ofNullable(playerHistory.peekFirst());
    }

    /**
     * Gets the complete location history for a player.
     *
     * @param player The player
     * @return List of locations (most recent first), or empty list
     */
    public List<Location> getHistory(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        return getHistory(player.getUniqueId());
    }

    /**
     * Gets the complete location history for a player by UUID.
     *
     * @param playerId The player's UUID
     * @return List of locations (most recent first), or empty list
     */
    public List<Location> getHistory(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId cannot be null");

        Deque<Location> playerHistory = history.get(playerId);
        if (playerHistory == null) {
            return Collections.emptyList();
        }

        // The returned list is a snapshot ordered newest first, so later records do not appear in
        // it. Its Location elements are the stored instances, not copies.
        return Collections.unmodifiableList(new ArrayList<>(playerHistory));
    }

    /**
     * Clears a player's location history.
     *
     * @param player The player
     */
    public void clearHistory(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        clearHistory(player.getUniqueId());
    }

    /**
     * Clears a player's location history by UUID.
     *
     * @param playerId The player's UUID
     */
    public void clearHistory(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId cannot be null");
        // Removes the entry entirely, so the next record for this player starts a fresh deque.
        history.remove(playerId);
    }

    /**
     * Clears all stored location history.
     */
    public void clearAll() {
        history.clear();
    }
}
