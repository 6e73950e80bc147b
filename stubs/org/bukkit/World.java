// Stand-in for the Bukkit API (no registry serves it): a world; standin.StandinWorld implements it.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import java.util.function.Consumer;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

public interface World extends WorldInfo {
    String getName();
    UUID getUID();
    /** The players in this world, as a snapshot. */
    List<Player> getPlayers();
    /** Plays the sound at the location, for the players near it. */
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    /** Creates the entity, lets function set it up, then adds it to the world. */
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
    java.io.File getWorldFolder();
    /** Writes the world's unsaved changes to its folder. */
    void save();
    Environment getEnvironment();
    WorldType getWorldType();
    boolean canGenerateStructures();
    /** The generator the world was made with, or null for the server's own terrain. */
    ChunkGenerator getGenerator();
    Location getSpawnLocation();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    /** The entities within x, y and z of the location's coordinates. */
    java.util.Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                       double offsetZ, double extra);

    enum Environment {
        NORMAL,
        NETHER,
        THE_END,
        CUSTOM
    }
    /** Spawns count particles of the type around the location for the players in range. */
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                           double offsetZ, double extra, T data, boolean force);
}
