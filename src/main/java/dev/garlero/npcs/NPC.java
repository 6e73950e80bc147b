/*
 * Holds one NPC's state: a fixed entity ID and random profile UUID, a changeable name and
 * location, and the set of viewers. Name and location are volatile and the viewer set is
 * concurrent, so a write on one thread is seen by reads on any other. The setters change only the
 * stored values and send nothing to players.
 */
package dev.garlero.npcs;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A packet-based player NPC: an entity ID, a profile UUID, a name and a location, and the players
 * it is shown to. {@link NPCManager} creates it and {@link NPCRenderer} draws it for each viewer.
 */
public class NPC {

    private final int entityId;
    /**
     * The UUID of the NPC's game profile and entity, random so it never matches a real player's.
     */
    private final UUID uuid = UUID.randomUUID();
    /**
     * Keyed by player UUID in a concurrent key set, so add, remove and contains need no locking,
     * and adding the same viewer twice keeps one entry.
     */
    private final Set<UUID> viewers = ConcurrentHashMap.newKeySet();
    private volatile String name;
    private volatile Location location;

    public NPC(int entityId, String name, Location location) {
        this.entityId = entityId;
        this.name = name;
        // Location is mutable, so it is cloned on the way in here and in setLocation, and on the
        // way out in getLocation. Without the clones, a caller editing its own Location would
        // silently move the NPC.
        this.location = location.clone();
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes the name; {@link NPCManager#updateDisplayName(NPC)} shows it to the viewers.
     */
    public void setName(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Changes the location; {@link NPCManager#teleport(NPC, Location)} also moves it for the viewers.
     */
    public void setLocation(Location location) {
        this.location = location.clone();
    }

    public boolean isVisibleTo(Player player) {
        return viewers.contains(player.getUniqueId());
    }

    public void addViewer(Player player) {
        viewers.add(player.getUniqueId());
    }

    public void removeViewer(Player player) {
        viewers.remove(player.getUniqueId());
    }

    /**
     * A read-only live view of the viewers' UUIDs.
     */
    public Set<UUID> getViewers() {
        return Collections.unmodifiableSet(viewers);
    }
}
