/*
 * Maps only the first row of a ResultSet into an Optional. Further rows are ignored, and no rows
 * gives an empty result.
 */
package dev.garlero.database.handlers;

import dev.garlero.database.ResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

public class SimpleHandler<T> implements ResultHandler<Optional<T>> {
    private final ListHandler.RowMapper<T> mapper;

    public SimpleHandler(ListHandler.RowMapper<T> mapper) {
        this.mapper = mapper;
    }

    @Override
    public Optional<T> handle(ResultSet rs) throws SQLException {
        if (rs.next()) {
            // Optional.of rejects a null from the mapper with a NullPointerException.
            return Optional.of(mapper.map(rs));
        }
        return Optional.empty();
    }
}
