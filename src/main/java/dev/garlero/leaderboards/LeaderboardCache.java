/*
 * Holds three independent Caffeine caches for a leaderboard: personal bests and ranks keyed by
 * player UUID, and top lists keyed by the requested limit. Leaderboard reads here first, treats a
 * null result as a miss, loads from the repository and stores what it found; on a submit it drops
 * that player's entries and every top list.
 */
package dev.garlero.leaderboards;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Cache for leaderboard entries to improve performance.
 */
final class LeaderboardCache<T extends Number & Comparable<T>> {

    private final Cache<UUID, LeaderboardEntry<T>> personalBestCache;
    private final Cache<Integer, List<LeaderboardEntry<T>>> topCache;
    private final Cache<UUID, Integer> rankCache;

    /**
     * All three drop an entry the given number of seconds after it was written, so a cached rank
     * of another player whose position shifted stays until then; the top cache keeps at most ten
     * distinct limits, e.g. top-5 and top-10 count as two.
     */
    LeaderboardCache(int cacheSize, long refreshIntervalSeconds) {
        this.personalBestCache = Caffeine.newBuilder()
                .maximumSize(cacheSize)
                .expireAfterWrite(refreshIntervalSeconds, TimeUnit.SECONDS)
                .build();
        this.topCache = Caffeine.newBuilder()
                .maximumSize(10)
                .expireAfterWrite(refreshIntervalSeconds, TimeUnit.SECONDS)
                .build();
        this.rankCache = Caffeine.newBuilder()
                .maximumSize(cacheSize)
                .expireAfterWrite(refreshIntervalSeconds, TimeUnit.SECONDS)
                .build();
    }

    LeaderboardEntry<T> getPersonalBest(UUID uuid) {
        return personalBestCache.getIfPresent(uuid);
    }

    void putPersonalBest(UUID uuid, LeaderboardEntry<T> entry) {
        personalBestCache.put(uuid, entry);
    }

    void invalidatePersonalBest(UUID uuid) {
        personalBestCache.invalidate(uuid);
    }

    /**
     * Lists are keyed by the exact limit, so a cached top-10 does not serve a request for top-5.
     */
    List<LeaderboardEntry<T>> getTop(int limit) {
        return topCache.getIfPresent(limit);
    }

    void putTop(int limit, List<LeaderboardEntry<T>> entries) {
        topCache.put(limit, entries);
    }

    void invalidateTop() {
        topCache.invalidateAll();
    }

    Integer getRank(UUID uuid) {
        return rankCache.getIfPresent(uuid);
    }

    void putRank(UUID uuid, int rank) {
        rankCache.put(uuid, rank);
    }

    void invalidateRank(UUID uuid) {
        rankCache.invalidate(uuid);
    }

    /**
     * Backs Leaderboard.clearCache and empties all three caches at once.
     */
    void invalidateAll() {
        personalBestCache.invalidateAll();
        topCache.invalidateAll();
        rankCache.invalidateAll();
    }
}
