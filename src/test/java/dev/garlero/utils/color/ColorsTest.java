/*
 * Checks that Colors.parse accepts MiniMessage tags, legacy & codes and plain text while keeping
 * the visible text unchanged.
 */
package dev.garlero.utils.color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.junit.jupiter.api.Test;

class ColorsTest {

    private static String plain(Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    @Test
    void parsesMiniMessageTags() {
        Component c = Colors.parse("<gold><bold>Shop</bold></gold>");
        assertEquals("Shop", plain(c));
        // The gold colour may sit on the root component or on its first child, depending on how
        // the parse builds the tree, so either is accepted.
        Component shop = c.children().isEmpty() ? c : c.children().get(0);
        assertEquals(NamedTextColor.GOLD, c.color() != null ? c.color() : shop.color());
        assertEquals("AB", plain(Colors.parse("<gradient:red:blue>AB</gradient>")));
    }

    @Test
    void parsesLegacyCodesAndKeepsPlainText() {
        Component c = Colors.parse("&aHello &lWorld");
        assertEquals("Hello World", plain(c));
        // Plain text loses colour and decoration, so the component's toString is searched for
        // their names instead.
        assertTrue(c.toString().contains("green"));
        assertTrue(c.toString().contains(TextDecoration.BOLD.toString()));
        assertEquals("just text", plain(Colors.parse("just text")));
        // An empty string parses to an empty component.
        assertEquals(Component.empty(), Colors.parse(""));
    }
}
