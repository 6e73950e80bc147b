package dev.garlero.holograms;

import dev.garlero.core.LoPlugin;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Manages a pool of holograms keyed by ID.
 */
public final class HologramPool {
    private final LoPlugin plugin;
    /**
     * Maps each id to at most one hologram.
     */
    private final Map<String, Hologram> holograms;

    public HologramPool(final LoPlugin plugin) {
        this.plugin = plugin;
        this.holograms = new ConcurrentHashMap<>();
    }

    /**
     * Registers a hologram with an ID.
     */
    public void register(final String id, final Hologram hologram) {
        // Storing the new hologram first and then removing the old one hides the old one from all
        // its viewers. Registering the same hologram again under its id leaves it as it is.
        final Hologram old = this.holograms.put(id, hologram);
        if (old != null && old != hologram) {
            old.remove();
        }
    }

    /**
     * Gets a hologram by ID.
     */
    public Optional<Hologram> get(final String id) {
        return Optional.ofNullable(this.holograms.get(id));
    }

    /**
     * Removes a hologram.
     */
    public boolean remove(final String id) {
        // Hides the hologram from its viewers and cancels its refresh. Returns false for an
        // unknown id.
        final Hologram hologram = this.holograms.remove(id);
        if (hologram != null) {
            hologram.remove();
            return true;
        }
        return false;
    }

    /**
     * Shows a hologram to a player.
     */
    public boolean show(final String id, final Player player) {
        // Returns false only for an unknown id; it returns true even when the visibility predicate
        // keeps the player from seeing it.
        final Hologram hologram = this.holograms.get(id);
        if (hologram != null) {
            hologram.show(player);
            return true;
        }
        return false;
    }

    /**
     * Hides a hologram from a player.
     */
    public boolean hide(final String id, final Player player) {
        final Hologram hologram = this.holograms.get(id);
        if (hologram != null) {
            hologram.hide(player);
            return true;
        }
        return false;
    }

    /**
     * Shows all holograms to a player.
     */
    public void showAll(final Player player) {
        // Each hologram's own visibility predicate still applies.
        this.holograms.values().forEach(hologram -> hologram.show(player));
    }

    /**
     * Hides all holograms from a player.
     */
    public void hideAll(final Player player) {
        this.holograms.values().forEach(hologram -> hologram.hide(player));
    }

    /**
     * Clears all holograms.
     */
    public void clear() {
        // Removes every hologram from its viewers before emptying the pool.
        this.holograms.values().forEach(Hologram::remove);
        this.holograms.clear();
    }

    /**
     * Gets all hologram IDs.
     */
    public Set<String> getIds() {
        // A read-only live view of the ids.
        return Collections.unmodifiableSet(this.holograms.keySet());
    }

    /**
     * Gets the number of holograms in the pool.
     */
    public int size() {
        return this.holograms.size();
    }
}
