// Stand-in for the Bukkit/Paper API (no registry serves it): an entity in a world; standin.StandinEntity implements it.
package org.bukkit.entity;

import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;

public interface Entity extends CommandSender {
    int getEntityId();
    UUID getUniqueId();
    /** A copy of the entity's position. */
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    /** Teleports once the target's chunks are loaded; the future tells whether it did. */
    java.util.concurrent.CompletableFuture<Boolean> teleportAsync(Location location);
    boolean isValid();
    void remove();
    EntityScheduler getScheduler();
    PersistentDataContainer getPersistentDataContainer();
    /** False: only players the entity is shown to with Player.showEntity see it. */
    boolean isVisibleByDefault();
    void setVisibleByDefault(boolean visible);
    Component customName();
    void customName(Component customName);
    boolean isCustomNameVisible();
    void setCustomNameVisible(boolean flag);
    void setGravity(boolean gravity);
    void setInvulnerable(boolean flag);
    void setPersistent(boolean persistent);
    void setSilent(boolean flag);
}
