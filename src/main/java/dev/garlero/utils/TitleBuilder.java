/*
 * Builds Adventure titles from a title set by one of the factories, plus an optional subtitle and
 * tick-based timings. Times are stored as Durations at 50 ms per tick. build creates a new
 * Adventure title from the current fields, and every send uses it. The defaults equal 10, 60 and
 * 10 ticks.
 */
package dev.garlero.utils;

import dev.garlero.utils.color.Colors;

import java.time.Duration;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class TitleBuilder {

    private Component title = Component.empty();
    private Component subtitle = Component.empty();
    private Duration fadeIn = Duration.ofMillis(500);
    private Duration stay = Duration.ofSeconds(3);
    private Duration fadeOut = Duration.ofMillis(500);

    private TitleBuilder() {}

    public static TitleBuilder of(String title) {
        TitleBuilder builder = new TitleBuilder();
        builder.title = Colors.parse(title);
        return builder;
    }

    public static TitleBuilder of(Component title) {
        TitleBuilder builder = new TitleBuilder();
        builder.title = title;
        return builder;
    }

    public TitleBuilder subtitle(String subtitle) {
        this.subtitle = Colors.parse(subtitle);
        return this;
    }

    public TitleBuilder subtitle(Component subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * ticks * 50L widens to long before multiplying, so 20 ticks gives 1000 ms. stay and fadeOut
     * convert the same way.
     */
    public TitleBuilder fadeIn(int ticks) {
        this.fadeIn = Duration.ofMillis(ticks * 50L);
        return this;
    }

    public TitleBuilder stay(int ticks) {
        this.stay = Duration.ofMillis(ticks * 50L);
        return this;
    }

    public TitleBuilder fadeOut(int ticks) {
        this.fadeOut = Duration.ofMillis(ticks * 50L);
        return this;
    }

    public net.kyori.adventure.title.Title build() {
        return net.kyori.adventure.title.Title.title(
              title,
              subtitle,
              net.kyori.adventure.title.Title.Times.times(fadeIn, stay, fadeOut)
        );
    }

    public void send(Player player) {
        player.showTitle(build());
    }

    /**
     * Builds once and shows that same title to every player, whereas Title.send builds one per
     * player.
     */
    public void send(Player... players) {
        net.kyori.adventure.title.Title title = build();
        for (Player player : players) {
            player.showTitle(title);
        }
    }

    /**
     * Takes any iterable of players, such as the collection returned by Bukkit.getOnlinePlayers().
     */
    public void send(Iterable<? extends Player> players) {
        net.kyori.adventure.title.Title title = build();
        for (Player player : players) {
            player.showTitle(title);
        }
    }
}
