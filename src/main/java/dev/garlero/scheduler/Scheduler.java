package dev.garlero.scheduler;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Unified scheduler API for Paper and Folia.
 * Auto-detects server and uses appropriate scheduling system.
 *
 * <p>Usage:
 * <pre>{@code
 * Scheduler scheduler = Scheduler.get(plugin);
 * scheduler.runLaterAsync(task1, 20L);
 * scheduler.runAtEntity(player, task2);
 * }</pre>
 */
public abstract class Scheduler {
    /**
     * One scheduler per plugin. Weak keys let an unloaded plugin's entry be collected, and the
     * synchronized wrapper guards get calls made from different threads.
     */
    private static final Map<Plugin, Scheduler> instances = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Set once in the static initializer below and only read afterwards.
     */
    private static boolean isFolia = false;

    static {
        try {
            // Folia is detected by whether this class exists; when it is absent the lookup throws
            // and the Paper implementation is used instead.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            isFolia = true;
        } catch (ClassNotFoundException e) {
            isFolia = false;
        }
    }

    /**
     * Gets or creates a scheduler for the plugin.
     *
     * @param plugin the plugin
     * @return the scheduler
     */
    public static Scheduler get(Plugin plugin) {
        // The first call for a plugin picks the implementation. Later calls return that same
        // instance while the entry stays in the map, so the choice does not change per plugin.
        return instances.computeIfAbsent(plugin, p -> {
            if (isFolia) {
                return new FoliaScheduler(p);
            }
            return new PaperScheduler(p);
        });
    }

    /**
     * Checks if running on Folia.
     *
     * @return true if Folia
     */
    public static boolean isFolia() {
        return isFolia;
    }

    // ========== GLOBAL ==========

    /**
     * Runs a task on the main thread.
     *
     * @param task the task
     * @return the scheduled task
     */
    public abstract ScheduledTask run(Runnable task);

    /**
     * Runs a task asynchronously.
     *
     * @param task the task
     * @return the scheduled task
     */
    public abstract ScheduledTask runAsync(Runnable task);

    /**
     * Runs a task on the main thread after delay.
     *
     * @param task  the task
     * @param delay delay in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runLater(Runnable task, long delay);

    /**
     * Runs a task asynchronously after delay.
     *
     * @param task   the task
     * @param delay  delay in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runLaterAsync(Runnable task, long delay);

    /**
     * Runs a task repeatedly on the main thread.
     *
     * @param task   the task
     * @param delay  initial delay in ticks
     * @param period period in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runTimer(Runnable task, long delay, long period);

    /**
     * Runs a task repeatedly asynchronously.
     *
     * @param task   the task
     * @param delay  initial delay in ticks
     * @param period period in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runTimerAsync(Runnable task, long delay, long period);

    // ========== ENTITY / LOCATION ==========

    /**
     * Runs a task in an entity's region.
     *
     * @param entity the entity
     * @param task   the task
     * @return the scheduled task
     */
    public abstract ScheduledTask runAtEntity(Entity entity, Runnable task);

    /**
     * Runs a task in a location's region.
     *
     * @param location the location
     * @param task     the task
     * @return the scheduled task
     */
    public abstract ScheduledTask runAtLocation(Location location, Runnable task);

    /**
     * Runs a task in an entity's region after delay.
     *
     * @param entity the entity
     * @param task   the task
     * @param delay  delay in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runLaterAtEntity(Entity entity, Runnable task, long delay);

    /**
     * Runs a task in a location's region after delay.
     *
     * @param location the location
     * @param task     the task
     * @param delay    delay in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runLaterAtLocation(Location location, Runnable task, long delay);

    /**
     * Runs a task repeatedly in an entity's region.
     *
     * @param entity the entity
     * @param task   the task
     * @param delay  initial delay in ticks
     * @param period period in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runTimerAtEntity(Entity entity, Runnable task, long delay, long period);

    /**
     * Runs a task repeatedly in a location's region.
     *
     * @param location the location
     * @param task     the task
     * @param delay    initial delay in ticks
     * @param period   period in ticks
     * @return the scheduled task
     */
    public abstract ScheduledTask runTimerAtLocation(Location location, Runnable task, long delay, long period);

    // ========== UTILITIES ==========

    /**
     * Cancels all tasks for the plugin.
     */
    public abstract void cancelAll();
}
