/*
 * A unit of work that is handed a JDBC Connection and may throw any Exception.
 */
package dev.garlero.database;

import java.sql.Connection;

@FunctionalInterface
public interface Transaction {
    void execute(Connection conn) throws Exception;
}
