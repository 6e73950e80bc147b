package dev.garlero.leaderboards;

/**
 * Defines the sort order for leaderboards.
 */
public enum SortOrder {
    /**
     * Lower values are better (e.g., speedruns, golf scores, time).
     */
    ASC,

    /**
     * Higher values are better (e.g., kills, points, score).
     */
    DESC
}
