/*
 * Holds a hologram text line as a function of the viewing player, wrapping fixed text in a
 * function that ignores the player.
 */
package dev.garlero.holograms;

import java.util.function.Function;

import org.bukkit.entity.Player;

/**
 * A hologram line that displays text (static or computed per player).
 */
final class TextLine implements HologramLine {

    private final Function<Player, String> content;

    TextLine(String staticText) {
        this.content = player -> staticText;
    }

    TextLine(Function<Player, String> dynamicContent) {
        this.content = dynamicContent;
    }

    @Override
    public String getContent(Player player) {
        // The result can differ between viewers only for lines built from a function.
        return content.apply(player);
    }

    @Override
    public boolean isItem() {
        return false;
    }

}
