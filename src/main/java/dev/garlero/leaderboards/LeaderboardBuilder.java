package dev.garlero.leaderboards;

import dev.garlero.core.LoPlugin;
import dev.garlero.database.DatabaseHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Builder for leaderboard instances.
 *
 * @param <T> the numeric type
 */
public final class LeaderboardBuilder<T extends Number & Comparable<T>> {

    private final LoPlugin plugin;
    private final Class<T> valueType;
    private String name;
    private DatabaseHandler database;
    /**
     * Defaults: higher is better, 100 cached players, 60-second expiry.
     */
    private SortOrder sortOrder = SortOrder.DESC;
    /**
     * Applies separately to the personal-best and rank caches. The top-list cache is always capped
     * at 10.
     */
    private int cacheSize = 100;
    /**
     * In seconds. Used as expire-after-write, not as a periodic reload.
     */
    private long refreshInterval = 60;

    LeaderboardBuilder(@NotNull LoPlugin plugin, @NotNull Class<T> valueType) {
        this.plugin = plugin;
        this.valueType = valueType;
    }

    /**
     * Sets the leaderboard name.
     *
     * @param name the unique leaderboard identifier
     * @return this builder
     */
    public LeaderboardBuilder<T> name(@NotNull String name) {
        // The name is inserted directly into SQL as the table name, so it must be a valid table
        // identifier.
        this.name = name;
        return this;
    }

    /**
     * Sets the database handler.
     *
     * @param database the database
     * @return this builder
     */
    public LeaderboardBuilder<T> database(@NotNull DatabaseHandler database) {
        this.database = database;
        return this;
    }

    /**
     * Sets the sort order.
     * ASC = lower is better (speedruns, golf, scores)
     * DESC = higher is better (kills, points, score)
     *
     * @param sortOrder the sort order
     * @return this builder
     */
    public LeaderboardBuilder<T> sortOrder(@NotNull SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * Sets the cache size.
     *
     * @param cacheSize maximum number of cached entries
     * @return this builder
     */
    public LeaderboardBuilder<T> cacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    /**
     * Sets the cache refresh interval in seconds.
     *
     * @param seconds refresh interval
     * @return this builder
     */
    public LeaderboardBuilder<T> refreshInterval(long seconds) {
        this.refreshInterval = seconds;
        return this;
    }

    /**
     * Builds the leaderboard.
     *
     * @return the built leaderboard
     */
    public Leaderboard<T> build() {
        // Only the name and database are checked here. Caffeine rejects a negative cache size or
        // interval when the leaderboard constructor runs.
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException("Leaderboard name is required");
        }
        if (database == null) {
            throw new IllegalStateException("Database handler is required");
        }
        // Building creates the database table, so this call touches the database.
        return new Leaderboard<>(this);
    }

    // Getters for Leaderboard class
    LoPlugin getPlugin() {
        return plugin;
    }

    Class<T> getValueType() {
        return valueType;
    }

    String getName() {
        return name;
    }

    DatabaseHandler getDatabase() {
        return database;
    }

    SortOrder getSortOrder() {
        return sortOrder;
    }

    int getCacheSize() {
        return cacheSize;
    }

    long getRefreshInterval() {
        return refreshInterval;
    }
}
