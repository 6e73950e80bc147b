// Stand-in for the Bukkit API (no registry serves it): a world; standin.StandinWorld implements it.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface World {
    String getName();
    UUID getUID();
    /** The players in this world, as a snapshot. */
    List<Player> getPlayers();
    /** Plays the sound at the location, for the players near it. */
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    /** Spawns count particles of the type around the location for the players in range. */
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                           double offsetZ, double extra, T data, boolean force);
}
