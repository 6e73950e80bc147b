package dev.garlero.leaderboards;

import dev.garlero.core.LoPlugin;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A generic leaderboard with configurable sorting and automatic persistence.
 * Supports Integer, Long, Double, and Float values.
 * Caches lookups to avoid repeated database queries.
 *
 * @param <T> the numeric type (Integer, Long, Double, or Float)
 */
public final class Leaderboard<T extends Number & Comparable<T>> {

    private final LoPlugin plugin;
    private final String name;
    private final LeaderboardRepository<T> repository;
    private final LeaderboardCache<T> cache;

    /**
     * The name is also the table name, and the table is created right here on the calling thread.
     */
    Leaderboard(LeaderboardBuilder<T> builder) {
        this.plugin = builder.getPlugin();
        this.name = builder.getName();
        this.repository = new LeaderboardRepository<>(
                builder.getName(),
                builder.getDatabase(),
                builder.getSortOrder(),
                builder.getValueType()
        );
        // All three caches expire the given number of seconds after each write.
        this.cache = new LeaderboardCache<>(builder.getCacheSize(), builder.getRefreshInterval());
        this.repository.createTable();
    }

    /**
     * Creates a new leaderboard builder.
     *
     * @param plugin   the plugin owner
     * @param valueType the value type class
     * @param <T>       the numeric type
     * @return a new builder
     */
    public static <T extends Number & Comparable<T>> LeaderboardBuilder<T> builder(@NotNull LoPlugin plugin, @NotNull Class<T> valueType) {
        return new LeaderboardBuilder<>(plugin, valueType);
    }

    /**
     * Submits a score for a player.
     *
     * @param player the player
     * @param value  the score value
     * @return a future that completes when the score is submitted
     */
    public CompletableFuture<Void> submit(@NotNull Player player, @NotNull T value) {
        return submit(player.getUniqueId(), player.getName(), value);
    }

    /**
     * Submits a score for an offline player.
     *
     * @param player the offline player
     * @param value  the score value
     * @return a future that completes when the score is submitted
     */
    public CompletableFuture<Void> submit(@NotNull OfflinePlayer player, @NotNull T value) {
        return submit(player.getUniqueId(), player.getName(), value);
    }

    /**
     * Submits a score for a player.
     *
     * @param uuid   the player UUID
     * @param name   the player name
     * @param value  the score value
     * @return a future that completes when the score is submitted
     */
    public CompletableFuture<Void> submit(@NotNull UUID uuid, @NotNull String name, @NotNull T value) {
        // Runs on the common async pool. Caches are cleared only after the write, so a read that
        // follows completion sees the new score. Other players' cached ranks are not cleared and
        // may stay stale until they expire.
        return CompletableFuture.runAsync(() -> {
            repository.submitScore(uuid, name, value);
            cache.invalidatePersonalBest(uuid);
            cache.invalidateTop();
            cache.invalidateRank(uuid);
        });
    }

    /**
     * Gets the top N entries.
     *
     * @param limit maximum number of entries
     * @return list of entries sorted by ranking
     */
    public List<LeaderboardEntry<T>> getTop(int limit) {
        // Results are cached per limit, so getTop(5) and getTop(10) are stored and expire
        // separately.
        List<LeaderboardEntry<T>> cached = cache.getTop(limit);
        if (cached != null) {
            return cached;
        }

        // A cache miss queries the database on the calling thread. Use getTopAsync to keep that
        // off the main thread.
        List<LeaderboardEntry<T>> entries = repository.getTopEntries(limit);
        cache.putTop(limit, entries);
        return entries;
    }

    /**
     * Gets the top N entries asynchronously.
     *
     * @param limit maximum number of entries
     * @return future containing list of entries
     */
    public CompletableFuture<List<LeaderboardEntry<T>>> getTopAsync(int limit) {
        return CompletableFuture.supplyAsync(() -> getTop(limit));
    }

    /**
     * Gets a player's rank.
     *
     * @param player the player
     * @return optional rank (empty if not ranked)
     */
    public Optional<Integer> getRank(@NotNull Player player) {
        return getRank(player.getUniqueId());
    }

    /**
     * Gets a player's rank by UUID.
     *
     * @param uuid the player UUID
     * @return optional rank (empty if not ranked)
     */
    public Optional<Integer> getRank(@NotNull UUID uuid) {
        Integer cached = cache.getRank(uuid);
        if (cached != null) {
            return Optional.of(cached);
        }

        Optional<Integer> rank = repository.getPlayerRank(uuid);
        // Empty results are not cached, so lookups for unranked players reach the database every
        // time.
        rank.ifPresent(r -> cache.putRank(uuid, r));
        return rank;
    }

    /**
     * Gets a player's rank asynchronously.
     *
     * @param uuid the player UUID
     * @return future containing optional rank
     */
    public CompletableFuture<Optional<Integer>> getRankAsync(@NotNull UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getRank(uuid));
    }

    /**
     * Gets a player's personal best entry.
     *
     * @param player the player
     * @return optional entry (empty if not ranked)
     */
    public Optional<LeaderboardEntry<T>> getPersonalBest(@NotNull Player player) {
        return getPersonalBest(player.getUniqueId());
    }

    /**
     * Gets a player's personal best entry by UUID.
     *
     * @param uuid the player UUID
     * @return optional entry (empty if not ranked)
     */
    public Optional<LeaderboardEntry<T>> getPersonalBest(@NotNull UUID uuid) {
        LeaderboardEntry<T> cached = cache.getPersonalBest(uuid);
        if (cached != null) {
            return Optional.of(cached);
        }

        Optional<LeaderboardEntry<T>> entry = repository.getPlayerEntry(uuid);
        // Empty results are not cached, so lookups for players without an entry reach the database
        // every time.
        entry.ifPresent(e -> cache.putPersonalBest(uuid, e));
        return entry;
    }

    /**
     * Gets a player's personal best entry asynchronously.
     *
     * @param uuid the player UUID
     * @return future containing optional entry
     */
    public CompletableFuture<Optional<LeaderboardEntry<T>>> getPersonalBestAsync(@NotNull UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getPersonalBest(uuid));
    }

    /**
     * Clears the cache.
     */
    public void clearCache() {
        // Clears only cached values. The stored scores are unaffected.
        cache.invalidateAll();
    }

    /**
     * Gets the leaderboard name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the sort order.
     *
     * @return the sort order
     */
    public SortOrder getSortOrder() {
        return repository.getSortOrder();
    }
}
