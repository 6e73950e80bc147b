/*
 * Measures the elapsed time of a named block with System.nanoTime and reports it as a scaled
 * message to the server log or a player. Timing starts when a profiler is created. It must be
 * stopped exactly once before its time can be read or formatted. The Runnable measure returns the
 * stopped profiler for the caller to print, while the Supplier measure logs to the console itself
 * and returns the supplier's value.
 */
package dev.garlero.debug;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class TimingProfiler {

    private final String name;
    private final long startTime;
    private long endTime;
    private boolean stopped = false;

    private TimingProfiler(String name) {
        this.name = name;
        this.startTime = System.nanoTime();
    }

    public static TimingProfiler start(String name) {
        Objects.requireNonNull(name, "name cannot be null");
        return new TimingProfiler(name);
    }

    public static TimingProfiler measure(String name, Runnable runnable) {
        Objects.requireNonNull(name, "name cannot be null");
        Objects.requireNonNull(runnable, "runnable cannot be null");
        TimingProfiler profiler = start(name);
        try {
            runnable.run();
        } finally {
            // finally stops the clock even when the runnable throws, though the exception then
            // propagates and the profiler is not returned.
            profiler.stop();
        }
        return profiler;
    }

    public static <T> T measure(String name, Supplier<T> supplier) {
        Objects.requireNonNull(name, "name cannot be null");
        Objects.requireNonNull(supplier, "supplier cannot be null");
        TimingProfiler profiler = start(name);
        try {
            return supplier.get();
        } finally {
            // This runs after an exception too, so a failing supplier is still logged before the
            // exception propagates.
            profiler.stop().printToConsole();
        }
    }

    public TimingProfiler stop() {
        if (stopped) {
            throw new IllegalStateException("Profiler already stopped");
        }
        this.endTime = System.nanoTime();
        this.stopped = true;
        return this;
    }

    public long getElapsedNanos() {
        if (!stopped) {
            throw new IllegalStateException("Profiler not stopped");
        }
        return endTime - startTime;
    }

    public long getElapsedMillis() {
        // TimeUnit truncates, so 1,999,999 ns reads as 1 ms.
        return TimeUnit.NANOSECONDS.toMillis(getElapsedNanos());
    }

    public long getElapsedMicros() {
        return TimeUnit.NANOSECONDS.toMicros(getElapsedNanos());
    }

    public TimingProfiler printToConsole() {
        Bukkit.getLogger().info(formatMessage());
        return this;
    }

    public TimingProfiler printToPlayer(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        player.sendMessage(formatMessage());
        return this;
    }

    public String formatMessage() {
        long nanos = getElapsedNanos();
        String timeStr;

        // Picks the largest unit the value reaches: 1,234,567 ns prints as 1.23ms, while 999 ns
        // prints as a whole 999ns.
        if (nanos < 1_000) {
            timeStr = nanos + "ns";
        } else if (nanos < 1_000_000) {
            // String.format uses the default locale, so the decimal mark may be a comma.
            timeStr = String.format("%.2f\u03bcs", nanos / 1_000.0);
        } else if (nanos < 1_000_000_000) {
            timeStr = String.format("%.2fms", nanos / 1_000_000.0);
        } else {
            timeStr = String.format("%.2fs", nanos / 1_000_000_000.0);
        }

        return String.format("[Profiler] %s took %s", name, timeStr);
    }

    public String getName() {
        return name;
    }
}
