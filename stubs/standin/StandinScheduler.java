// Stand-in host (no registry serves a Minecraft server): one tick-driven scheduler behind BukkitScheduler and
// Paper's global, region and async schedulers. Main-thread tasks run in StandinServer.tick(); a delay of 0 runs
// on the next tick, never inside the call. Async tasks run on a thread pool: the Bukkit ones when their tick is
// due, Paper's AsyncScheduler ones in wall-clock time.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandinScheduler implements BukkitScheduler, GlobalRegionScheduler, RegionScheduler, AsyncScheduler {
    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<StandinTask> tasks = new CopyOnWriteArrayList<>();
    private final List<StandinTask> wallClock = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-async");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-async-timer");
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    public long getCurrentTick() { return currentTick; }

    /** Schedules a tick task: it first runs `delay` ticks from now (at least the next tick), then every `period` ticks. */
    StandinTask schedule(Plugin plugin, Consumer<StandinTask> body, boolean sync, long delay, long period) {
        if (plugin == null || !plugin.isEnabled()) {
            // This stub throws IllegalArgumentException where Bukkit throws
            // IllegalPluginAccessException for a disabled plugin.
            throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        }
        StandinTask task = new StandinTask(ids.getAndIncrement(), plugin, body, sync,
            currentTick + Math.max(1, delay), period <= 0 ? -1 : period);
        tasks.add(task);
        return task;
    }

    /** Runs one tick: every due main-thread task in order, due async tasks handed to the pool. */
    void tick() {
        long now = ++currentTick;
        for (StandinTask task : tasks) {
            if (task.isCancelled()) {
                tasks.remove(task);
                continue;
            }
            if (task.nextTick > now) {
                continue;
            }
            if (task.period > 0) {
                task.nextTick = now + task.period;
            } else {
                tasks.remove(task);
            }
            if (task.isSync()) {
                runLogged(task);
            } else {
                async.execute(() -> runLogged(task));
            }
        }
    }

    private static void runLogged(StandinTask task) {
        try {
            task.run();
        } catch (Throwable t) {
            task.getOwner().getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " generated an exception", t);
        }
    }

    void shutdown() {
        tasks.forEach(StandinTask::cancel);
        wallClock.forEach(StandinTask::cancel);
        tasks.clear();
        async.shutdownNow();
        timer.shutdownNow();
    }

    private static Consumer<StandinTask> plain(Runnable r) {
        return t -> r.run();
    }

    private static Consumer<StandinTask> paper(Consumer<ScheduledTask> c) {
        return t -> c.accept(t.paper);
    }

    // ---- BukkitScheduler ----
    @Override public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, plain(r), true, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, plain(r), true, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) {
        return schedule(p, plain(r), true, delay, Math.max(1, period));
    }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) {
        return schedule(p, plain(r), false, delay, -1);
    }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) {
        return schedule(p, plain(r), false, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable r) {
        // This stub skips the enabled-plugin check that Bukkit makes. The task is also never added
        // to tasks, so cancelTask, cancelTasks and getPendingTasks cannot see it, whereas Bukkit
        // tracks and cancels such tasks like any other.
        StandinTask task = new StandinTask(ids.getAndIncrement(), plugin, plain(r), false, currentTick, -1);
        async.execute(() -> runLogged(task));
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.stream().filter(t -> t.getTaskId() == taskId).forEach(StandinTask::cancel);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.getOwner() == plugin).forEach(StandinTask::cancel);
        wallClock.stream().filter(t -> t.getOwner() == plugin).forEach(StandinTask::cancel);
    }

    /** The tasks still waiting to run. */
    public List<StandinTask> getPendingTasks() {
        return new ArrayList<>(tasks.stream().filter(t -> !t.isCancelled()).toList());
    }

    // ---- GlobalRegionScheduler and RegionScheduler: one region, the main thread ----
    @Override public ScheduledTask run(Plugin p, Consumer<ScheduledTask> c) { return schedule(p, paper(c), true, 0, -1).paper; }
    @Override public ScheduledTask runDelayed(Plugin p, Consumer<ScheduledTask> c, long delay) {
        requirePositive(delay);
        return schedule(p, paper(c), true, delay, -1).paper;
    }
    @Override public ScheduledTask runAtFixedRate(Plugin p, Consumer<ScheduledTask> c, long delay, long period) {
        requirePositive(delay);
        requirePositive(period);
        return schedule(p, paper(c), true, delay, period).paper;
    }
    @Override public ScheduledTask run(Plugin p, Location l, Consumer<ScheduledTask> c) { return run(p, c); }
    @Override public ScheduledTask runDelayed(Plugin p, Location l, Consumer<ScheduledTask> c, long delay) {
        return runDelayed(p, c, delay);
    }
    @Override public ScheduledTask runAtFixedRate(Plugin p, Location l, Consumer<ScheduledTask> c, long delay, long period) {
        return runAtFixedRate(p, c, delay, period);
    }

    private static void requirePositive(long ticks) {
        if (ticks < 1) {
            throw new IllegalArgumentException("Delay ticks may not be <= 0");
        }
    }

    // ---- AsyncScheduler: wall-clock time on the pool ----
    @Override
    public ScheduledTask runNow(Plugin p, Consumer<ScheduledTask> c) {
        return runDelayed(p, c, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledTask runDelayed(Plugin p, Consumer<ScheduledTask> c, long delay, TimeUnit unit) {
        StandinTask task = new StandinTask(ids.getAndIncrement(), p, paper(c), false, -1, -1);
        wallClock.add(task);
        timer.schedule(() -> async.execute(() -> {
            wallClock.remove(task);
            runLogged(task);
        }), delay, unit);
        return task.paper;
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin p, Consumer<ScheduledTask> c, long delay, long period, TimeUnit unit) {
        StandinTask task = new StandinTask(ids.getAndIncrement(), p, paper(c), false, -1, period);
        wallClock.add(task);
        timer.scheduleAtFixedRate(() -> {
            if (task.isCancelled()) {
                wallClock.remove(task);
                throw new IllegalStateException("cancelled");
            }
            async.execute(() -> runLogged(task));
        }, delay, period, unit);
        return task.paper;
    }
}
