/*
 * Unchecked, so database calls need no throws clause. It always carries both a message and the
 * underlying cause.
 */
package dev.garlero.database;

/**
 * Unchecked failure of a database call, wrapping the {@link java.sql.SQLException} that caused it.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
