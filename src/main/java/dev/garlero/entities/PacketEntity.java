package dev.garlero.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Base class for packet-based entities.
 * <p>
 * This is a stub implementation that documents expected behavior.
 * Full implementation requires NMS or ProtocolLib integration.
 * </p>
 * <p>
 * Packet-based entities are visible only to specified players,
 * allowing for per-player content like personalized holograms or NPCs.
 * </p>
 */
public abstract class PacketEntity {

    /**
     * Shared by all packet entities. incrementAndGet makes the first ID 100001. Concurrent
     * constructors get distinct IDs, and IDs are never reused within a run.
     */
    private static final AtomicInteger ENTITY_ID_COUNTER = new AtomicInteger(100000);

    protected final int entityId;
    protected final UUID uuid;
    protected final EntityType type;
    /**
     * Concurrent key set, so viewers can change from other threads while it is being read.
     */
    protected final Set<UUID> viewers = ConcurrentHashMap.newKeySet();

    protected Location location;
    protected String customName;
    protected boolean customNameVisible;
    protected boolean invisible;
    protected boolean glowing;
    /**
     * Gravity is off by default; the other flags start false.
     */
    protected boolean noGravity = true;

    /**
     * Creates a new packet entity.
     *
     * @param location Initial location
     * @param type Entity type
     */
    protected PacketEntity(Location location, EntityType type) {
        // A new ID and a random UUID for every instance, even with the same location and type.
        this.entityId = generateEntityId();
        this.uuid = UUID.randomUUID();
        // Cloned so later changes to the caller's Location do not move this entity. A null
        // location throws NullPointerException.
        this.location = location.clone();
        this.type = type;
    }

    private static int generateEntityId() {
        return ENTITY_ID_COUNTER.incrementAndGet();
    }

    /**
     * Spawns this entity for a specific player.
     * <p>
     * IMPLEMENTATION NOTE: This should send spawn packets to the player.
     * </p>
     *
     * @param player Player to spawn entity for
     */
    public abstract void spawn(Player player);

    /**
     * Removes this entity from a player's view.
     * <p>
     * IMPLEMENTATION NOTE: This should send destroy packets to the player.
     * </p>
     *
     * @param player Player to remove entity from
     */
    public abstract void remove(Player player);

    /**
     * Teleports this entity.
     * <p>
     * IMPLEMENTATION NOTE: This should send teleport packets to all viewers.
     * </p>
     *
     * @param location New location
     */
    public abstract void teleport(Location location);

    /**
     * Updates metadata for all viewers.
     * <p>
     * IMPLEMENTATION NOTE: This should send metadata packets to all viewers.
     * </p>
     */
    protected abstract void updateMetadata();

    /**
     * Removes this entity from all viewers and cleans up.
     */
    public void remove() {
        // Iterates a copy because remove(Player) may drop entries from viewers during the loop.
        // Offline viewers are skipped and only cleared below.
        new ArrayList<>(viewers).forEach(uuid -> {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                remove(player);
            }
        });
        // Also drops viewers who were offline and got no remove(Player) call.
        viewers.clear();
    }

    /**
     * Checks if this entity is visible to a player.
     */
    public boolean isVisibleTo(Player player) {
        // Only checks the viewer set; nothing is sent to the client.
        return viewers.contains(player.getUniqueId());
    }

    /**
     * Gets all viewers of this entity.
     */
    public Set<UUID> getViewers() {
        // A read-only view of the live set; it reflects later changes, but callers cannot modify
        // it.
        return Collections.unmodifiableSet(viewers);
    }

    /**
     * Gets this entity's unique ID.
     */
    public int getEntityId() {
        return entityId;
    }

    /**
     * Gets this entity's UUID.
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Gets this entity's location.
     */
    public Location getLocation() {
        // Returns a copy so callers cannot move the entity without teleport.
        return location.clone();
    }

    /**
     * Gets this entity's type.
     */
    public EntityType getType() {
        return type;
    }

    /**
     * Gets this entity's custom name.
     */
    public String getCustomName() {
        return customName;
    }

    /**
     * Sets this entity's custom name.
     */
    public void setCustomName(String customName) {
        // The value is stored first; metadata is pushed only when someone is viewing. All the base
        // setters follow this rule.
        this.customName = customName;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    /**
     * Checks if custom name is visible.
     */
    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    /**
     * Sets whether custom name is visible.
     */
    public void setCustomNameVisible(boolean customNameVisible) {
        // Same store-then-update rule as setCustomName.
        this.customNameVisible = customNameVisible;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    /**
     * Checks if entity is invisible.
     */
    public boolean isInvisible() {
        return invisible;
    }

    /**
     * Sets entity invisibility.
     */
    public void setInvisible(boolean invisible) {
        // Same store-then-update rule as setCustomName.
        this.invisible = invisible;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    /**
     * Checks if entity has glowing effect.
     */
    public boolean isGlowing() {
        return glowing;
    }

    /**
     * Sets entity glowing effect.
     */
    public void setGlowing(boolean glowing) {
        // Same store-then-update rule as setCustomName.
        this.glowing = glowing;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    /**
     * Checks if entity is affected by gravity.
     */
    public boolean isNoGravity() {
        return noGravity;
    }

    /**
     * Sets whether entity is affected by gravity.
     */
    public void setNoGravity(boolean noGravity) {
        // Same store-then-update rule; the default is true.
        this.noGravity = noGravity;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }
}
