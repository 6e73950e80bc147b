/*
 * Keeps a templated action bar on one player's screen with a Bukkit timer, putting the placeholder
 * suppliers' values into the text on each run. Set placeholders and interval first, then call
 * start. The timer ends through stop or when the player is found offline. sendOnce does the same
 * substitution once, with no scheduling.
 */
package dev.garlero.utils;

import dev.garlero.utils.color.Colors;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class ActionBarTask {

    private final Plugin plugin;
    /**
     * Keys are literal text to replace, and a second supplier for the same key overwrites the
     * first. Entries are applied in HashMap order, so if one value contains another key the result
     * can depend on that order.
     */
    private final Map<String, Supplier<String>> placeholders = new HashMap<>();
    private String text;
    private long interval = 20L;
    private BukkitTask task;

    private ActionBarTask(Plugin plugin, String text) {
        this.plugin = plugin;
        this.text = text;
    }

    public static ActionBarTask of(Plugin plugin, String text) {
        return new ActionBarTask(plugin, text);
    }

    public ActionBarTask placeholder(String placeholder, Supplier<String> supplier) {
        placeholders.put(placeholder, supplier);
        return this;
    }

    public ActionBarTask interval(long ticks) {
        this.interval = ticks;
        return this;
    }

    /**
     * Cancels any earlier timer first, so one instance drives at most one timer. The interval is
     * read here, so a later call to interval takes effect only on the next start. The first run
     * happens at once, with delay 0.
     */
    public ActionBarTask start(Player player) {
        stop();

        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!player.isOnline()) {
                stop();
                return;
            }

            String processed = text;
            for (Map.Entry<String, Supplier<String>> entry : placeholders.entrySet()) {
                // Suppliers are called again on every run, so each send shows their current
                // values.
                processed = processed.replace(entry.getKey(), entry.getValue().get());
            }

            Component component = Colors.parse(processed);
            player.sendActionBar(component);
        }, 0L, interval);

        return this;
    }

    /**
     * task is cleared only when it was still live. An already-cancelled task stays referenced, and
     * isRunning reports it as not running.
     */
    public void stop() {
        if (task != null && !task.isCancelled()) {
            task.cancel();
            task = null;
        }
    }

    public boolean isRunning() {
        return task != null && !task.isCancelled();
    }

    public void sendOnce(Player player) {
        String processed = text;
        for (Map.Entry<String, Supplier<String>> entry : placeholders.entrySet()) {
            processed = processed.replace(entry.getKey(), entry.getValue().get());
        }
        Component component = Colors.parse(processed);
        player.sendActionBar(component);
    }
}
