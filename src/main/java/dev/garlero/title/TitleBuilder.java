package dev.garlero.title;

import java.time.Duration;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.entity.Player;

/**
 * Builder for creating and displaying titles to players.
 */
public final class TitleBuilder {

    private Component title;
    private Component subtitle;
    private Duration fadeIn;
    private Duration stay;
    private Duration fadeOut;

    /**
     * Defaults to an empty title and subtitle shown for 4 s in total: a 0.5 s fade in, a 3 s stay
     * and a 0.5 s fade out.
     */
    private TitleBuilder() {
        this.title = Component.empty();
        this.subtitle = Component.empty();
        this.fadeIn = Duration.ofMillis(500);
        this.stay = Duration.ofSeconds(3);
        this.fadeOut = Duration.ofMillis(500);
    }

    /**
     * Creates a new title builder.
     *
     * @return A new TitleBuilder
     */
    public static TitleBuilder create() {
        return new TitleBuilder();
    }

    /**
     * Sets the main title text.
     *
     * @param title The title component
     * @return This builder
     */
    public TitleBuilder title(Component title) {
        // Null is rejected. Pass Component.empty() to blank a line instead.
        this.title = Objects.requireNonNull(title, "title cannot be null");
        return this;
    }

    /**
     * Sets the subtitle text.
     *
     * @param subtitle The subtitle component
     * @return This builder
     */
    public TitleBuilder subtitle(Component subtitle) {
        this.subtitle = Objects.requireNonNull(subtitle, "subtitle cannot be null");
        return this;
    }

    /**
     * Sets the fade-in duration.
     *
     * @param fadeIn The fade-in duration
     * @return This builder
     */
    public TitleBuilder fadeIn(Duration fadeIn) {
        this.fadeIn = Objects.requireNonNull(fadeIn, "fadeIn cannot be null");
        return this;
    }

    /**
     * Sets the stay duration.
     *
     * @param stay The stay duration
     * @return This builder
     */
    public TitleBuilder stay(Duration stay) {
        this.stay = Objects.requireNonNull(stay, "stay cannot be null");
        return this;
    }

    /**
     * Sets the fade-out duration.
     *
     * @param fadeOut The fade-out duration
     * @return This builder
     */
    public TitleBuilder fadeOut(Duration fadeOut) {
        this.fadeOut = Objects.requireNonNull(fadeOut, "fadeOut cannot be null");
        return this;
    }

    /**
     * Sends the title to a player.
     *
     * @param player The player to send the title to
     */
    public void send(Player player) {
        Objects.requireNonNull(player, "player cannot be null");

        // Each call reads the builder's current state, so the builder can be changed and sent
        // again.
        player.showTitle(Title.title(
            title,
            subtitle,
            Title.Times.times(fadeIn, stay, fadeOut)
        ));
    }

    /**
     * Builds the title without sending it.
     *
     * @return The constructed Title
     */
    public Title build() {
        // Produces the same Title that send() shows, for callers that display it themselves.
        return Title.title(
            title,
            subtitle,
            Title.Times.times(fadeIn, stay, fadeOut)
        );
    }
}
