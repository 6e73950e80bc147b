/*
 * Maps a parameter type to a parser that turns one word into a value and offers completions. A
 * fixed table is filled once when the class loads. Enum types outside the table get a parser built
 * on demand, and any other type fails. Every parse failure is an IllegalArgumentException whose
 * message can be shown to the sender.
 */
package dev.garlero.commands.parser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The parsers for command argument types: String, the numbers and boolean (primitive or boxed),
 * any enum by name (case-insensitive) and online players by name.
 */
public final class ArgumentParsers {

    /**
     * Written only in the static block. Primitive classes are keys as well, so int and Integer
     * parameters resolve to the same parser.
     */
    private static final Map<Class<?>, ArgumentParser<?>> PARSERS = new HashMap<>();

    static {
        // Strings pass through unchanged.
        PARSERS.put(String.class, input -> input);
        number(Integer.class, int.class, Integer::parseInt);
        number(Long.class, long.class, Long::parseLong);
        number(Double.class, double.class, Double::parseDouble);
        number(Float.class, float.class, Float::parseFloat);

        ArgumentParser<Boolean> bool = new ArgumentParser<>() {
            @Override
            public Boolean parse(String input) {
                // Matching ignores case, so "TRUE" parses, while "yes" or "1" throws.
                if (input.equalsIgnoreCase("true")) return true;
                if (input.equalsIgnoreCase("false")) return false;
                throw new IllegalArgumentException("Invalid boolean: " + input + " (true or false)");
            }

            @Override
            public List<String> getCompletions(String partial) {
                return filter(List.of("true", "false"), partial);
            }
        };
        PARSERS.put(Boolean.class, bool);
        PARSERS.put(boolean.class, bool);

        PARSERS.put(Player.class, new ArgumentParser<Player>() {
            @Override
            public Player parse(String input) {
                // When no player by that name is found, this throws, so a command method never
                // receives a null Player.
                Player player = Bukkit.getPlayer(input);
                if (player == null) {
                    throw new IllegalArgumentException("Player not found: " + input);
                }
                return player;
            }

            @Override
            public List<String> getCompletions(String partial) {
                return filter(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), partial);
            }
        });
    }

    private ArgumentParsers() {}

    /**
     * Wraps a JDK parse function so that any NumberFormatException, including overflow such as
     * "3000000000" for an int, becomes the readable "Invalid number" error. The same parser is
     * registered under both the boxed and the primitive class.
     */
    private static <T extends Number> void number(Class<T> boxed, Class<?> primitive, Function<String, T> parse) {
        ArgumentParser<T> parser = input -> {
            try {
                return parse.apply(input);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid number: " + input);
            }
        };
        PARSERS.put(boxed, parser);
        PARSERS.put(primitive, parser);
    }

    /**
     * Parses the input into the given type.
     *
     * @throws Exception with a readable message when the input does not fit the type
     */
    public static Object parse(String input, Class<?> type) throws Exception {
        // An unsupported type throws from parser() before any input is read.
        return parser(type).parse(input);
    }

    /**
     * Suggestions for the type that start with the partial word, ignoring case; empty for types
     * without a fixed set of values.
     */
    public static List<String> getCompletions(Class<?> type, String partial) {
        // This check keeps parser() from throwing for unsupported types; they get an empty list
        // instead.
        return PARSERS.containsKey(type) || type.isEnum() ? parser(type).getCompletions(partial) : List.of();
    }

    private static ArgumentParser<?> parser(Class<?> type) {
        ArgumentParser<?> parser = PARSERS.get(type);
        if (parser != null) {
            return parser;
        }
        // Enum parsers are built anew on every call and are never stored in the table. Each one
        // reads the constants once, when it is built.
        if (type.isEnum()) {
            Object[] constants = type.getEnumConstants();
            return new ArgumentParser<>() {
                @Override
                public Object parse(String input) {
                    for (Object constant : constants) {
                        if (((Enum<?>) constant).name().equalsIgnoreCase(input)) {
                            return constant;
                        }
                    }
                    throw new IllegalArgumentException("Unknown " + type.getSimpleName().toLowerCase(Locale.ROOT) + ": " + input);
                }

                @Override
                public List<String> getCompletions(String partial) {
                    // Completions are the lower-cased constant names: for a constant NORTH, the
                    // partial "NO" becomes "no" and matches "north".
                    return filter(Arrays.stream(constants).map(c -> ((Enum<?>) c).name().toLowerCase(Locale.ROOT)).toList(), partial);
                }
            };
        }
        throw new IllegalArgumentException("No parser for argument type " + type.getSimpleName());
    }

    private static List<String> filter(List<String> values, String partial) {
        // Both sides are lower-cased with Locale.ROOT, so the match ignores case without
        // locale-specific rules. An empty partial keeps every value.
        String prefix = partial.toLowerCase(Locale.ROOT);
        return values.stream().filter(v -> v.toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
    }
}
