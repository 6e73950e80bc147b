/*
 * Checks the particle helpers by counting and measuring the particles that a StandinWorld records.
 * ParticlePattern returns lists of points. ParticleEffect spawns shapes at once or through
 * scheduled tasks. ParticleAnimation plays a point list a few points per tick. The scheduled
 * effects advance only on server.tick, so each assertion follows a known number of ticks.
 */
package dev.garlero.particles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.particles.testplugin.FxPlugin;
import dev.garlero.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinParticle;
import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinWorld;

class ParticlesTest {

    private StandinServer server;
    private Plugin plugin;
    private StandinWorld world;
    private Location center;

    @BeforeEach
    void setUp() {
        server = StandinServer.start();
        plugin = server.startPlugin(FxPlugin.class);
        world = (StandinWorld) server.getWorlds().get(0);
        center = new Location(world, 10, 64, 10);
    }

    /**
     * Measures distance in the horizontal plane only, so points on a flat ring can be checked
     * whatever their height.
     */
    private static double radius(Location center, StandinParticle p) {
        return Math.hypot(p.location().getX() - center.getX(), p.location().getZ() - center.getZ());
    }

    @Test
    void shapesAndBursts() {
        // With radius 2 and four points, the first point sits at angle zero on +X, at (12, 10).
        // The rest follow in quarter turns towards +Z.
        List<Location> circle = ParticlePattern.circle(center, 2, 4);
        assertEquals(4, circle.size());
        double[][] expected = {{12, 10}, {10, 12}, {8, 10}, {10, 8}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], circle.get(i).getX(), 1e-9);
            assertEquals(64, circle.get(i).getY(), 1e-9);
            assertEquals(expected[i][1], circle.get(i).getZ(), 1e-9);
        }
        assertEquals(10, center.getX(), "the center is not moved");

        ParticleEffect.ring(center, Particle.FLAME, 3);
        List<StandinParticle> ring = world.getParticles();
        // 36 points means a step of 10 degrees around the ring, with one particle at each.
        assertEquals(36, ring.size());
        for (StandinParticle p : ring) {
            assertEquals(Particle.FLAME, p.particle());
            assertEquals(1, p.count());
            assertEquals(3, radius(center, p), 1e-9);
        }

        world.clearParticles();
        ParticleEffect.explosion(center, Particle.EXPLOSION);
        StandinParticle burst = world.getParticles().get(0);
        // The explosion is one spawn call carrying the whole burst: 30 particles, spread by 1.2
        // and forced.
        assertEquals(30, burst.count());
        assertEquals(1.2, burst.offsetX());
        assertTrue(burst.force());

        world.clearParticles();
        ParticleEffect.sphereBurst(center, Particle.END_ROD, 2);
        assertEquals(220, world.getParticles().size());
        // Uses the full 3D distance, because the points of a sphere vary in height.
        assertTrue(world.getParticles().stream().allMatch(p -> Math.abs(p.location().distance(center) - 2) < 1e-9));
    }

    @Test
    void patternsRejectEmptyShapes() {
        // Each call passes zero for one size argument, which must be refused with an exception.
        assertThrows(IllegalArgumentException.class, () -> ParticlePattern.circle(center, 0, 8));
        assertThrows(IllegalArgumentException.class, () -> ParticlePattern.sphere(center, 1, 0));
        assertThrows(IllegalArgumentException.class, () -> ParticlePattern.line(center, center, 0));
    }

    @Test
    void expandingRingCancelsItselfAndTrailFollows() {
        ScheduledTask ring = ParticleEffect.expandingRing(plugin, center, Particle.CLOUD, 5, 10);
        server.tick();
        // Radius 5 over 10 ticks grows by 0.5 a tick. The first ring therefore has radius 0.5, and
        // after ten rings of 36 points the last sits at 5.
        assertEquals(36, world.getParticles().size());
        assertEquals(0.5, radius(center, world.getParticles().get(0)), 1e-9);
        server.tick(9);
        assertEquals(360, world.getParticles().size());
        assertEquals(5, radius(center, world.getParticles().get(359)), 1e-9);
        server.tick(5);
        assertEquals(360, world.getParticles().size());
        // Five extra ticks add nothing, because the task cancels itself after its tenth ring.
        assertTrue(ring.isCancelled());

        world.clearParticles();
        StandinPlayer player = server.join("Alex");
        ScheduledTask trail = ParticleEffect.trail(plugin, player, Particle.HEART);
        server.tick();
        player.teleport(new Location(world, 20, 70, 20));
        server.tick();
        List<StandinParticle> trailed = world.getParticles();
        // One spawn per tick, and the second follows the teleport: the new height of 70 plus 0.1.
        assertEquals(2, trailed.size());
        assertEquals(3, trailed.get(1).count());
        assertEquals(70.1, trailed.get(1).location().getY(), 1e-9);
        trail.cancel();
        server.tick(3);
        assertEquals(2, world.getParticles().size());

        world.clearParticles();
        ScheduledTask orbit = ParticleEffect.orbit(plugin, player, Particle.NOTE, 1.5, 2);
        server.tick(2);
        assertEquals(16, world.getParticles().size(), "eight points a tick");
        // Every point sits at y 72, two above the player's 70, and 1.5 out from the player in the
        // horizontal plane.
        assertTrue(world.getParticles().stream().allMatch(p -> p.location().getY() == 72
            && Math.abs(radius(player.getLocation(), p) - 1.5) < 1e-9));
        orbit.cancel();
    }

    @Test
    void animationEmitsPointsPerTickThenCompletes() {
        List<Location> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            points.add(new Location(world, i, 64, 0));
        }
        List<ParticleAnimation> completed = new ArrayList<>();
        ParticleAnimation animation = ParticleAnimation.of(plugin, ParticleBuilder.of(Particle.WITCH).count(2))
            .playCustom(points).pointsPerTick(2).onComplete(completed::add).start();

        server.tick();
        assertEquals(2, world.getParticles().size());
        assertEquals(2, world.getParticles().get(0).count(), "the builder's count is kept for every point");
        // Two points a tick over five points gives frames of 2, 2 and 1, so three ticks in all
        // show every point.
        server.tick(2);
        List<StandinParticle> spawned = world.getParticles();
        assertEquals(5, spawned.size(), "the last frame is partial");
        for (int i = 0; i < 5; i++) {
            assertEquals(i, spawned.get(i).location().getX());
        }
        // onComplete fires once and is handed the animation itself, which has then stopped
        // running.
        assertEquals(List.of(animation), completed);
        assertFalse(animation.isRunning());
        server.tick(3);
        assertEquals(5, world.getParticles().size());

        world.clearParticles();
        animation.loop(true).restart();
        server.tick(4);
        // Looping does not fill up the partial frame. Tick 3 emits only point 4, and tick 4 starts
        // again at points 0 and 1, giving seven.
        assertEquals(List.of(0.0, 1.0, 2.0, 3.0, 4.0, 0.0, 1.0),
            world.getParticles().stream().map(p -> p.location().getX()).toList(), "a loop restarts at the first point");
        animation.stop();
        server.tick(2);
        assertEquals(7, world.getParticles().size());

        // With no points set, start must refuse to run.
        assertThrows(IllegalStateException.class, () -> ParticleAnimation.of(plugin, ParticleBuilder.of(Particle.WITCH)).start());
    }
}
