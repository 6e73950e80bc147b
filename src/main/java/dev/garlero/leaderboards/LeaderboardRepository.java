/*
 * Runs the SQL for one leaderboard whose table name is the leaderboard name: creating the table,
 * upserting a player's best score, listing the top rows and finding one player's row and rank. The
 * sort order picks both the comparison used to keep a best score and the ORDER BY direction, and
 * rows are parsed through the shared LeaderboardParser.
 */
package dev.garlero.leaderboards;

import dev.garlero.database.DatabaseHandler;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Handles database operations for leaderboards.
 */
final class LeaderboardRepository<T extends Number & Comparable<T>> {

    private final String tableName;
    private final DatabaseHandler database;
    private final SortOrder sortOrder;
    private final LeaderboardParser<T> parser;

    LeaderboardRepository(String tableName, DatabaseHandler database, SortOrder sortOrder, Class<T> valueType) {
        this.tableName = tableName;
        this.database = database;
        this.sortOrder = sortOrder;
        this.parser = new LeaderboardParser<>(valueType);
    }

    /**
     * uuid is the primary key, so each player has at most one row; the value index serves the
     * ORDER BY and the rank count.
     */
    void createTable() {
        String sql = String.format("""
            CREATE TABLE IF NOT EXISTS %s (
                uuid VARCHAR(36) PRIMARY KEY,
                player_name VARCHAR(16) NOT NULL,
                value DOUBLE NOT NULL,
                timestamp BIGINT NOT NULL,
                INDEX idx_value (value)
            )
            """, tableName);
        database.executeUpdate(sql);
    }

    /**
     * The upsert keeps one row per player and replaces value only with a better one: for DESC a
     * stored 40 and a new 35 keep 40, while a new 45 gives 45. The name is refreshed on every
     * submit, and the timestamp moves only when the kept value equals the submitted one.
     */
    void submitScore(UUID uuid, String name, T value) {
        // Assignments run left to right, so "value" already holds the kept best when timestamp is evaluated
        String sql = String.format("""
            INSERT INTO %s (uuid, player_name, value, timestamp) VALUES (?, ?, ?, ?)
            ON DUPLICATE KEY UPDATE
                value = IF(%s, LEAST(value, VALUES(value)), GREATEST(value, VALUES(value))),
                player_name = VALUES(player_name),
                timestamp = IF(value = VALUES(value), VALUES(timestamp), timestamp)
            """, tableName, sortOrder == SortOrder.ASC ? "true" : "false");

        database.executeUpdate(sql, uuid.toString(), name, value, Instant.now().toEpochMilli());
    }

    /**
     * Ranks are assigned by position in the result, starting at 1, so tied values here receive
     * consecutive ranks.
     */
    List<LeaderboardEntry<T>> getTopEntries(int limit) {
        String sql = String.format("SELECT uuid, player_name, value, timestamp FROM %s ORDER BY value %s LIMIT ?",
                tableName, sortOrder == SortOrder.ASC ? "ASC" : "DESC");

        return database.executeQuery(sql, rs -> {
            List<LeaderboardEntry<T>> list = new ArrayList<>();
            int rank = 1;
            while (rs.next()) {
                list.add(parser.parseEntry(rs, rank++));
            }
            return list;
        }, limit);
    }

    Optional<Integer> getPlayerRank(UUID uuid) {
        // The count below is 0 for a player without a row as well, so that player is ruled out first.
        if (getPlayerEntry(uuid).isEmpty()) {
            return Optional.empty();
        }
        // Rank is one plus the number of strictly better values, so ties share a rank: with DESC
        // values 50, 40, 40, 30 both players at 40 get rank 2.
        String sql = String.format("""
            SELECT COUNT(*) + 1 as rank FROM %s
            WHERE %s (SELECT value FROM %s WHERE uuid = ?)
            """, tableName, sortOrder == SortOrder.ASC ? "value <" : "value >", tableName);

        Integer rank = database.executeQuery(sql, rs -> {
            if (rs.next()) {
                int r = rs.getInt("rank");
                return r > 0 ? r : null;
            }
            return null;
        }, uuid.toString());

        return Optional.ofNullable(rank);
    }

    /**
     * The entry is built with rank 0 because no rank is computed here; getPlayerRank also calls
     * this method to check that the row exists.
     */
    Optional<LeaderboardEntry<T>> getPlayerEntry(UUID uuid) {
        String sql = String.format("SELECT uuid, player_name, value, timestamp FROM %s WHERE uuid = ?", tableName);

        LeaderboardEntry<T> entry = database.executeQuery(sql, rs -> {
            if (rs.next()) {
                return parser.parseEntry(rs, 0);
            }
            return null;
        }, uuid.toString());

        return Optional.ofNullable(entry);
    }

    SortOrder getSortOrder() {
        return sortOrder;
    }
}
