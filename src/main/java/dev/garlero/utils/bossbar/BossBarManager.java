/*
 * Tracks boss bars per player under string ids and links each one to an optional scheduler task
 * that updates or removes it. Entries live in a two-level concurrent map from player UUID to id.
 * show is the one path that puts a bar on screen, and it first hides and cancels whatever held
 * that id. The timed variants call show, start a task and then overwrite the entry so it carries
 * that task, which lets hide, hideAll and cleanup cancel it.
 */
package dev.garlero.utils.bossbar;

import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;
import dev.garlero.utils.MessageBuilder;
import dev.garlero.utils.color.Colors;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BossBarManager {

    private final Plugin plugin;
    /**
     * A player's inner map is created on their first show and stays, possibly empty, after hide.
     * Only hideAll and cleanup remove it.
     */
    private final Map<UUID, Map<String, BossBarData>> playerBossBars = new ConcurrentHashMap<>();

    public BossBarManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Colors.parse only, with no PlaceholderAPI step. The String countdown uses this form.
     */
    private Component parseText(String text) {
        return Colors.parse(text);
    }

    /**
     * Applies the player's PlaceholderAPI placeholders, when PlaceholderAPI is present, then
     * Colors.parse.
     */
    private Component parseText(Player player, String text) {
        return MessageBuilder.of(text).replacePapi(player).toComponent();
    }

    /**
     * The player's PlaceholderAPI placeholders are applied to the title once, when it is shown.
     */
    public void showWithPlaceholders(Player player, String id, String title, float progress, BossBar.Color color) {
        BossBar bossBar = BossBar.bossBar(parseText(player, title), progress, color, BossBar.Overlay.PROGRESS);
        show(player, id, bossBar);
    }

    public void showAnimated(Player player, String id, String title, float progress,
                             BossBar.Color color, long updateInterval) {
        BossBar bossBar = BossBar.bossBar(parseText(player, title), progress, color, BossBar.Overlay.PROGRESS);
        show(player, id, bossBar);

        Scheduler scheduler = Scheduler.get(plugin);
        // The player's placeholders are applied to the title again on every run, so their current
        // values show. While the player is offline the run only returns. The timer ends only
        // through hide, hideAll, cleanup or replacement of the id.
        ScheduledTask task = scheduler.runTimer(() -> {
            if (!player.isOnline()) {
                return;
            }
            bossBar.name(parseText(player, title));
        }, updateInterval, updateInterval);

        // Replaces the record written by show with one that holds the timer. The null check skips
        // this only if the player's map was removed between show and this line.
        Map<String, BossBarData> bars = playerBossBars.get(player.getUniqueId());
        if (bars != null) {
            bars.put(id, new BossBarData(bossBar, task));
        }
    }

    public void show(Player player, String id, BossBar bossBar) {
        // computeIfAbsent on the ConcurrentHashMap creates the player's map once, atomically.
        Map<String, BossBarData> bars = playerBossBars.computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>());

        BossBarData existing = bars.get(id);
        // Replacing an id hides the old bar and cancels its task, so an earlier countdown or
        // delayed hide cannot act on the new bar.
        if (existing != null) {
            player.hideBossBar(existing.bossBar);
            if (existing.task != null) {
                existing.task.cancel();
            }
        }

        player.showBossBar(bossBar);
        bars.put(id, new BossBarData(bossBar, null));
    }

    public void showTemporary(Player player, String id, BossBar bossBar, long durationTicks) {
        show(player, id, bossBar);

        Scheduler scheduler = Scheduler.get(plugin);
        // The hide runs durationTicks later. Showing the same id again before then cancels this
        // task through show.
        ScheduledTask task = scheduler.runLater(() -> hide(player, id), durationTicks);

        Map<String, BossBarData> bars = playerBossBars.get(player.getUniqueId());
        if (bars != null) {
            BossBarData data = bars.get(id);
            if (data != null) {
                // The new record keeps the bar that show put on screen and adds the delayed task.
                bars.put(id, new BossBarData(data.bossBar, task));
            }
        }
    }

    /**
     * Progress drops by 1/durationTicks each tick. {time} shows whole seconds left. With 100
     * ticks, after tick 1 progress is 0.99 and {time} is 4, and at tick 100 the bar is hidden.
     */
    public void showCountdown(Player player, String id, String title, long durationTicks, BossBar.Color color) {
        // Whole seconds come from integer division, so a 30-tick countdown first shows 1.
        String firstTitle = title.replace("{time}", String.valueOf(durationTicks / 20));
        BossBar bossBar = BossBar.bossBar(parseText(firstTitle), 1.0f, color, BossBar.Overlay.PROGRESS);
        show(player, id, bossBar);

        Scheduler scheduler = Scheduler.get(plugin);
        long[] elapsed = {0L};

        ScheduledTask task = scheduler.runTimer(() -> {
            elapsed[0]++;
            // With durationTicks of 0, the float division gives infinity, progress becomes
            // negative, and the first run hides the bar.
            float progress = 1.0f - ((float) elapsed[0] / durationTicks);

            if (progress <= 0) {
                // hide cancels this same timer through the stored record, so no more runs follow.
                hide(player, id);
                return;
            }

            bossBar.progress(progress);
            String updatedTitle = title.replace("{time}", String.valueOf((durationTicks - elapsed[0]) / 20));
            // The title is parsed again on every tick with Colors.parse only, so PlaceholderAPI
            // values are not applied here.
            bossBar.name(parseText(updatedTitle));
        }, 1L, 1L);

        Map<String, BossBarData> bars = playerBossBars.get(player.getUniqueId());
        if (bars != null) {
            bars.put(id, new BossBarData(bossBar, task));
        }
    }

    /**
     * Same timing as the String overload, but the title component stays fixed and only progress
     * changes.
     */
    public void showCountdown(Player player, String id, Component title, long durationTicks, BossBar.Color color) {
        BossBar bossBar = BossBar.bossBar(title, 1.0f, color, BossBar.Overlay.PROGRESS);
        show(player, id, bossBar);

        Scheduler scheduler = Scheduler.get(plugin);
        long[] elapsed = {0L};

        ScheduledTask task = scheduler.runTimer(() -> {
            elapsed[0]++;
            float progress = 1.0f - ((float) elapsed[0] / durationTicks);

            if (progress <= 0) {
                hide(player, id);
                return;
            }

            bossBar.progress(progress);
        }, 1L, 1L);

        Map<String, BossBarData> bars = playerBossBars.get(player.getUniqueId());
        if (bars != null) {
            bars.put(id, new BossBarData(bossBar, task));
        }
    }

    /**
     * Does nothing when the player has no map or the id is missing. Otherwise it hides the bar
     * from the player and cancels its task.
     */
    public void hide(Player player, String id) {
        Map<String, BossBarData> bars = playerBossBars.get(player.getUniqueId());
        if (bars == null) {
            return;
        }

        BossBarData data = bars.remove(id);
        if (data != null) {
            player.hideBossBar(data.bossBar);
            if (data.task != null) {
                data.task.cancel();
            }
        }
    }

    public void hideAll(Player player) {
        // Removes the player's whole map first, so a later show for this player starts a new one.
        Map<String, BossBarData> bars = playerBossBars.remove(player.getUniqueId());
        if (bars == null) {
            return;
        }

        bars.values().forEach(data -> {
            player.hideBossBar(data.bossBar);
            if (data.task != null) {
                data.task.cancel();
            }
        });
    }

    /**
     * Returns null when either the player or the id has no entry.
     */
    public BossBar get(Player player, String id) {
        Map<String, BossBarData> bars = playerBossBars.get(player.getUniqueId());
        if (bars == null) {
            return null;
        }

        BossBarData data = bars.get(id);
        return data != null ? data.bossBar : null;
    }

    public boolean has(Player player, String id) {
        Map<String, BossBarData> bars = playerBossBars.get(player.getUniqueId());
        return bars != null && bars.containsKey(id);
    }

    /**
     * Cancels every task and forgets every entry without calling hideBossBar, so bars already on
     * players' screens stay there after this call.
     */
    public void cleanup() {
        playerBossBars.values().forEach(bars -> bars.values().forEach(data -> {
            if (data.task != null) {
                data.task.cancel();
            }
        }));
        playerBossBars.clear();
    }

    /**
     * task is null for bars placed by show alone.
     */
    private record BossBarData(BossBar bossBar, ScheduledTask task) {
    }
}
