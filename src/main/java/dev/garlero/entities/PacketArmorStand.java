package dev.garlero.entities;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Packet-based armor stand entity.
 * <p>
 * This is a stub implementation that documents expected behavior.
 * Full implementation requires NMS or ProtocolLib integration.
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
        // All flags are set before any viewer exists, so the setters skip updateMetadata, which
        // throws in this class.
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
        // spawn, remove, teleport and updateMetadata all throw UnsupportedOperationException. The
        // flag setters work only while there are no viewers.
        throw new UnsupportedOperationException(
            "PacketArmorStand requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    @Override
    public void remove(Player player) {
        throw new UnsupportedOperationException(
            "PacketArmorStand requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    @Override
    public void teleport(Location location) {
        throw new UnsupportedOperationException(
            "PacketArmorStand requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    @Override
    protected void updateMetadata() {
        throw new UnsupportedOperationException(
            "PacketArmorStand requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    // Armor stand specific methods

    public boolean isSmall() {
        return small;
    }

    /**
     * Each setter stores the value first and then pushes metadata only if someone is viewing. With
     * viewers present, the call below throws after the field has already changed.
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
