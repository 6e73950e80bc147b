/*
 * Maps each Scheduler call onto a Folia scheduler. Plain main-thread calls go to the global region
 * scheduler and async calls go to the async scheduler. Location calls go to the region that owns
 * the location, and entity calls go to the entity's own scheduler. Every Folia task is wrapped in
 * the library's ScheduledTask, so callers cancel and query tasks the same way as under Paper.
 * Delays and periods come in as ticks.
 */
package dev.garlero.scheduler;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Scheduler over Folia's global, region, entity and async schedulers. Folia refuses delays below
 * one tick for delayed and repeating tasks, so those are raised to one; async delays are turned
 * from ticks into milliseconds (50 ms a tick).
 */
public class FoliaScheduler extends Scheduler {

    /**
     * The async scheduler runs on wall-clock time, so tick counts are multiplied by this. For
     * example, 20 ticks become 1000 ms.
     */
    private static final long MILLIS_PER_TICK = 50L;

    private final Plugin plugin;

    public FoliaScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Forwards cancel and isCancelled to the Folia task, and reports this scheduler's plugin as
     * the owner.
     */
    private ScheduledTask wrap(io.papermc.paper.threadedregions.scheduler.ScheduledTask task) {
        return new ScheduledTask() {
            // An entity task is null when the entity is already gone; it counts as cancelled.
            @Override
            public void cancel() {
                if (task != null) {
                    task.cancel();
                }
            }

            @Override
            public boolean isCancelled() {
                return task == null || task.isCancelled();
            }

            @Override
            public Plugin getOwningPlugin() {
                return plugin;
            }
        };
    }

    @Override
    public ScheduledTask run(Runnable task) {
        // Folia passes its own task object to the consumer; the lambda ignores it and runs the
        // Runnable.
        return wrap(Bukkit.getGlobalRegionScheduler().run(plugin, t -> task.run()));
    }

    @Override
    public ScheduledTask runAsync(Runnable task) {
        return wrap(Bukkit.getAsyncScheduler().runNow(plugin, t -> task.run()));
    }

    @Override
    public ScheduledTask runLater(Runnable task, long delay) {
        return wrap(Bukkit.getGlobalRegionScheduler().runDelayed(plugin, t -> task.run(), Math.max(1, delay)));
    }

    @Override
    public ScheduledTask runLaterAsync(Runnable task, long delay) {
        // The async delay is not raised to one tick. A delay of 0 runs at once and a delay of 3
        // waits 150 ms.
        return wrap(Bukkit.getAsyncScheduler().runDelayed(plugin, t -> task.run(),
            delay * MILLIS_PER_TICK, TimeUnit.MILLISECONDS));
    }

    @Override
    public ScheduledTask runTimer(Runnable task, long delay, long period) {
        return wrap(Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, t -> task.run(),
            Math.max(1, delay), Math.max(1, period)));
    }

    @Override
    public ScheduledTask runTimerAsync(Runnable task, long delay, long period) {
        // Only the period is raised to at least one tick (50 ms); the initial delay may be zero.
        // For example, delay 0 and period 20 run at once and then every 1000 ms.
        return wrap(Bukkit.getAsyncScheduler().runAtFixedRate(plugin, t -> task.run(),
            delay * MILLIS_PER_TICK, Math.max(1, period) * MILLIS_PER_TICK, TimeUnit.MILLISECONDS));
    }

    @Override
    public ScheduledTask runAtEntity(Entity entity, Runnable task) {
        // The null is the retired callback, which would run if the entity were removed first; none
        // is given. If the entity is already gone, Folia returns null, and wrap reports that task
        // as cancelled.
        return wrap(entity.getScheduler().run(plugin, t -> task.run(), null));
    }

    @Override
    public ScheduledTask runAtLocation(Location location, Runnable task) {
        return wrap(Bukkit.getRegionScheduler().run(plugin, location, t -> task.run()));
    }

    @Override
    public ScheduledTask runLaterAtEntity(Entity entity, Runnable task, long delay) {
        return wrap(entity.getScheduler().runDelayed(plugin, t -> task.run(), null, Math.max(1, delay)));
    }

    @Override
    public ScheduledTask runLaterAtLocation(Location location, Runnable task, long delay) {
        return wrap(Bukkit.getRegionScheduler().runDelayed(plugin, location, t -> task.run(), Math.max(1, delay)));
    }

    @Override
    public ScheduledTask runTimerAtEntity(Entity entity, Runnable task, long delay, long period) {
        return wrap(entity.getScheduler().runAtFixedRate(plugin, t -> task.run(), null,
            Math.max(1, delay), Math.max(1, period)));
    }

    @Override
    public ScheduledTask runTimerAtLocation(Location location, Runnable task, long delay, long period) {
        return wrap(Bukkit.getRegionScheduler().runAtFixedRate(plugin, location, t -> task.run(),
            Math.max(1, delay), Math.max(1, period)));
    }

    @Override
    public void cancelAll() {
        // Only the global region and async schedulers get a cancel call. Tasks placed on region or
        // entity schedulers are not covered by these two calls.
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
    }
}
