/*
 * Integration tests against live MariaDB and PostgreSQL servers from TestServers, each dropping
 * and recreating its own table so every run starts from a known state. They exercise several parts
 * of DatabaseHandler: parameterised updates and queries, and the SimpleHandler and ListHandler
 * result shapes. They also cover transactions that commit or roll back, driver errors wrapped in
 * DatabaseException, and PostgresTypes conversions for JSONB and arrays. A Repository subclass
 * shows that its cache hides writes made behind its back until it is cleared.
 */
package dev.garlero.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.garlero.database.handlers.ListHandler;
import dev.garlero.database.handlers.SimpleHandler;
import dev.garlero.database.repository.Repository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class SqlTest {

    @Test
    void mariadbStatementsHandlersAndTransactions() {
        DatabaseHandler db = TestServers.mariadb();
        // Dropping first lets the test run again on a server that still holds the table from an
        // earlier run.
        db.executeUpdate("DROP TABLE IF EXISTS sql_test");
        db.executeUpdate("CREATE TABLE sql_test (id INT PRIMARY KEY, name VARCHAR(16), coins DOUBLE)");
        // executeUpdate returns the affected row count, so one inserted row gives 1; the trailing
        // arguments bind to the ? placeholders in order.
        assertEquals(1, db.executeUpdate("INSERT INTO sql_test VALUES (?, ?, ?)", 1, "Alex", 2.5));
        db.executeUpdate("INSERT INTO sql_test VALUES (?, ?, ?)", 2, "Sam", 7.0);

        // Only Sam, with 7.0 coins, is above 5, so the one mapped name comes back wrapped in an
        // Optional.
        assertEquals(Optional.of("Sam"), db.executeQuery("SELECT name FROM sql_test WHERE coins > ?",
                new SimpleHandler<>(rs -> rs.getString("name")), 5));
        // No row has id 3, so SimpleHandler yields Optional.empty rather than null or an
        // exception.
        assertEquals(Optional.empty(), db.executeQuery("SELECT name FROM sql_test WHERE id = ?",
                new SimpleHandler<>(rs -> rs.getString("name")), 3));
        assertEquals(List.of("Alex", "Sam"), db.executeQuery("SELECT name FROM sql_test ORDER BY id",
                new ListHandler<>(rs -> rs.getString("name"))));

        // The callback gets the transaction's connection; finishing normally commits, raising
        // Alex's coins from 2.5 to 3.5.
        db.executeTransaction(conn -> update(conn, "UPDATE sql_test SET coins = coins + 1 WHERE id = 1"));
        // The callback zeroes every balance and then throws; executeTransaction rolls the update
        // back and reports the thrown exception as the cause of a DatabaseException.
        DatabaseException failed = assertThrows(DatabaseException.class, () -> db.executeTransaction(conn -> {
            update(conn, "UPDATE sql_test SET coins = 0");
            throw new IllegalStateException("insufficient funds");
        }));
        assertInstanceOf(IllegalStateException.class, failed.getCause());
        // 3.5 and 7.0 prove that the committed update stuck and the failed transaction's zeroing
        // was undone.
        assertEquals(List.of(3.5, 7.0), db.executeQuery("SELECT coins FROM sql_test ORDER BY id",
                new ListHandler<>(rs -> rs.getDouble("coins"))));

        // The missing table makes the driver raise SQLSyntaxErrorException, which reaches the
        // caller as the cause of a DatabaseException.
        DatabaseException bad = assertThrows(DatabaseException.class, () -> db.executeUpdate("INSERT INTO nowhere VALUES (?)", 1));
        assertInstanceOf(SQLSyntaxErrorException.class, bad.getCause());
    }

    /**
     * Runs one statement on the connection the transaction handed in and closes it with
     * try-with-resources; SQLException propagates so the transaction sees the failure.
     */
    private static void update(java.sql.Connection conn, String sql) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.executeUpdate();
        }
    }

    @Test
    void postgresJsonbAndArraysRoundTrip() {
        DatabaseHandler db = TestServers.postgres();
        db.executeUpdate("DROP TABLE IF EXISTS pg_types");
        db.executeUpdate("CREATE TABLE pg_types (id INT PRIMARY KEY, stats JSONB, tags TEXT[], levels INTEGER[])");
        // The insert runs inside a transaction because textArray and intArray need a live
        // Connection to build java.sql.Array values.
        db.executeTransaction(conn -> {
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO pg_types VALUES (?, ?, ?, ?)")) {
                stmt.setInt(1, 1);
                stmt.setObject(2, PostgresTypes.jsonb(Map.of("kills", 12)));
                stmt.setArray(3, PostgresTypes.textArray(conn, List.of("admin", "vip")));
                stmt.setArray(4, PostgresTypes.intArray(conn, List.of(3, 5)));
                stmt.executeUpdate();
            }
        });
        // The JSONB || operator merges objects, so stats becomes kills 12 plus deaths 2 without
        // rewriting the stored value by hand.
        db.executeUpdate("UPDATE pg_types SET stats = stats || ? WHERE id = ?", PostgresTypes.jsonb("{\"deaths\": 2}"), 1);

        // A plain lambda used as the handler gets the raw ResultSet and must call rs.next itself
        // before reading the row.
        Object[] row = db.executeQuery("SELECT stats, tags, levels FROM pg_types WHERE id = ?", (ResultSet rs) -> {
            rs.next();
            return new Object[] {
                    PostgresTypes.fromJsonb(rs.getObject("stats"), Stats.class),
                    PostgresTypes.toStringArray(rs.getArray("tags")),
                    PostgresTypes.toIntArray(rs.getArray("levels"))
            };
        }, 1);
        Stats stats = (Stats) row[0];
        assertEquals(12, stats.kills);
        assertEquals(2, stats.deaths);
        assertArrayEquals(new String[] {"admin", "vip"}, (String[]) row[1]);
        assertArrayEquals(new int[] {3, 5}, (int[]) row[2]);
    }

    /**
     * Target type for fromJsonb; its field names match the JSON keys kills and deaths.
     */
    static final class Stats {
        int kills;
        int deaths;
    }

    @Test
    void repositoryServesCachedEntitiesUntilCleared() {
        DatabaseHandler db = TestServers.mariadb();
        db.executeUpdate("DROP TABLE IF EXISTS repo_users");
        db.executeUpdate("CREATE TABLE repo_users (id INT PRIMARY KEY, name VARCHAR(16))");
        Users users = new Users(db);

        users.save(new User(1, "Alex"));
        users.save(new User(2, "Sam"));
        assertEquals(2, users.count());
        // Changes the row directly, bypassing the repository, so its cached Alex is now stale.
        db.executeUpdate("UPDATE repo_users SET name = ? WHERE id = ?", "Renamed", 1);
        assertEquals("Alex", users.findById(1).orElseThrow().name());

        // After clearing, findById falls through to doFindById and reads the renamed row.
        users.clearCache();
        assertEquals("Renamed", users.findById(1).orElseThrow().name());
        users.deleteById(2);
        assertEquals(Optional.empty(), users.findById(2));
        // Only id 1 remains, so the delete reached the table; record equality compares both id and
        // name.
        assertEquals(List.of(new User(1, "Renamed")), users.findAll());
    }

    record User(int id, String name) {
    }

    /** A plug-in's repository of users over SQL. */
    static final class Users extends Repository<User, Integer> {
        /**
         * One mapper from the current row to a User, shared by SimpleHandler for single lookups
         * and ListHandler for findAll.
         */
        private static final ListHandler.RowMapper<User> ROW = rs -> new User(rs.getInt("id"), rs.getString("name"));

        Users(DatabaseHandler db) {
            super(db);
        }

        @Override protected Integer extractId(User user) { return user.id(); }

        @Override
        protected Optional<User> doFindById(Integer id) {
            return getDatabase().executeQuery("SELECT * FROM repo_users WHERE id = ?", new SimpleHandler<>(ROW), id);
        }

        @Override
        protected List<User> doFindAll() {
            return getDatabase().executeQuery("SELECT * FROM repo_users ORDER BY id", new ListHandler<>(ROW));
        }

        @Override
        protected User doSave(User user) {
            // REPLACE INTO is MariaDB syntax that replaces any row with the same primary key, so
            // save serves as both insert and update.
            getDatabase().executeUpdate("REPLACE INTO repo_users VALUES (?, ?)", user.id(), user.name());
            return user;
        }

        @Override protected void doDelete(User user) { doDeleteById(user.id()); }

        @Override
        protected void doDeleteById(Integer id) {
            getDatabase().executeUpdate("DELETE FROM repo_users WHERE id = ?", id);
        }

        @Override
        protected boolean doExists(Integer id) {
            // Existence is decided by a full row lookup through doFindById.
            return doFindById(id).isPresent();
        }

        @Override
        protected long doCount() {
            // COUNT(*) returns one row even for an empty table, so orElse(0L) only covers an empty
            // handler result.
            return getDatabase().executeQuery("SELECT COUNT(*) FROM repo_users", new SimpleHandler<>(rs -> rs.getLong(1))).orElse(0L);
        }
    }
}
