// Stand-in for the Paper API (no registry serves it): a task of the region schedulers.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

public interface ScheduledTask {
    Plugin getOwningPlugin();
    CancelledState cancel();
    boolean isCancelled();

    enum CancelledState { CANCELLED_BY_CALLER, ALREADY_CANCELLED }
}
