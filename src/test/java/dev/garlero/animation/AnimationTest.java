/*
 * Tests Animation's keyframe interpolation, looping and step keyframes on their own. Then it runs
 * MovingPlatform on StandinServer, where the platform's motion follows wall-clock time and riders
 * move only when the server ticks.
 */
package dev.garlero.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.physics.Vec3;
import dev.garlero.worlds.testplugin.WorldsTestPlugin;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;
import standin.StandinServer;

class AnimationTest {

    @TempDir
    File root;

    @Test
    void interpolatesBetweenKeyframesAddedInAnyOrder() {
        // The keyframes are added out of time order, so the expected values hold only if they are
        // sorted by time. The last time, 2000, is the duration.
        Animation<Vec3> path = Animation.<Vec3>builder()
                .addKeyframe(2000, new Vec3(0, 10, 0), Keyframe.Interpolation.EASE_IN)
                .addKeyframe(0, Vec3.ZERO)
                .addKeyframe(1000, new Vec3(10, 0, 0))
                .loop(true)
                .build();

        assertEquals(2000, path.getDuration());
        // 500 is halfway from 0 to 1000, and linear interpolation from (0,0,0) to (10,0,0) gives
        // (5,0,0).
        assertEquals(new Vec3(5, 0, 0), path.getValue(500));
        // 1500 is halfway through the segment from (10,0,0) to (0,10,0). Yet (7.5, 2.5, 0) is the
        // lerp at a fraction of 0.25, which is 0.5 squared, so the EASE_IN on the 2000 keyframe
        // shapes the segment that leads to it.
        assertEquals(new Vec3(7.5, 2.5, 0), path.getValue(1500));
        // With loop on, 2500 wraps to 500 inside the 2000 duration.
        assertEquals(path.getValue(500), path.getValue(2500));

        Animation<Double> steps = Animation.<Double>builder()
                .addKeyframe(0, 1.0).addKeyframe(100, 3.0, Keyframe.Interpolation.STEP).build();
        // The STEP keyframe holds the previous value until its own time and then jumps. Without
        // looping, times past the last keyframe keep its value.
        assertEquals(1.0, steps.getValue(99));
        assertEquals(3.0, steps.getValue(100));
        assertEquals(3.0, steps.getValue(5000));
    }

    @Test
    void elevatorCarriesAPlayerUp() throws InterruptedException {
        StandinServer server = StandinServer.start(root);
        Plugin plugin = server.startPlugin(WorldsTestPlugin.class);
        StandinPlayer rider = server.join("Rider");
        Location base = rider.getLocation();
        MovingPlatform elevator = MovingPlatform.elevator(plugin, base, 100, 10_000);

        elevator.start();
        // The platform's animation runs on wall-clock time; each tick moves riders by its change since the last tick.
        for (int i = 0; i < 5; i++) {
            // The sleeps let real time pass between ticks. Five of them add up to at least 300 ms,
            // so the rider must have risen by the last tick.
            Thread.sleep(60);
            server.tick();
        }

        assertTrue(rider.getLocation().getY() > base.getY());
        assertTrue(elevator.getPassengers().contains(rider));
        elevator.stop();
        assertFalse(elevator.isRunning());
        // Once stopped, the platform reports its base location again.
        assertEquals(base, elevator.getCurrentLocation());
    }

    @Test
    void aOneWayPlatformCarriesItsRiderTheWholeWayWhenTicksComeLate() throws InterruptedException {
        StandinServer server = StandinServer.start(root);
        Plugin plugin = server.startPlugin(WorldsTestPlugin.class);
        StandinPlayer rider = server.join("Rider");
        Location base = rider.getLocation();
        MovingPlatform platform = new MovingPlatform(plugin, base, Animation.<Vec3>builder()
                .addKeyframe(0, Vec3.ZERO).addKeyframe(500, new Vec3(5, 0, 0)).build());

        platform.start();
        // The loop stops early once the platform finishes. 30 rounds of 70 ms give over 2 s for
        // the 500 ms animation.
        for (int i = 0; i < 30 && platform.isRunning(); i++) {
            Thread.sleep(70);
            server.tick();
        }

        assertFalse(platform.isRunning());
        // Even with 70 ms between ticks, the rider must end exactly 5 blocks along x. So the final
        // tick has to apply the end position rather than stop short of it.
        assertEquals(base.getX() + 5, rider.getLocation().getX(), 1e-9);
    }
}
