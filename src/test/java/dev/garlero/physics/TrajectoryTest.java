/*
 * Checks Trajectory's three shapes (a thrown arc, a straight line and a Bézier curve) for
 * positions, velocities, lengths and evenly spaced samples. It then checks that visualize spawns
 * one particle per sample into a world of the server started by StandinServer.start.
 */
package dev.garlero.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinParticle;
import standin.StandinServer;
import standin.StandinWorld;

class TrajectoryTest {

    @TempDir
    File root;

    @Test
    void computesPositionsVelocitiesAndLengths() {
        // Reading the third argument as downward acceleration, y at t = 1 is 10 + 10·1 − ½·20·1² =
        // 10 and x is 2. The vertical velocity drops from 10 to 10 − 20 = −10.
        Trajectory thrown = Trajectory.parabolic(new Vec3(0, 10, 0), new Vec3(2, 10, 0), 20);
        assertEquals(new Vec3(2, 10, 0), thrown.getPosition(1));
        assertEquals(new Vec3(2, -10, 0), thrown.getVelocity(1));

        Trajectory line = Trajectory.linear(Vec3.ZERO, new Vec3(3, 4, 0), 10);
        // At 0.5 the position is halfway between the ends. The velocity is the 3-4-5 segment's
        // direction (0.6, 0.8, 0) scaled by the third argument, 10.
        assertEquals(new Vec3(1.5, 2, 0), line.getPosition(0.5));
        assertEquals(new Vec3(6, 8, 0), line.getVelocity(0));
        assertEquals(5, line.getLength());

        Trajectory curve = Trajectory.bezier(List.of(Vec3.ZERO, new Vec3(0, 4, 0), new Vec3(4, 4, 0)));
        // At 0.5 a quadratic blend weights the points 0.25, 0.5 and 0.25: (0,0)·0.25 + (0,4)·0.5 +
        // (4,4)·0.25 = (1, 3). The curve's length is only checked to within 0.01.
        assertEquals(new Vec3(1, 3, 0), curve.getPosition(0.5));
        assertEquals(new Vec3(4, 4, 0), curve.getPosition(1));
        assertEquals(6.49, curve.getLength(), 0.01);
        // Three samples include both ends, so the middle sample is the midpoint.
        assertEquals(List.of(Vec3.ZERO, new Vec3(1.5, 2, 0), new Vec3(3, 4, 0)), line.sample(3));
    }

    @Test
    void visualizesWithOneParticlePerSample() {
        StandinServer.start(root);
        StandinWorld world = (StandinWorld) Bukkit.getWorld("world");

        Trajectory.linear(new Vec3(0, 64, 0), new Vec3(0, 64, 8), 1).visualize(world, Particle.FLAME, 5);

        List<StandinParticle> spawned = world.getParticles();
        assertEquals(5, spawned.size());
        // Five samples over 8 blocks are 2 apart, so the second particle sits at z = 2.
        assertEquals(new Vec3(0, 64, 2).toLocation(world), spawned.get(1).location());
        assertEquals(Particle.FLAME, spawned.get(4).particle());
    }
}
