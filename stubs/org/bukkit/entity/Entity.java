// Stand-in for the Bukkit/Paper API (no registry serves it): an entity in a world; standin.StandinEntity implements it.
package org.bukkit.entity;

import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    int getEntityId();
    UUID getUniqueId();
    /** A copy of the entity's position. */
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    boolean isValid();
    void remove();
    EntityScheduler getScheduler();
}
