/*
 * Collects the settings for a Hologram and builds it. The settings are a required location, an
 * ordered list of lines, an optional visibility predicate and click handler, and a refresh
 * interval in ticks that defaults to 20. When the interval is positive, build starts a timer that
 * re-renders the hologram for its viewers. It hands that timer to the hologram so remove can
 * cancel it. build does not reset the builder, so the same settings can build further holograms,
 * each with its own timer.
 */
package dev.garlero.holograms;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class HologramBuilder {
    private final LoPlugin plugin;
    private final List<HologramLine> lines;
    /**
     * There is no default; build throws if it stays null.
     */
    private Location location;
    private Predicate<Player> visibilityPredicate;
    private BiConsumer<Player, Hologram> clickHandler;
    private long updateInterval;

    HologramBuilder(final LoPlugin plugin) {
        this.plugin = plugin;
        this.lines = new ArrayList<>();
        this.updateInterval = 20L;
    }

    public HologramBuilder location(final Location location) {
        this.location = location;
        return this;
    }

    public HologramBuilder line(final String text) {
        this.lines.add(new TextLine(text));
        return this;
    }

    public HologramBuilder line(final Function<Player, String> content) {
        this.lines.add(new TextLine(content));
        return this;
    }

    public HologramBuilder itemLine(final ItemStack item) {
        this.lines.add(new ItemLine(item));
        return this;
    }

    public HologramBuilder emptyLine() {
        this.lines.add(new EmptyLine());
        return this;
    }

    public HologramBuilder visibilityPredicate(final Predicate<Player> predicate) {
        this.visibilityPredicate = predicate;
        return this;
    }

    public HologramBuilder onClick(final BiConsumer<Player, Hologram> handler) {
        this.clickHandler = handler;
        return this;
    }

    public HologramBuilder updateInterval(final long ticks) {
        // Zero or a negative value turns the periodic refresh off; line changes still re-render
        // through the hologram's own callbacks.
        this.updateInterval = ticks;
        return this;
    }

    public Hologram build() {
        if (this.location == null) {
            throw new IllegalStateException("Location is required");
        }

        // The hologram copies both the line list and the location, so later builder calls don't
        // change a hologram already built.
        final Hologram hologram = new Hologram(
            this.plugin,
            this.location,
            this.lines,
            this.visibilityPredicate,
            this.clickHandler
        );

        if (this.updateInterval > 0) {
            // The first refresh comes after one interval, and each run re-renders for every
            // current online viewer.
            final ScheduledTask task = Scheduler.get(this.plugin)
                .runTimer(hologram::updateForViewers, this.updateInterval, this.updateInterval);
            hologram.setUpdateTask(task);
        }

        return hologram;
    }

    LoPlugin getPlugin() {
        return this.plugin;
    }

    Location getLocation() {
        return this.location;
    }

    /**
     * Returns the live list, not a copy.
     */
    List<HologramLine> getLines() {
        return this.lines;
    }

    Predicate<Player> getVisibilityPredicate() {
        return this.visibilityPredicate;
    }

    BiConsumer<Player, Hologram> getClickHandler() {
        return this.clickHandler;
    }

    long getUpdateInterval() {
        return this.updateInterval;
    }
}
