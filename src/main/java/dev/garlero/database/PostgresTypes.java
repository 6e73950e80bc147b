package dev.garlero.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.postgresql.util.PGobject;

/**
 * PostgreSQL-specific type helpers for jsonb, json, and native arrays
 *
 * ⚠️ CRITICAL: PostgreSQL requires EXACT type matching!
 * - jsonb column → MUST set PGobject with type "jsonb"
 * - json column → MUST set PGobject with type "json"
 * - text[] column → MUST use Connection.createArrayOf("text", ...)
 * - integer[] → MUST use Connection.createArrayOf("integer", ...)
 *
 * Common mistakes:
 * - Setting jsonb with stmt.setString(...) → ERROR
 * - Storing List as JSON string in text[] column → ERROR
 * - Using CSV strings in array columns → Wrong data type
 *
 * This utility handles these PostgreSQL-specific type conversions.
 */
public final class PostgresTypes {

    /**
     * One shared default Gson for writing and reading. Gson is thread-safe, so a static instance
     * serves all callers.
     */
    private static final Gson GSON = new GsonBuilder().create();

    private PostgresTypes() {
        // Thrown so that even reflective instantiation fails.
        throw new UnsupportedOperationException("Utility class");
    }

    // =====================================
    // JSONB Support
    // =====================================

    /**
     * Create jsonb value from JSON string
     *
     * Usage:
     * <pre>{@code
     * String json = gson.toJson(playerStats);
     * stmt.setObject(1, PostgresTypes.jsonb(json));
     * }</pre>
     *
     * @param json JSON string
     * @return PGobject configured for jsonb column
     */
    public static PGobject jsonb(String json) {
        try {
            PGobject obj = new PGobject();
            // setValue only stores the text without checking it, so malformed JSON is rejected by
            // the server when the statement runs.
            obj.setType("jsonb");
            obj.setValue(json);
            return obj;
        } catch (SQLException e) {
            // Wrapping the checked SQLException lets callers use these helpers without try/catch.
            throw new DatabaseException("Failed to create jsonb value", e);
        }
    }

    /**
     * Create jsonb value from object (serialized with Gson)
     *
     * Usage:
     * <pre>{@code
     * PlayerStats stats = new PlayerStats();
     * stmt.setObject(1, PostgresTypes.jsonb(stats));
     * }</pre>
     *
     * @param value Object to serialize
     * @return PGobject configured for jsonb column
     */
    public static PGobject jsonb(Object value) {
        // The overload is chosen by static type. A String held in an Object variable lands here
        // and is stored as a JSON string literal, e.g. abc becomes "abc". A null value becomes
        // JSON null, not SQL NULL.
        return jsonb(GSON.toJson(value));
    }

    /**
     * Create json value from JSON string
     *
     * Similar to jsonb but creates plain json type.
     *
     * @param json JSON string
     * @return PGobject configured for json column
     */
    public static PGobject json(String json) {
        try {
            PGobject obj = new PGobject();
            obj.setType("json");
            obj.setValue(json);
            return obj;
        } catch (SQLException e) {
            throw new DatabaseException("Failed to create json value", e);
        }
    }

    /**
     * Extract object from jsonb column value
     *
     * Usage:
     * <pre>{@code
     * Object jsonbValue = rs.getObject("stats");
     * PlayerStats stats = PostgresTypes.fromJsonb(jsonbValue, PlayerStats.class);
     * }</pre>
     *
     * @param columnValue Value from ResultSet.getObject("columnName")
     * @param type Class to deserialize to
     * @param <T> Type parameter
     * @return Deserialized object
     */
    public static <T> T fromJsonb(Object columnValue, Class<T> type) {
        // SQL NULL maps to null, not to an empty object.
        if (columnValue == null) return null;

        String json;
        if (columnValue instanceof PGobject) {
            json = ((PGobject) columnValue).getValue();
        } else {
            // Any other value is taken to hold the JSON text through its toString.
            json = columnValue.toString();
        }

        // Malformed text throws Gson's JsonSyntaxException, which is not wrapped in
        // DatabaseException.
        return GSON.fromJson(json, type);
    }

