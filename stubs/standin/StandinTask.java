// Stand-in host (no registry serves a Minecraft server): one task of StandinScheduler; `paper` is the same task as
// Paper's region schedulers show it.
package standin;

import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class StandinTask implements BukkitTask {
    private final int id;
    private final Plugin plugin;
    private final Consumer<StandinTask> body;
    private final boolean sync;
    final long period;
    long nextTick;
    private volatile boolean cancelled;

    StandinTask(int id, Plugin plugin, Consumer<StandinTask> body, boolean sync, long nextTick, long period) {
        this.id = id;
        this.plugin = plugin;
        this.body = body;
        this.sync = sync;
        this.nextTick = nextTick;
        this.period = period;
    }

    void run() {
        if (!cancelled) {
            body.accept(this);
        }
    }

    @Override public int getTaskId() { return id; }
    @Override public Plugin getOwner() { return plugin; }
    @Override public boolean isSync() { return sync; }
    @Override public boolean isCancelled() { return cancelled; }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** The same task as Paper's region schedulers show it. */
    final ScheduledTask paper = new ScheduledTask() {
        @Override public Plugin getOwningPlugin() { return plugin; }
        @Override public boolean isCancelled() { return cancelled; }

        // Only CANCELLED_BY_CALLER or ALREADY_CANCELLED come back here; Paper also reports a
        // running repeating task as NEXT_RUNS_CANCELLED and a finished one-shot task as
        // ALREADY_EXECUTED.
        @Override
        public CancelledState cancel() {
            boolean was = cancelled;
            cancelled = true;
            return was ? CancelledState.ALREADY_CANCELLED : CancelledState.CANCELLED_BY_CALLER;
        }
    };
}
