/*
 * Mutable title holder. The setters store components and Durations, and send turns the current
 * values into an Adventure title on every call, so one instance can be changed and sent again. The
 * defaults are an empty title and subtitle with a 500 ms fade-in, a 3 s stay and a 500 ms
 * fade-out.
 */
package dev.garlero.utils;

import dev.garlero.utils.color.Colors;

import java.time.Duration;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class Title {

    private Component title = Component.empty();
    private Component subtitle = Component.empty();
    private Duration fadeIn = Duration.ofMillis(500);
    private Duration stay = Duration.ofSeconds(3);
    private Duration fadeOut = Duration.ofMillis(500);

    private Title() {}

    public static Title create() {
        return new Title();
    }

    public Title title(Component title) {
        this.title = title;
        return this;
    }

    public Title title(String title) {
        this.title = Colors.parse(title);
        return this;
    }

    public Title subtitle(Component subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public Title subtitle(String subtitle) {
        this.subtitle = Colors.parse(subtitle);
        return this;
    }

    public Title fadeIn(Duration fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public Title stay(Duration stay) {
        this.stay = stay;
        return this;
    }

    public Title fadeOut(Duration fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    /**
     * Sets all three times at once. The Durations are handed to Adventure as given.
     */
    public Title times(Duration fadeIn, Duration stay, Duration fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
        return this;
    }

    public void send(Player player) {
        var times = net.kyori.adventure.title.Title.Times.times(fadeIn, stay, fadeOut);
        var adventureTitle = net.kyori.adventure.title.Title.title(title, subtitle, times);
        player.showTitle(adventureTitle);
    }

    /**
     * Calls send for each player, which builds a separate Adventure title per player.
     */
    public void send(Player... players) {
        for (Player player : players) {
            send(player);
        }
    }
}
