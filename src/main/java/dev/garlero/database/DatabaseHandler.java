/*
 * Stores the connection settings and opens a fresh connection through DriverManager for every
 * call. Updates and queries share prepare(), which binds the varargs in order. Try-with-resources
 * closes the result set, the statement and the connection in reverse order, even when a handler
 * throws. A transaction gets one connection with auto-commit off.
 */
package dev.garlero.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQL access through JDBC. Every call opens its own connection and closes it, so one handler may be used from
 * several threads at once. Parameters are bound in order; SQL failures surface as {@link DatabaseException}.
 */
public class DatabaseHandler {

    private final DatabaseType type;
    private final String url;
    private final String user;
    private final String password;

    /**
     * @param type     the kind of database the URL points at
     * @param url      JDBC URL, e.g. jdbc:mariadb://localhost:3306/game
     * @param user     user name
     * @param password password
     */
    public DatabaseHandler(DatabaseType type, String url, String user, String password) {
        this.type = type;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public DatabaseType getType() {
        return type;
    }

    /**
     * Opens a new connection; the caller closes it.
     */
    public Connection getConnection() {
        try {
            // DriverManager picks the driver from the URL. A failed connect becomes a
            // DatabaseException that names the database type.
            return DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            throw new DatabaseException("Failed to connect to " + type + " database", e);
        }
    }

    /**
     * Runs an INSERT, UPDATE, DELETE or DDL statement.
     *
     * @return the number of rows affected
     */
    public int executeUpdate(String sql, Object... params) {
        try (Connection conn = getConnection();
             PreparedStatement stmt = prepare(conn, sql, params)) {
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DatabaseException("Failed to execute update: " + sql, e);
        }
    }

    /**
     * Runs a query and hands its result set to the handler.
     */
    public <R> R executeQuery(String sql, ResultHandler<R> handler, Object... params) {
        try (Connection conn = getConnection();
             PreparedStatement stmt = prepare(conn, sql, params);
             ResultSet rs = stmt.executeQuery()) {
            // The handler receives the result set before its first row, while it is still open.
            // The set closes as soon as this returns, so the handler must copy out everything it
            // needs.
            return handler.handle(rs);
        } catch (SQLException e) {
            throw new DatabaseException("Failed to execute query: " + sql, e);
        }
    }

    /**
     * Runs the work on one connection: committed when it returns, rolled back when it throws.
     */
    public void executeTransaction(Transaction transaction) {
        try (Connection conn = getConnection()) {
            // With auto-commit off, every statement run on conn is part of one commit. The
            // connection is closed afterwards, so the setting is never reset.
            conn.setAutoCommit(false);
            try {
                transaction.execute(conn);
                conn.commit();
            } catch (Exception e) {
                // Catching Exception also rolls back runtime errors from the work. The rethrown
                // DatabaseException is unchecked, so the outer catch does not wrap it again. If
                // the rollback itself fails, its SQLException surfaces as "Transaction failed".
                conn.rollback();
                throw new DatabaseException("Transaction rolled back", e);
            }
        } catch (SQLException e) {
            throw new DatabaseException("Transaction failed", e);
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters count from 1, so params[0] fills the first "?".
                stmt.setObject(i + 1, params[i]);
            }
        } catch (SQLException e) {
            // No try-with-resources owns the statement yet at this point, so it is closed here
            // before the error is passed on.
            stmt.close();
            throw e;
        }
        return stmt;
    }
}
