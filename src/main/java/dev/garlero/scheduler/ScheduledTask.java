package dev.garlero.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Represents a scheduled task that can be cancelled.
 * Works across Paper & Folia.
 *
 * <p>Usage:
 * <pre>{@code
 * ScheduledTask task = scheduler.run(task1);
 * task.cancel();
 * }</pre>
 */
public interface ScheduledTask {
    /**
     * Cancels the scheduled task.
     */
    void cancel();

    /**
     * Checks if the task is cancelled.
     *
     * @return true if cancelled
     */
    boolean isCancelled();

    /**
     * Gets the owning plugin.
     *
     * @return the plugin
     */
    Plugin getOwningPlugin();
}
