/*
 * Sends action-bar text to players, once or kept on screen by resending. String messages pass
 * through Colors.parse first. The timed overload gets a plugin from LoPlugin.first() and repeats
 * the send with that plugin's Scheduler.
 */
package dev.garlero.utils;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;
import dev.garlero.utils.color.Colors;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class ActionBar {

    private ActionBar() {}

    public static void send(Player player, Component message) {
        player.sendActionBar(message);
    }

    public static void send(Player player, String message) {
        send(player, Colors.parse(message));
    }

    /**
     * Sends at once, then resends every 40 ticks while remaining is above zero, so duration is in
     * ticks. With 100 it sends at ticks 0, 40, 80 and 120, leaving remaining at -20, and the run
     * at 160 cancels the timer. A player going offline also cancels the timer on the next run. If
     * LoPlugin.first() holds no plugin, orElseThrow throws before anything is sent.
     */
    public static void send(Player player, Component message, int duration) {
        Plugin plugin = LoPlugin.first().orElseThrow();
        Scheduler scheduler = Scheduler.get(plugin);
        send(player, message);
        // One-element arrays let the lambda change the counter and reach its own task, because
        // captured locals must be effectively final. task[0] stays null until runTimer returns.
        int[] remaining = {duration};
        ScheduledTask[] task = new ScheduledTask[1];
        // Resend every 40 ticks until the duration has elapsed, then stop the timer.
        task[0] = scheduler.runTimer(() -> {
            if (remaining[0] > 0 && player.isOnline()) {
                send(player, message);
                remaining[0] -= 40;
            } else if (task[0] != null) {
                task[0].cancel();
            }
        }, 40L, 40L);
    }

    public static void send(Component message, Player... players) {
        for (Player player : players) {
            send(player, message);
        }
    }

    public static void send(String message, Player... players) {
        Component component = Colors.parse(message);
        for (Player player : players) {
            send(player, component);
        }
    }
}
