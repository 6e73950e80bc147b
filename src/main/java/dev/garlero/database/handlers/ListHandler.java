/*
 * Turns every row of a result set into a list entry, in cursor order, by handing each row to a
 * mapper.
 */
package dev.garlero.database.handlers;

import dev.garlero.database.ResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps every row with the given mapper; an empty result gives an empty list.
 */
public class ListHandler<T> implements ResultHandler<List<T>> {
    private final RowMapper<T> mapper;

    public ListHandler(RowMapper<T> mapper) {
        this.mapper = mapper;
    }

    @Override
    public List<T> handle(ResultSet rs) throws SQLException {
        List<T> list = new ArrayList<>();
        // This loop moves the cursor. A mapper that called next itself would cause rows to be
        // skipped.
        while (rs.next()) {
            list.add(mapper.map(rs));
        }
        return list;
    }

    /**
     * Maps the result set's current row.
     */
    @FunctionalInterface
    public interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }
}
