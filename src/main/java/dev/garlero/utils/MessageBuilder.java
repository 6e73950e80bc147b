/*
 * Builds a chat message from a template through literal placeholder replacement, an optional
 * prefix and, optionally, PlaceholderAPI. It then parses the result with Colors.parse and delivers
 * it as chat, a broadcast, an action bar or a title. The setters return the builder for chaining,
 * and only build produces the final string, which toComponent parses. Every send, broadcast and
 * title method returns at once when the stored message is empty.
 */
package dev.garlero.utils;

import dev.garlero.utils.color.Colors;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageBuilder {

    /**
     * Replacement is literal, not a pattern. Entries are applied in HashMap order, and a later put
     * for the same key wins.
     */
    private final Map<String, String> replacements = new HashMap<>();
    private String message;
    private String prefix = "";

    private MessageBuilder(String message) {
        this.message = message;
    }

    public static MessageBuilder of(String message) {
        return new MessageBuilder(message);
    }

    public static MessageBuilder empty() {
        return new MessageBuilder("");
    }

    public MessageBuilder replace(String placeholder, String value) {
        replacements.put(placeholder, value);
        return this;
    }

    public MessageBuilder replaceAll(Map<String, String> replacements) {
        this.replacements.putAll(replacements);
        return this;
    }

    public MessageBuilder withPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    /**
     * Replacements run before the prefix is joined, so the prefix is never substituted. Example:
     * message "Hi {p}" with {p} mapped to "there" and prefix "[S]" gives "[S] Hi there".
     */
    private String build() {
        String result = message;

        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }

        if (!prefix.isEmpty()) {
            result = prefix + " " + result;
        }

        return result;
    }

    public Component toComponent() {
        return Colors.parse(build());
    }

    public void send(Player player) {
        // The check reads the stored message, so an empty message is not sent even when a prefix
        // is set.
        if (message.isEmpty()) return;
        player.sendMessage(toComponent());
    }

    public void send(CommandSender sender) {
        if (message.isEmpty()) return;
        sender.sendMessage(toComponent());
    }

    public void send(Player... players) {
        if (message.isEmpty()) return;
        // Parsed once and reused for every recipient.
        Component component = toComponent();
        for (Player player : players) {
            player.sendMessage(component);
        }
    }

    public void broadcast() {
        if (message.isEmpty()) return;
        Component component = toComponent();
        Bukkit.getOnlinePlayers().forEach(player -> player.sendMessage(component));
    }

    public void broadcast(String permission) {
        if (message.isEmpty()) return;
        Component component = toComponent();
        Bukkit.getOnlinePlayers().stream()
              .filter(player -> player.hasPermission(permission))
              .forEach(player -> player.sendMessage(component));
    }

    public void sendActionBar(Player player) {
        if (message.isEmpty()) return;
        ActionBar.send(player, toComponent());
    }

    /**
     * Delegates to ActionBar's timed send, so duration is in ticks and the message is resent every
     * 40 ticks.
     */
    public void sendActionBar(Player player, int duration) {
        if (message.isEmpty()) return;
        ActionBar.send(player, toComponent(), duration);
    }

    /**
     * A null subtitle becomes an empty component, and the title uses Adventure's default times.
     */
    public void sendTitle(Player player, String subtitle) {
        if (message.isEmpty()) return;
        Component subtitleComponent = subtitle != null ? Colors.parse(subtitle) : Component.empty();
        player.showTitle(net.kyori.adventure.title.Title.title(
              toComponent(),
              subtitleComponent
        ));
    }

    public void sendTitle(Player player, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (message.isEmpty()) return;
        Component subtitleComponent = subtitle != null ? Colors.parse(subtitle) : Component.empty();
        // Tick counts become milliseconds at 50 ms per tick: fadeIn 10 gives 500 ms and stay 70
        // gives 3500 ms.
        net.kyori.adventure.title.Title.Times times = net.kyori.adventure.title.Title.Times.times(
              Duration.ofMillis(fadeIn * 50L),
              Duration.ofMillis(stay * 50L),
              Duration.ofMillis(fadeOut * 50L)
        );
        player.showTitle(net.kyori.adventure.title.Title.title(
              toComponent(),
              subtitleComponent,
              times
        ));
    }

    /**
     * Rewrites the stored message itself, so the literal replacements in build then run on
     * PlaceholderAPI's output. When the plugin is not loaded, or its classes fail to link, the
     * message is left as it was.
     */
    public MessageBuilder replacePapi(Player player) {
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {
                message = PlaceholderAPI.setPlaceholders(player, message);
            } catch (NoClassDefFoundError ignored) {
                // PlaceholderAPI classes not available; keep the message unchanged.
            }
        }
        return this;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEmpty() {
        return message.isEmpty();
    }
}
