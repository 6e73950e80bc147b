/*
 * Sends every Scheduler call to the single Bukkit scheduler, and wraps the returned BukkitTask so
 * callers handle tasks the same way as under Folia. Delays and periods pass through unchanged, in
 * ticks. The entity and location variants ignore their target and call the plain methods.
 */
package dev.garlero.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Scheduler over the Bukkit scheduler. Paper has one main thread, so the entity and location
 * variants run there as well.
 */
public class PaperScheduler extends Scheduler {

    private final Plugin plugin;

    public PaperScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancel and isCancelled forward to the BukkitTask, and the owner is the plugin this scheduler
     * was built with.
     */
    private ScheduledTask wrap(BukkitTask task) {
        return new ScheduledTask() {
            @Override
            public void cancel() {
                task.cancel();
            }

            @Override
            public boolean isCancelled() {
                return task.isCancelled();
            }

            @Override
            public Plugin getOwningPlugin() {
                return plugin;
            }
        };
    }

    @Override
    public ScheduledTask run(Runnable task) {
        return wrap(Bukkit.getScheduler().runTask(plugin, task));
    }

    @Override
    public ScheduledTask runAsync(Runnable task) {
        return wrap(Bukkit.getScheduler().runTaskAsynchronously(plugin, task));
    }

    @Override
    public ScheduledTask runLater(Runnable task, long delay) {
        // The delay is passed as given; the Folia version raises it to at least one tick.
        return wrap(Bukkit.getScheduler().runTaskLater(plugin, task, delay));
    }

    @Override
    public ScheduledTask runLaterAsync(Runnable task, long delay) {
        // The Bukkit scheduler measures async delays in ticks as well, so no conversion to
        // milliseconds is needed.
        return wrap(Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, task, delay));
    }

    @Override
    public ScheduledTask runTimer(Runnable task, long delay, long period) {
        return wrap(Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period));
    }

    @Override
    public ScheduledTask runTimerAsync(Runnable task, long delay, long period) {
        return wrap(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, task, delay, period));
    }

    @Override
    public ScheduledTask runAtEntity(Entity entity, Runnable task) {
        // The entity is ignored, because everything runs on the one main thread, which may touch
        // any entity.
        return run(task);
    }

    @Override
    public ScheduledTask runAtLocation(Location location, Runnable task) {
        return run(task);
    }

    @Override
    public ScheduledTask runLaterAtEntity(Entity entity, Runnable task, long delay) {
        return runLater(task, delay);
    }

    @Override
    public ScheduledTask runLaterAtLocation(Location location, Runnable task, long delay) {
        return runLater(task, delay);
    }

    @Override
    public ScheduledTask runTimerAtEntity(Entity entity, Runnable task, long delay, long period) {
        return runTimer(task, delay, period);
    }

    @Override
    public ScheduledTask runTimerAtLocation(Location location, Runnable task, long delay, long period) {
        return runTimer(task, delay, period);
    }

    @Override
    public void cancelAll() {
        // One call covers sync and async tasks alike, since both came from the same Bukkit
        // scheduler.
        Bukkit.getScheduler().cancelTasks(plugin);
    }
}
