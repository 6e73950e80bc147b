/*
 * Yields the ResultSet cursor's current row number, which JDBC reports as 0 when no row is
 * current; instance() builds a new handler on each call.
 */
package dev.garlero.database.handlers;

import dev.garlero.database.ResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UpdateHandler implements ResultHandler<Integer> {

    @Override
    public Integer handle(ResultSet rs) throws SQLException {
        return rs.getRow();
    }

    public static UpdateHandler instance() {
        return new UpdateHandler();
    }
}
