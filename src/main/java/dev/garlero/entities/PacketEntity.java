package dev.garlero.entities;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataValue;
import com.comphenix.protocol.wrappers.WrappedDataWatcher.Registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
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
 * The packets are built and sent with ProtocolLib, which the server's ProtocolLib plug-in provides.
 * </p>
 * <p>
 * Packet-based entities are visible only to specified players,
 * allowing for per-player content like personalized holograms or NPCs.
 * </p>
 */
public abstract class PacketEntity {

    /**
     * Shared by all packet entities. incrementAndGet makes the first ID 1000000001, far above the
     * IDs of NPCs (which count up from 100000) and of the server's own entities. Concurrent
     * constructors get distinct IDs, and IDs are never reused within a run.
     */
    private static final AtomicInteger ENTITY_ID_COUNTER = new AtomicInteger(1_000_000_000);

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

    // ---- Packets (ProtocolLib) ----

    /**
     * Sends the spawn packet and the metadata to the player, who becomes a viewer.
     */
    protected void sendSpawn(Player player) {
        PacketContainer spawn = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.SPAWN_ENTITY);
        spawn.getIntegers().write(0, entityId);
        spawn.getUUIDs().write(0, uuid);
        spawn.getEntityTypeModifier().write(0, type);
        spawn.getDoubles().write(0, location.getX()).write(1, location.getY()).write(2, location.getZ());
        spawn.getBytes().write(0, angle(location.getPitch())).write(1, angle(location.getYaw()))
            .write(2, angle(location.getYaw()));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, spawn);
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, metadataPacket());
        viewers.add(player.getUniqueId());
    }

    /**
     * Sends the destroy packet to the player, who is no longer a viewer.
     */
    protected void sendDestroy(Player player) {
        PacketContainer destroy = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.ENTITY_DESTROY);
        destroy.getIntLists().write(0, List.of(entityId));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, destroy);
        viewers.remove(player.getUniqueId());
    }

    /**
     * Moves the entity and sends the teleport packet to every viewer.
     */
    protected void sendTeleport(Location location) {
        this.location = location.clone();
        PacketContainer teleport = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.ENTITY_TELEPORT);
        teleport.getIntegers().write(0, entityId);
        teleport.getDoubles().write(0, location.getX()).write(1, location.getY()).write(2, location.getZ());
        teleport.getBytes().write(0, angle(location.getYaw())).write(1, angle(location.getPitch()));
        sendToViewers(teleport);
    }

    /**
     * Sends the current metadata to every viewer.
     */
    protected void sendMetadata() {
        sendToViewers(metadataPacket());
    }

    /**
     * The entity's metadata values under their protocol indices: the entity flags (invisible,
     * glowing), the custom name and its visibility, and no gravity. Subclasses add their own.
     */
    protected List<WrappedDataValue> metadata() {
        List<WrappedDataValue> values = new ArrayList<>();
        byte flags = (byte) ((invisible ? 0x20 : 0) | (glowing ? 0x40 : 0));
        values.add(new WrappedDataValue(0, Registry.get(Byte.class), flags));
        values.add(new WrappedDataValue(2, Registry.getChatComponentSerializer(true),
            Optional.ofNullable(customName)
                .map(name -> WrappedChatComponent.fromLegacyText(name).getHandle())));
        values.add(new WrappedDataValue(3, Registry.get(Boolean.class), customNameVisible));
        values.add(new WrappedDataValue(5, Registry.get(Boolean.class), noGravity));
        return values;
    }

    private PacketContainer metadataPacket() {
        PacketContainer packet = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.ENTITY_METADATA);
        packet.getIntegers().write(0, entityId);
        packet.getDataValueCollectionModifier().write(0, metadata());
        return packet;
    }

    private void sendToViewers(PacketContainer packet) {
        // Viewers who are offline are skipped.
        viewers.forEach(id -> {
            Player player = Bukkit.getPlayer(id);
            if (player != null) {
                ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
            }
        });
    }

    /**
     * An angle in degrees as the protocol's byte of 1/256 turns.
     */
    static byte angle(float degrees) {
        return (byte) (degrees * 256f / 360f);
    }
}
