// Stand-in for the Bukkit API (no registry serves it): an entity with a body and equipment.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
    void setCollidable(boolean collidable);
    EntityEquipment getEquipment();
}
