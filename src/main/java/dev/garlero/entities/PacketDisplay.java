package dev.garlero.entities;

import com.comphenix.protocol.wrappers.AdventureComponentConverter;
import com.comphenix.protocol.wrappers.WrappedDataValue;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Packet-based display entities (Text, Item, Block).
 * <p>
 * The packets are sent with ProtocolLib (see {@link PacketEntity}).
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
        // The text is set while there are no viewers, so no metadata is sent here; spawn sends
        // it.
        PacketDisplay display = new PacketDisplay(location, EntityType.TEXT_DISPLAY);
        display.setText(text);
        return display;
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
     * Adds the display values: interpolation delay and duration, billboard, view range, and for a
     * text display its text.
     */
    @Override
    protected List<WrappedDataValue> metadata() {
        List<WrappedDataValue> values = super.metadata();
        values.add(new WrappedDataValue(8, WrappedDataWatcher.Registry.get(Integer.class),
            interpolationDelay));
        values.add(new WrappedDataValue(9, WrappedDataWatcher.Registry.get(Integer.class),
            interpolationDuration));
        // The Billboard constants are declared in the protocol's order.
        values.add(new WrappedDataValue(15, WrappedDataWatcher.Registry.get(Byte.class),
            (byte) billboard.ordinal()));
        values.add(new WrappedDataValue(17, WrappedDataWatcher.Registry.get(Float.class), viewRange));
        if (type == EntityType.TEXT_DISPLAY && text != null) {
            values.add(new WrappedDataValue(23, WrappedDataWatcher.Registry.getChatComponentSerializer(false),
                AdventureComponentConverter.fromComponent(text).getHandle()));
        }
        return values;
    }

    // Display specific methods

    public Component getText() {
        return text;
    }

    /**
     * The field changes first, and metadata is pushed only when viewers exist.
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
