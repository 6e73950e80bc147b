// Stand-in host (no registry serves a Minecraft server): an armor stand that World.spawn creates.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class StandinArmorStand extends StandinEntity implements ArmorStand {
    private volatile boolean visible = true;
    private volatile boolean marker;
    private volatile boolean collidable = true;
    private volatile ItemStack helmet;

    private final EntityEquipment equipment = new EntityEquipment() {
        // An unset helmet gives null in this stub, unlike CraftBukkit, which returns an air item.
        @Override public ItemStack getHelmet() { return helmet == null ? null : helmet.clone(); }
        @Override public void setHelmet(ItemStack item) { helmet = item == null ? null : item.clone(); }
    };

    public StandinArmorStand(Location location) {
        super(UUID.randomUUID(), "Armor Stand", location);
    }

    @Override public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public boolean isMarker() { return marker; }
    @Override public void setMarker(boolean marker) { this.marker = marker; }
    @Override public void setCollidable(boolean collidable) { this.collidable = collidable; }
    @Override public EntityEquipment getEquipment() { return equipment; }
}
