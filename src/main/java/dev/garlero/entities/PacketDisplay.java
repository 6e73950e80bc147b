package dev.garlero.entities;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Packet-based display entities (Text, Item, Block).
 * <p>
 * This is a stub implementation that documents expected behavior.
 * Full implementation requires NMS or ProtocolLib integration.
 * </p>
 */
public class PacketDisplay extends PacketEntity {

    private Component text;
    /**
     * The defaults are CENTER billboard, view range 1.0 and zero interpolation delay and duration.
     * text stays null until set.
     */
    private Display.Billboard billboard = Display.Billboard.CENTER;
    private float viewRange = 1.0f;
    private int interpolationDelay;
    private int interpolationDuration;

    /**
     * Creates a new packet display entity.
     *
     * @param location Initial location
     * @param type Display type (TEXT_DISPLAY, ITEM_DISPLAY, BLOCK_DISPLAY)
     */
    public PacketDisplay(Location location, EntityType type) {
        // super runs before the type check, so a rejected type still consumes an entity ID. Any
        // type other than the three display types throws IllegalArgumentException.
        super(location, type);
        if (!isDisplayType(type)) {
            throw new IllegalArgumentException("Type must be a display entity: " + type);
        }
    }

    /**
     * Only text, item and block displays are accepted.
     */
    private static boolean isDisplayType(EntityType type) {
        return type == EntityType.TEXT_DISPLAY
            || type == EntityType.ITEM_DISPLAY
            || type == EntityType.BLOCK_DISPLAY;
    }

    /**
     * Creates a new text display entity.
     */
    public static PacketDisplay text(Location location, Component text) {
        // The text is set while there are no viewers, so the throwing updateMetadata is never
        // reached here.
        PacketDisplay display = new PacketDisplay(location, EntityType.TEXT_DISPLAY);
        display.setText(text);
        return display;
    }

    @Override
    public void spawn(Player player) {
        // Every packet method throws UnsupportedOperationException; only state getters and setters
        // are usable.
        throw new UnsupportedOperationException(
            "PacketDisplay requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    @Override
    public void remove(Player player) {
        throw new UnsupportedOperationException(
            "PacketDisplay requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    @Override
    public void teleport(Location location) {
        throw new UnsupportedOperationException(
            "PacketDisplay requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    @Override
    protected void updateMetadata() {
        throw new UnsupportedOperationException(
            "PacketDisplay requires NMS or ProtocolLib implementation. " +
            "This is a stub implementation. Use Paper's native entities or implement packet handling."
        );
    }

    // Display specific methods

    public Component getText() {
        return text;
    }

    /**
     * The field changes first, and metadata is pushed only when viewers exist. With viewers,
     * updateMetadata throws after the change.
     */
    public void setText(Component text) {
        this.text = text;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    public Display.Billboard getBillboard() {
        return billboard;
    }

    /**
     * Same store-then-update rule as setText.
     */
    public void setBillboard(Display.Billboard billboard) {
        this.billboard = billboard;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    public float getViewRange() {
        return viewRange;
    }

    /**
     * Same store-then-update rule; no range check is applied to the value.
     */
    public void setViewRange(float viewRange) {
        this.viewRange = viewRange;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    public int getInterpolationDelay() {
        return interpolationDelay;
    }

    /**
     * Same store-then-update rule; negative values are not rejected.
     */
    public void setInterpolationDelay(int interpolationDelay) {
        this.interpolationDelay = interpolationDelay;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }

    public int getInterpolationDuration() {
        return interpolationDuration;
    }

    /**
     * Same store-then-update rule as setInterpolationDelay.
     */
    public void setInterpolationDuration(int interpolationDuration) {
        this.interpolationDuration = interpolationDuration;
        if (!viewers.isEmpty()) {
            updateMetadata();
        }
    }
}
