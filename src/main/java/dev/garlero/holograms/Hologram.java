/*
 * Represents one hologram at a location that is shown per player. A set of viewer UUIDs decides
 * who gets stands spawned through HologramRenderer, and each change is pushed by re-rendering for
 * every online viewer. Static and dynamic lines live in a HologramLineManager, and animated or
 * scrolling lines are added through a HologramAnimator that shares that manager. Both call
 * updateForViewers after changes, as does the periodic task the builder may attach. An optional
 * predicate filters show, and an optional click handler adds an event listener. remove hides the
 * hologram from all viewers and stops its timers and listener.
 */
package dev.garlero.holograms;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.ScheduledTask;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;

public final class Hologram {
    private static final double LINE_HEIGHT = 0.25;

    private final LoPlugin plugin;
    private final Location location;
    private final HologramLineManager lineManager;
    private final HologramAnimator animator;

    private final Set<UUID> viewers;
    private final Predicate<Player> visibilityPredicate;
    private final BiConsumer<Player, Hologram> clickHandler;
    private final Listener clickListener;
    private ScheduledTask updateTask;
    private boolean spawned;

    Hologram(
        final LoPlugin plugin,
        final Location location,
        final List<HologramLine> lines,
        final Predicate<Player> visibilityPredicate,
        final BiConsumer<Player, Hologram> clickHandler
    ) {
        this.plugin = plugin;
        // The hologram keeps a copy, so changing the caller's Location later doesn't move it;
        // moveTo changes this copy in place.
        this.location = location.clone();
        // Both collaborators get this::updateForViewers, so any line change or animation frame
        // re-renders for the current viewers.
        this.lineManager = new HologramLineManager(lines, this::updateForViewers);
        this.animator = new HologramAnimator(plugin, this.lineManager, this::updateForViewers);

        this.viewers = ConcurrentHashMap.newKeySet();
        this.visibilityPredicate = visibilityPredicate;
        this.clickHandler = clickHandler;
        this.spawned = false;

        // With a click handler, a player's interaction with one of the stands shown to them calls
        // it; the listener stays registered until remove().
        this.clickListener = clickHandler == null ? null : new ClickListener();
        if (this.clickListener != null) {
            plugin.getServer().getPluginManager().registerEvents(this.clickListener, plugin);
        }
    }

    public static HologramBuilder builder(final LoPlugin plugin) {
        return new HologramBuilder(plugin);
    }

    public void show(final Player player) {
        // A player rejected by the predicate is neither added to viewers nor sent stands, and
        // nothing tells the caller so.
        if (this.visibilityPredicate != null && !this.visibilityPredicate.test(player)) {
            return;
        }

        // Showing to a player who already views it keeps a single set entry but spawns for them
        // again.
        this.viewers.add(player.getUniqueId());
        HologramRenderer.spawnForPlayer(this, player, this.plugin);
        this.spawned = true;
    }

    public void show(final Player... players) {
        for (final Player player : players) {
            this.show(player);
        }
    }

    public void hide(final Player player) {
        // The player is removed and despawned whether or not they were a viewer.
        this.viewers.remove(player.getUniqueId());
        HologramRenderer.despawnForPlayer(this, player, this.plugin);
    }

    public void hideAll() {
        // The stands of offline players are removed without hiding them first.
        this.viewers.forEach(uuid -> {
            final Player player = this.plugin.getServer().getPlayer(uuid);
            if (player != null) {
                HologramRenderer.despawnForPlayer(this, player, this.plugin);
            } else {
                HologramRenderer.despawnForOffline(this, uuid);
            }
        });
        // The set is cleared after the loop, so every UUID is visited once.
        this.viewers.clear();
    }

    public void updateLine(final int index, final String content) {
        this.lineManager.updateLine(index, content);
    }

    public void updateLine(final int index, final Function<Player, String> content) {
        this.lineManager.updateLine(index, content);
    }

    public void addLine(final String content) {
        this.lineManager.addLine(content);
    }

    public void addLine(final Function<Player, String> content) {
        this.lineManager.addLine(content);
    }

    public void addItemLine(final ItemStack item) {
        this.lineManager.addItemLine(item);
    }

    public void addEmptyLine() {
        this.lineManager.addEmptyLine();
    }

    public void removeLine(final int index) {
        this.lineManager.removeLine(index);
    }

    public void clearLines() {
        this.lineManager.clearLines();
    }

    public int addAnimatedLine(final List<String> frames, final long ticksPerFrame) {
        return this.animator.addAnimatedLine(frames, ticksPerFrame);
    }

    public int addScrollingLine(final String text, final int width) {
        return this.animator.addScrollingLine(text, width);
    }

    public void moveTo(final Location newLocation) {
        // Only world and coordinates are copied; the stored yaw and pitch stay as they were.
        this.location.setWorld(newLocation.getWorld());
        this.location.setX(newLocation.getX());
        this.location.setY(newLocation.getY());
        this.location.setZ(newLocation.getZ());
        this.updateForViewers();
    }

    public void remove() {
        // Hiding runs first, while the viewer set is still filled, so every viewer's stands get
        // despawned.
        this.hideAll();
        // Cancels the periodic refresh set by the builder, the timers of animated and scrolling
        // lines, and the click listener.
        if (this.updateTask != null && !this.updateTask.isCancelled()) {
            this.updateTask.cancel();
        }
        this.animator.cancel();
        if (this.clickListener != null) {
            HandlerList.unregisterAll(this.clickListener);
        }
        this.spawned = false;
    }

    public Location getLocation() {
        // Returns a copy, so callers can't move the hologram by changing it.
        return this.location.clone();
    }

    public int getLineCount() {
        return this.lineManager.getLineCount();
    }

    public boolean isVisibleTo(final Player player) {
        return this.viewers.contains(player.getUniqueId());
    }

    public Set<UUID> getViewers() {
        // A read-only live view that reflects later show and hide calls.
        return Collections.unmodifiableSet(this.viewers);
    }

    void updateForViewers() {
        // Offline viewers are skipped but stay in the set until hide or hideAll removes them.
        this.viewers.forEach(uuid -> {
            final Player player = this.plugin.getServer().getPlayer(uuid);
            if (player != null) {
                HologramRenderer.updateForPlayer(this, player, this.plugin);
            }
        });
    }

    void setUpdateTask(final ScheduledTask task) {
        this.updateTask = task;
    }

    public LoPlugin getPlugin() {
        return this.plugin;
    }

    public List<HologramLine> getLines() {
        return this.lineManager.getLines();
    }

    /**
     * Whether a click handler is set; the renderer then spawns stands that can be clicked.
     */
    boolean isClickable() {
        return this.clickHandler != null;
    }

    private final class ClickListener implements Listener {
        @EventHandler
        public void onInteract(final PlayerInteractAtEntityEvent event) {
            // Fires only when the clicked entity is one of this hologram's stands as shown to that
            // player; the listeners of other holograms check the same event and ignore it.
            if (HologramRenderer.isStandOf(Hologram.this, event.getPlayer(), event.getRightClicked())) {
                Hologram.this.clickHandler.accept(event.getPlayer(), Hologram.this);
            }
        }
    }
}
