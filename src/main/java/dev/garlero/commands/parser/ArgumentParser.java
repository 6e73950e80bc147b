package dev.garlero.commands.parser;

import java.util.List;

/**
 * Parser that converts string arguments to specific types.
 *
 * @param <T> the target type
 */
public interface ArgumentParser<T> {

    /**
     * Parses a string to the target type.
     *
     * @param input the input string
     * @return parsed value
     * @throws Exception if parsing fails with an exception
     */
    T parse(String input) throws Exception;

    /**
     * Returns suggestions for tab completion.
     *
     * @param partial the partial input
     * @return list of suggestions, empty if none
     */
    default List<String> getCompletions(String partial) {
        // An immutable empty list, so callers must not add to the result of this default.
        return List.of();
    }
}
