package dev.garlero.particles;

import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Particle animation that emits particles along a list of locations
 * over time, driven by the {@link Scheduler}.
 *
 * <p>Animations are defined by a {@link List} of locations/offsets
 * repeating at a configured interval with optional looping.</p>
 */
public class ParticleAnimation {

    private final Plugin plugin;
    private final ParticleBuilder builder;
    /**
     * Held atomically so that stop() and the timer's own completion path hand the task to
     * cancelTask() only once.
     */
    private final AtomicReference<ScheduledTask> task = new AtomicReference<>(null);
    private final AtomicInteger currentIndex = new AtomicInteger(0);

    /**
     * Stays null until a play*() method sets it. A play*() call replaces the whole list, and size
     * is read on every frame, so a swap takes effect on the next frame.
     */
    private List<Location> locations;
    private int intervalTicks = 1;
    private int pointsPerTick = 1;
    private boolean loop = false;
    private Consumer<ParticleAnimation> onComplete;
    /**
     * Volatile because stop() may run on a different thread from the timer, which reads this flag
     * on every frame.
     */
    private volatile boolean running = false;

    private ParticleAnimation(Plugin plugin, ParticleBuilder builder) {
        this.plugin = plugin;
        this.builder = builder;
    }

    /**
     * Creates a new particle animation.
     *
     * @param plugin  the owning plugin (for scheduler)
     * @param builder the particle builder defining particle type and data
     * @return a new ParticleAnimation
     */
    public static ParticleAnimation of(Plugin plugin, ParticleBuilder builder) {
        return new ParticleAnimation(plugin, builder);
    }

    /**
     * Sets a helix pattern.
     */
    public ParticleAnimation playHelix(Location center, double radius, double height, int points) {
        this.locations = ParticlePattern.helix(center, radius, height, points);
        return this;
    }

    /**
     * Sets a double helix pattern.
     */
    public ParticleAnimation playDoubleHelix(Location center, double radius, double height, int points) {
        this.locations = ParticlePattern.doubleHelix(center, radius, height, points);
        return this;
    }

    /**
     * Sets a circle pattern.
     */
    public ParticleAnimation playCircle(Location center, double radius, int points) {
        this.locations = ParticlePattern.circle(center, radius, points);
        return this;
    }

    /**
     * Sets a spiral pattern.
     */
    public ParticleAnimation playSpiral(Location center, double radius, int rotations, double height, int points) {
        this.locations = ParticlePattern.spiral(center, radius, rotations, height, points);
        return this;
    }

    /**
     * Sets a vortex pattern.
     */
    public ParticleAnimation playVortex(Location center, double startRadius, double endRadius, double height, int points) {
        this.locations = ParticlePattern.vortex(center, startRadius, endRadius, height, points);
        return this;
    }

    /**
     * Sets any custom location list.
     */
    public ParticleAnimation playCustom(List<Location> locations) {
        // Copied so later changes to the caller's list are not seen. List.copyOf rejects null
        // elements with a NullPointerException.
        this.locations = List.copyOf(locations);
        return this;
    }

    // === Configuration ===

    /**
     * Sets the interval between frames in ticks.
     *
     * @param ticks the number of ticks between frame emissions
     * @return this for chaining
     */
    public ParticleAnimation intervalTicks(int ticks) {
        // Clamped so zero or negative values become a one-tick interval.
        this.intervalTicks = Math.max(1, ticks);
        return this;
    }

    /**
     * Sets how many location points to emit per frame.
     *
     * @param count number of location points to emit per frame
     * @return this for chaining
     */
    public ParticleAnimation pointsPerTick(int count) {
        // Clamped to at least one point per frame so the index always advances.
        this.pointsPerTick = Math.max(1, count);
        return this;
    }

    /**
     * Sets whether the animation loops after completing.
     *
     * @param loop true to restart from the beginning
     * @return this for chaining
     */
    public ParticleAnimation loop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * Sets a callback for when the animation completes (non-looping).
     *
     * @param callback the callback to run after the final frame
     * @return this for chaining
     */
    public ParticleAnimation onComplete(Consumer<ParticleAnimation> callback) {
        this.onComplete = callback;
        return this;
    }

    // === Control ===

    /**
     * Starts the animation on the {@link Scheduler}.
     */
    public ParticleAnimation start() {
        if (locations == null || locations.isEmpty()) {
            throw new IllegalStateException("No locations set. Call a play*() method first.");
        }
        // A second start() while running is ignored. In that case the index is not reset and the
        // new interval is not applied.
        if (running) return this;

        running = true;
        currentIndex.set(0);

        // The interval is read once here, so intervalTicks() called after start() has no effect
        // until the next start(). A delay of 0 means the first frame runs without waiting.
        ScheduledTask t = Scheduler.get(plugin).runTimer(() -> {
            if (!running) {
                cancelTask();
                return;
            }

            int idx = currentIndex.get();
            int size = locations.size();

            // Spawn particles for the configured number of points per tick
            for (int i = 0; i < pointsPerTick; i++) {
                // The last frame may be partial. With 10 locations and 3 per tick, the frames emit
                // 0-2, 3-5, 6-8, then just 9.
                int point = idx + i;
                if (point >= size) break;
                builder.spawn(locations.get(point));
            }

            // Advance the index
            int next = idx + pointsPerTick;
            if (next >= size) {
                if (loop) {
                    // Looping restarts at 0 rather than wrapping the leftover points, so each pass
                    // begins on a fresh frame.
                    currentIndex.set(0);
                } else {
                    // Cleared before the callback so isRunning() reports false inside it and
                    // start() can be called from there.
                    running = false;
                    cancelTask();
                    if (onComplete != null) {
                        onComplete.accept(this);
                    }
                }
            } else {
                currentIndex.set(next);
            }
        }, 0L, intervalTicks);

        task.set(t);
        return this;
    }

    /**
     * Stops the animation immediately.
     */
    public void stop() {
        running = false;
        cancelTask();
    }

    /**
     * Restarts the animation from the beginning.
     */
    public void restart() {
        // Stopping first means the following start() is not ignored, and it resets the index to 0.
        stop();
        start();
    }

    /**
     * Returns true if this animation is currently running.
     */
    public boolean isRunning() {
        return running;
    }

    private void cancelTask() {
        // getAndSet hands the task to one caller only, so it is never cancelled twice.
        ScheduledTask t = task.getAndSet(null);
        if (t != null && !t.isCancelled()) {
            t.cancel();
        }
    }
}
