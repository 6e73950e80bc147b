package dev.garlero.entities;

import com.comphenix.protocol.wrappers.WrappedDataValue;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Packet-based armor stand entity.
 * <p>
 * The packets are sent with ProtocolLib (see {@link PacketEntity}).
 * </p>
 */
public class PacketArmorStand extends PacketEntity {

    private boolean small;
    private boolean marker;
    /**
     * The base plate is shown by default; the other flags start off.
     */
    private boolean basePlate = true;
    private boolean arms;

    /**
     * Creates a new packet armor stand.
     *
     * @param location Initial location
     */
    public PacketArmorStand(Location location) {
        super(location, EntityType.ARMOR_STAND);
    }

    /**
     * Creates a hologram-style armor stand (invisible with custom name).
     */
    public static PacketArmorStand hologram(Location location, String text) {
        // All flags are set before any viewer exists, so the setters send no metadata; spawn
        // sends it all at once.
        PacketArmorStand stand = new PacketArmorStand(location);
        stand.setCustomName(text);
        stand.setCustomNameVisible(true);
        stand.setInvisible(true);
        stand.setSmall(true);
        stand.setMarker(true);
        stand.setNoGravity(true);
        return stand;
    }

    @Override
    public void spawn(Player player) {
        sendSpawn(player);
    }

    @Override
    public void remove(Player player) {
        sendDestroy(player);
    }

    @Override
    public void teleport(Location location) {
        sendTeleport(location);
    }

    @Override
    protected void updateMetadata() {
        sendMetadata();
    }

    /**
     * Adds the armor stand flags: small, arms, no base plate and marker.
     */
    @Override
    protected List<WrappedDataValue> metadata() {
        List<WrappedDataValue> values = super.metadata();
        byte flags = (byte) ((small ? 0x01 : 0) | (arms ? 0x04 : 0) | (basePlate ? 0 : 0x08)
            | (marker ? 0x10 : 0));
        values.add(new WrappedDataValue(15, WrappedDataWatcher.Registry.get(Byte.class), flags));
        return values;
    }

    // Armor stand specific methods

    public boolean isSmall() {
        return small;
    }

    /**
     * Each setter stores the value first and then pushes metadata only if someone is viewing.
     */
    public void setSmall(boolean small) {
        this.small = small;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    public boolean isMarker() {
        return marker;
    }

    /**
     * Same store-then-update rule as setSmall.
     */
    public void setMarker(boolean marker) {
        this.marker = marker;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    public boolean hasBasePlate() {
        return basePlate;
    }

    /**
     * Same store-then-update rule; the default is true.
     */
    public void setBasePlate(boolean basePlate) {
        this.basePlate = basePlate;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    public boolean hasArms() {
        return arms;
    }

    /**
     * Same store-then-update rule as setSmall.
     */
    public void setArms(boolean arms) {
        this.arms = arms;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }
}
