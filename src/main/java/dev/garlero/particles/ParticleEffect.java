package dev.garlero.particles;

import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Pre-built particle effects for common visual patterns.
 *
 * <p>The burst methods spawn a full effect immediately. The animated
 * methods run on the {@link Scheduler} and return a task handle.</p>
 *
 * <p>For animations along a list of locations, use {@link ParticleAnimation}.</p>
 */
public final class ParticleEffect {

    private ParticleEffect() {}

    // === Simple Bursts ===

    /**
     * Spawns an explosion-like cloud of a single particle type.
     *
     * @param location center of the explosion
     * @param particle the particle type
     */
    public static void explosion(Location location, Particle particle) {
        // Defaults are 30 particles with a spread of 1.2 blocks on each axis.
        explosion(location, particle, 30, 1.2);
    }

    /**
     * Spawns an explosion-like cloud of a single particle type,
     * forced visible at any distance.
     *
     * @param location       center of the explosion
     * @param particle       the particle type
     * @param count          number of particles
     * @param spread         spread radius
     */
    public static void explosion(Location location, Particle particle, int count, double spread) {
        if (location.getWorld() == null) return;
        // The spread is used as the offset on all three axes. The last argument forces the
        // particle to show beyond the normal view range.
        location.getWorld().spawnParticle(particle, location, count, spread, spread, spread, 0.1, null, true);
    }

    /**
     * Spawns particles in a ring pattern at the given Y height.
     *
     * @param location center point
     * @param particle particle type
     * @param radius   ring radius
     */
    public static void ring(Location location, Particle particle, double radius) {
        // 36 points puts one particle every 10 degrees.
        ring(location, particle, radius, 36);
    }

    /**
     * Spawns particles in a ring pattern.
     */
    public static void ring(Location location, Particle particle,
                            double radius, int points) {
        // A single builder is reused for every point, so all points share the same settings.
        ParticleBuilder builder = ParticleBuilder.of(particle).count(1);
        for (Location point : ParticlePattern.circle(location, radius, points)) {
            builder.spawn(point);
        }
    }

    /**
     * Spawns particles on the surface of a sphere, with one particle per point.
     *
     * @param location center
     * @param particle particle type
     * @param radius   sphere radius
     */
    public static void sphereBurst(Location location, Particle particle, double radius) {
        ParticleBuilder builder = ParticleBuilder.of(particle).count(1);
        // 10 gives 11 rings of 20 points, which is 220 spawns. Each pole ring lands on a single
        // spot.
        for (Location point : ParticlePattern.sphere(location, radius, 10)) {
            builder.spawn(point);
        }
    }

    // === Animated Effects ===

    /**
     * Spawns a trail behind an entity that follows it.
     *
     * @param plugin    the owning plugin
     * @param entity    the entity to follow
     * @param particle  the particle type
     * @return a ScheduledTask handle to stop the trail via cancel()
     */
    public static ScheduledTask trail(Plugin plugin,
                                      Entity entity,
                                      Particle particle) {
        // Defaults are 3 particles per tick with a spread of 0.15.
        return trail(plugin, entity, particle, 3, 0.15);
    }

    /**
     * Spawns a trail behind an entity that follows it.
     *
     * @param plugin       the owning plugin
     * @param entity       the entity to follow
     * @param particle     the particle type
     * @param countPerTick particles per tick
     * @param spread       spread around entity
     * @return a ScheduledTask handle to stop the trail via cancel()
     */
    public static ScheduledTask trail(Plugin plugin,
                                      Entity entity,
                                      Particle particle,
                                      int countPerTick,
                                      double spread) {
        return Scheduler.get(plugin).runTimer(() -> {
            // While the entity is invalid, frames are skipped but the timer keeps running until
            // the returned task is cancelled.
            if (!entity.isValid()) return;
            // Lifted 0.1 above the entity's location, with no forced visibility.
            Location loc = entity.getLocation().add(0, 0.1, 0);
            if (loc.getWorld() == null) return;
            loc.getWorld().spawnParticle(particle, loc, countPerTick, spread, spread, spread, 0.0, null, false);
        }, 0L, 1L);
    }

    /**
     * Starts a ring expanding outward from a center point over
     * {@code durationTicks} ticks, then cancels itself.
     * The returned task can be cancelled to stop it early.
     */
    public static ScheduledTask expandingRing(Plugin plugin,
                                              Location location,
                                              Particle particle,
                                              double maxRadius,
                                              int durationTicks) {
        // One-element arrays let the lambda change values that the enclosing method declared.
        int[] tick = {0};
        ParticleBuilder builder = ParticleBuilder.of(particle).count(1);

        // Need a reference to the task for self-cancellation
        final ScheduledTask[] holder = new ScheduledTask[1];

        ScheduledTask task = Scheduler.get(plugin).runTimer(() -> {
            tick[0]++;
            // The counter is incremented first, so the radius never hits 0, which circle() would
            // reject. With maxRadius 5 and 10 ticks, the radius goes 0.5, 1.0, and so on up to
            // 5.0.
            double radius = maxRadius * ((double) tick[0] / durationTicks);
            for (Location point : ParticlePattern.circle(location, radius, 36)) {
                builder.spawn(point);
            }
            // If a frame runs before holder is set, cancellation waits for a later frame. The tick
            // condition stays true after the final tick, so a later frame still cancels.
            if (tick[0] >= durationTicks && holder[0] != null) {
                holder[0].cancel();
            }
        }, 0L, 1L);

        // Set after runTimer returns, which is why the timer checks for null.
        holder[0] = task;
        return task;
    }

    /**
     * Spawns particles in a circular orbit around an entity.
     *
     * @param plugin   the owning plugin
     * @param entity   the entity to orbit around
     * @param particle the particle type
     * @param radius   orbit radius
     * @param yOffset  height offset above the entity
     * @return a ScheduledTask handle to stop the orbit via cancel()
     */
    public static ScheduledTask orbit(Plugin plugin,
                                      Entity entity,
                                      Particle particle,
                                      double radius,
                                      double yOffset) {
        double[] angle = {0};
        int points = 8;
        ParticleBuilder builder = ParticleBuilder.of(particle).count(1);

        return Scheduler.get(plugin).runTimer(() -> {
            if (!entity.isValid()) return;

            Location center = entity.getLocation().add(0, yOffset, 0);
            for (int i = 0; i < points; i++) {
                // 8 points spaced 45 degrees apart, all offset by the current angle.
                double a = angle[0] + (2 * Math.PI * i / points);
                double x = radius * Math.cos(a);
                double z = radius * Math.sin(a);
                builder.spawn(center.clone().add(x, 0, z));
            }
            // The angle advances by pi/16 per tick, so a full turn takes 32 ticks. Because the 8
            // points repeat every 45 degrees, the ring looks the same again after 4 ticks.
            angle[0] += Math.PI / 16;
            // Wrapping keeps the angle within one turn so it does not keep growing while the task
            // runs.
            if (angle[0] >= 2 * Math.PI) angle[0] -= 2 * Math.PI;
        }, 0L, 1L);
    }
}
