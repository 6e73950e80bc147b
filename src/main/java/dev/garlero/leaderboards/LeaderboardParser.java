/*
 * Turns one result-set row into a LeaderboardEntry, converting the stored double value to the
 * leaderboard's numeric type.
 */
package dev.garlero.leaderboards;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.util.UUID;

/**
 * Handles parsing of leaderboard data from database results.
 */
final class LeaderboardParser<T extends Number & Comparable<T>> {

    private final Class<T> valueType;

    LeaderboardParser(Class<T> valueType) {
        this.valueType = valueType;
    }

    /**
     * Expects the columns player_name, uuid, value and timestamp, with the timestamp in epoch
     * milliseconds; the rank comes from the caller, which passes 0 when it is not known.
     */
    LeaderboardEntry<T> parseEntry(ResultSet rs, int rank) throws SQLException {
        return new LeaderboardEntry<>(
                rs.getString("player_name"),
                UUID.fromString(rs.getString("uuid")),
                parseValue(rs.getDouble("value")),
                Instant.ofEpochMilli(rs.getLong("timestamp")),
                rank
        );
    }

    @SuppressWarnings("unchecked")
    T parseValue(Number num) {
        // Conversion uses the Number narrowing methods, so for Integer a stored 12.7 becomes 12.
        if (valueType.equals(Integer.class)) {
            return (T) Integer.valueOf(num.intValue());
        } else if (valueType.equals(Long.class)) {
            return (T) Long.valueOf(num.longValue());
        } else if (valueType.equals(Double.class)) {
            return (T) Double.valueOf(num.doubleValue());
        } else if (valueType.equals(Float.class)) {
            return (T) Float.valueOf(num.floatValue());
        }

        // A type other than these four is accepted at construction and fails only when the first
        // value is parsed.
        throw new IllegalStateException("Unsupported value type: " + valueType);
    }
}