    /**
     * Extract JSON string from jsonb column value
     *
     * @param columnValue Value from ResultSet.getObject("columnName")
     * @return JSON string
     */
    public static String jsonString(Object columnValue) {
        if (columnValue == null) return null;
        if (columnValue instanceof PGobject) {
            return ((PGobject) columnValue).getValue();
        }
        return columnValue.toString();
    }

    // =====================================
    // PostgreSQL Native Arrays
    // =====================================

    /**
     * Create PostgreSQL array value using Connection
     *
     * ⚠️ CRITICAL: NEVER join with comma! Use native arrays!
     *
     * Wrong:
     * <pre>{@code
     * stmt.setString(1, String.join(",", tags)); // ❌ WRONG!
     * // Error: "operator does not exist: text[] = text"
     * }</pre>
     *
     * Correct:
     * <pre>{@code
     * Array array = PostgresTypes.array(conn, "text", tags.toArray(new String[0]));
     * stmt.setArray(1, array); // ✅ CORRECT!
     * }</pre>
     *
     * @param conn Database connection
     * @param typeName PostgreSQL type name ("text", "integer", "uuid", etc.)
     * @param elements Array elements
     * @return SQL Array object
     * @throws DatabaseException if array creation fails
     */
    public static Array array(Connection conn, String typeName, Object[] elements) {
        try {
            // typeName must be a type the server knows, e.g. "text" or "integer". Elements are
            // passed as given.
            return conn.createArrayOf(typeName, elements);
        } catch (SQLException e) {
            throw new DatabaseException("Failed to create PostgreSQL array of type '" + typeName + "'", e);
        }
    }

    /**
     * Create text[] array from Java List
     *
     * Usage:
     * <pre>{@code
     * List<String> tags = Arrays.asList("admin", "premium");
     * Connection conn = db.getConnection();
     * stmt.setArray(1, PostgresTypes.textArray(conn, tags));
     * }</pre>
     *
     * @param conn Database connection (needed for array creation)
     * @param values String list
     * @return SQL Array object
     */
    public static Array textArray(Connection conn, List<String> values) {
        // An empty list gives an empty text[] rather than NULL.
        return array(conn, "text", values.toArray(new String[0]));
    }

    /**
     * Create integer[] array from Java List
     *
     * @param conn Database connection
     * @param values Integer list
     * @return SQL Array object
     */
    public static Array intArray(Connection conn, List<Integer> values) {
        return array(conn, "integer", values.toArray(new Integer[0]));
    }

    /**
     * Create uuid[] array from Java List of UUID strings
     *
     * @param conn Database connection
     * @param values UUID strings
     * @return SQL Array object
     */
    public static Array uuidArray(Connection conn, List<String> values) {
        // Elements stay strings, and each must be in UUID text form to be accepted as the uuid
        // element type.
        return array(conn, "uuid", values.toArray(new String[0]));
    }

    /**
     * Extract Java String array from PostgreSQL text[] column
     *
     * Usage:
     * <pre>{@code
     * Array arr = (Array) rs.getObject("tags");
     * String[] tags = PostgresTypes.toStringArray(arr);
     * }</pre>
     *
     * @param sqlArray SQL Array from ResultSet
     * @return Java String array
     * @throws DatabaseException if extraction fails
     */
    public static String[] toStringArray(Array sqlArray) {
        // A NULL array reads as an empty array, so callers cannot tell NULL from empty.
        if (sqlArray == null) return new String[0];
        try {
            // The cast assumes a text-like element type; another array type here throws
            // ClassCastException.
            return (String[]) sqlArray.getArray();
        } catch (SQLException e) {
            throw new DatabaseException("Failed to read text[] array", e);
        }
    }

    /**
     * Extract Java int array from PostgreSQL integer[] column
     *
     * @param sqlArray SQL Array from ResultSet
     * @return Java int array
     */
    public static int[] toIntArray(Array sqlArray) {
        if (sqlArray == null) return new int[0];
        try {
            // The driver returns boxed Integer[] for integer[]; other element types fail this
            // cast.
            Integer[] boxed = (Integer[]) sqlArray.getArray();
            int[] result = new int[boxed.length];
            for (int i = 0; i < boxed.length; i++) {
                // Elements must be non-null, because unboxing a NULL element throws
                // NullPointerException.
                result[i] = boxed[i];
            }
            return result;
        } catch (SQLException e) {
            throw new DatabaseException("Failed to read integer[] array", e);
        }
    }
}
