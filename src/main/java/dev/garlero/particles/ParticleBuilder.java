/*
 * Spawns one particle type, a set number of times, at any location given to it.
 */
package dev.garlero.particles;

import org.bukkit.Location;
import org.bukkit.Particle;

/**
 * Holds a particle type and count, and spawns them at any number of locations.
 *
 * <p>Spawning does not change the settings, so one builder can be reused for every point of a
 * pattern.</p>
 */
public final class ParticleBuilder {

    private final Particle particle;
    /**
     * Defaults to one, and the value goes to spawnParticle unchecked.
     */
    private int count = 1;

    private ParticleBuilder(Particle particle) {
        this.particle = particle;
    }

    /**
     * Creates a builder for the particle type, spawning one particle per location.
     *
     * @param particle the particle type
     * @return a new ParticleBuilder
     */
    public static ParticleBuilder of(Particle particle) {
        return new ParticleBuilder(particle);
    }

    /**
     * Sets how many particles each spawn emits.
     *
     * @param count particles per location
     * @return this for chaining
     */
    public ParticleBuilder count(int count) {
        this.count = count;
        return this;
    }

    /**
     * Spawns the configured particles at the location, in the location's world.
     *
     * @param location where to spawn
     */
    public void spawn(Location location) {
        // A location with no world is skipped silently instead of throwing.
        if (location.getWorld() == null) return;
        // Zero offsets and zero extra put every particle exactly on the point. Null data and force
        // false mean only players within the normal particle view range see them.
        location.getWorld().spawnParticle(particle, location, count, 0, 0, 0, 0, null, false);
    }
}
