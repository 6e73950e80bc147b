package dev.garlero.leaderboards;

import java.time.Instant;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a single leaderboard entry.
 *
 * @param <T> the numeric type
 */
public final class LeaderboardEntry<T extends Number & Comparable<T>> {

    private final String playerName;
    private final UUID uuid;
    private final T value;
    private final Instant timestamp;
    /**
     * Rank starts at 1 in top lists. It is 0 for personal-best lookups, where no rank is computed.
     */
    private final int rank;

    public LeaderboardEntry(@NotNull String playerName, @NotNull UUID uuid, @NotNull T value, @NotNull Instant timestamp, int rank) {
        this.playerName = playerName;
        this.uuid = uuid;
        this.value = value;
        this.timestamp = timestamp;
        this.rank = rank;
    }

    /**
     * Gets the player name.
     *
     * @return the player name
     */
    public String getPlayerName() {
        return playerName;
    }

    /**
     * Gets the player UUID.
     *
     * @return the UUID
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public T getValue() {
        return value;
    }

    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public Instant getTimestamp() {
        return timestamp;
    }

    /**
     * Gets the rank (1-indexed, or 0 when not known).
     *
     * @return the rank
     */
    public int getRank() {
        return rank;
    }

    @Override
    public String toString() {
        // For example "#3 Player: 42". Personal-best entries print as "#0 ...".
        return String.format("#%d %s: %s", rank, playerName, value);
    }
}
