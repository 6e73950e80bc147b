/*
 * Rewrites legacy codes as MiniMessage tags in one regex pass, then has MiniMessage parse the
 * combined string at once. A null or empty input gives an empty component.
 */
package dev.garlero.utils.color;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Turns markup text into a {@link Component}: MiniMessage tags ({@code <green>},
 * {@code <gradient:red:blue>}) and the legacy {@code &} colour codes ({@code &a}, {@code &l},
 * {@code &#ff0000}), which may be mixed. Plain text comes through unchanged.
 */
public final class Colors {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    /**
     * Matches & or § followed by either a six-digit hex colour or a single code character. Other
     * pairs, such as &z or a short hex like &#12, are left in as text.
     */
    private static final Pattern LEGACY = Pattern.compile("[&§](#[0-9a-fA-F]{6}|[0-9a-fk-orA-FK-OR])");
    /**
     * Keys are lowercase, and the code is lower-cased before lookup, so &A and &a give the same
     * tag.
     */
    private static final Map<Character, String> CODES = Map.ofEntries(
        Map.entry('0', "black"), Map.entry('1', "dark_blue"), Map.entry('2', "dark_green"),
        Map.entry('3', "dark_aqua"), Map.entry('4', "dark_red"), Map.entry('5', "dark_purple"),
        Map.entry('6', "gold"), Map.entry('7', "gray"), Map.entry('8', "dark_gray"),
        Map.entry('9', "blue"), Map.entry('a', "green"), Map.entry('b', "aqua"),
        Map.entry('c', "red"), Map.entry('d', "light_purple"), Map.entry('e', "yellow"),
        Map.entry('f', "white"), Map.entry('k', "obfuscated"), Map.entry('l', "bold"),
        Map.entry('m', "strikethrough"), Map.entry('n', "underlined"), Map.entry('o', "italic"),
        Map.entry('r', "reset"));

    private Colors() {}

    public static Component parse(String text) {
        if (text == null || text.isEmpty()) {
            return Component.empty();
        }
        return MINI_MESSAGE.deserialize(legacyToTags(text));
    }

    /**
     * Rewrites each {@code &} code as its MiniMessage tag. A colour code ends the decorations
     * before it, as on the client, so it is written as a reset followed by the colour.
     */
    private static String legacyToTags(String text) {
        Matcher matcher = LEGACY.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String code = matcher.group(1);
            String tag;
            if (code.startsWith("#")) {
                // A hex code becomes a MiniMessage hex tag after a reset. For example, &#ff0000
                // gives <reset><#ff0000>.
                tag = "<reset><" + code + ">";
            } else {
                char c = Character.toLowerCase(code.charAt(0));
                String name = CODES.get(c);
                // Digits and a to f are colours, so they get a reset first. The letters k to o and
                // r only open their own tag, and &r yields just <reset>. For example, &c&lHi
                // becomes <reset><red><bold>Hi.
                tag = c <= 'f' && Character.isLetterOrDigit(c) && !"klmnor".contains(String.valueOf(c))
                    ? "<reset><" + name + ">" : "<" + name + ">";
            }
            // appendReplacement treats $ and backslash in its replacement specially, so quoting
            // keeps the tag literal. The text between matches is copied through unchanged.
            matcher.appendReplacement(out, Matcher.quoteReplacement(tag));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
