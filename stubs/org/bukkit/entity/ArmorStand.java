// Stand-in for the Bukkit API (no registry serves it): an armor stand; standin.StandinArmorStand implements it.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    boolean isVisible();
    void setVisible(boolean visible);
    /** A marker has no hitbox, so a player can't click it. */
    boolean isMarker();
    void setMarker(boolean marker);
}
