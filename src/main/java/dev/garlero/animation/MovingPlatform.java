/*
 * Carries nearby entities along a Vec3 offset animation measured from a fixed base location. start
 * records the wall-clock start and schedules a repeating task through the plugin's Scheduler. Each
 * run reads the animation at the elapsed milliseconds, rebuilds the passenger set around the
 * platform's current point, and shifts those entities by how much the offset changed since the
 * previous run. stop cancels the task and clears the passengers. A non-looping animation ends
 * itself once elapsed reaches its duration, then calls the optional completion callback.
 */
package dev.garlero.animation;

import dev.garlero.physics.Vec3;
import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A moving platform that entities can stand on.
 * The platform moves along an animated path and carries entities with it.
 */
public class MovingPlatform {

    private final Plugin plugin;
    private final Location baseLocation;
    private final Animation<Vec3> animation;
    private final Set<Entity> passengers = new HashSet<>();

    /**
     * Half-size of the box searched around the platform on every axis; a new value takes effect on
     * the next run.
     */
    private double detectionRadius = 2.0;
    private boolean running = false;
    private long startTime;
    /**
     * Offset already applied to passengers, because riders are moved by the difference from it and
     * not to an absolute position.
     */
    private Vec3 lastOffset;
    private ScheduledTask task;

    private Consumer<MovingPlatform> onComplete;

    public MovingPlatform(Plugin plugin, Location baseLocation, Animation<Vec3> animation) {
        this.plugin = plugin;
        this.baseLocation = baseLocation.clone();
        this.animation = animation;
    }

    /**
     * Creates an elevator platform that moves up and down.
     */
    public static MovingPlatform elevator(Plugin plugin, Location startLocation,
                                          double height, long duration) {
        // With duration 3000 and height 5, the offset rises to y 5 at 3000 ms, returns to 0 at
        // 6000 ms, then loops over 6000 ms.
        Animation<Vec3> animation = Animation.<Vec3>builder()
                .addKeyframe(0, Vec3.ZERO)
                .addKeyframe(duration, new Vec3(0, height, 0), Keyframe.Interpolation.EASE_IN_OUT)
                .addKeyframe(duration * 2, Vec3.ZERO, Keyframe.Interpolation.EASE_IN_OUT)
                .loop(true)
                .build();

        return new MovingPlatform(plugin, startLocation, animation);
    }

    /**
     * Creates a circular moving platform.
     */
    public static MovingPlatform circular(Plugin plugin, Location center,
                                          double radius, long duration) {
        // Create circular animation using keyframes
        Animation<Vec3> animation = Animation.<Vec3>builder()
                .addKeyframe(0, new Vec3(radius, 0, 0))
                .addKeyframe(duration / 4, new Vec3(0, 0, radius))
                .addKeyframe(duration / 2, new Vec3(-radius, 0, 0))
                .addKeyframe(duration * 3 / 4, new Vec3(0, 0, -radius))
                .addKeyframe(duration, new Vec3(radius, 0, 0))
                .loop(true)
                .build();

        // Quarter times use integer division, so duration 1000 gives frames at 250, 500, 750 and
        // 1000. Each quarter is interpolated linearly between two axis points.
        return new MovingPlatform(plugin, center, animation);
    }

    /**
     * Starts the platform movement.
     */
    public void start() {
        if (running) return;

        running = true;
        startTime = System.currentTimeMillis();
        // Seeding with the value at time 0 makes the first delta the movement since the start, so
        // riders are not jumped by the whole starting offset.
        lastOffset = animation.getValue(0);

        task = Scheduler.get(plugin).runTimer(() -> {
            long elapsed = System.currentTimeMillis() - startTime;

            // A finished non-looping platform carries its riders to its final offset, then stops.
            // Because onComplete runs after stop, the callback can call start again.
            if (!animation.isLoop() && elapsed >= animation.getDuration()) {
                // Past the end of a non-looping animation this returns the last keyframe's value.
                Vec3 finalOffset = animation.getValue(elapsed);
                if (finalOffset != null) {
                    // Moves the riders found on the previous run, since detection is skipped in
                    // this branch.
                    movePassengers(finalOffset);
                }
                // stop resets running and clears the passengers after this final move.
                stop();
                if (onComplete != null) {
                    onComplete.accept(this);
                }
                return;
            }

            Vec3 offset = animation.getValue(elapsed);
            if (offset == null) return;

            Location currentLocation = baseLocation.clone().add(offset.x(), offset.y(), offset.z());

            // Detect passengers
            detectPassengers(currentLocation);

            // Move passengers
            movePassengers(offset);
        }, 0, 1);
    }

    /**
     * Stops the platform.
     */
    public void stop() {
        if (!running) return;

        running = false;
        if (task != null) {
            task.cancel();
            task = null;
        }

        passengers.clear();
    }

    private void detectPassengers(Location platformLocation) {
        // The set is rebuilt on every run, so an entity that steps off is no longer carried.
        passengers.clear();

        platformLocation.getWorld().getNearbyEntities(
                        platformLocation,
                        detectionRadius,
                        detectionRadius,
                        detectionRadius
                )
                .forEach(entity -> {
                    // Check if entity is standing on the platform
                    double heightDiff = Math.abs(entity.getLocation().getY() - platformLocation.getY());
                    // Only the vertical distance to the platform point is checked; horizontal
                    // reach comes from the search box alone.
                    if (heightDiff < 1.5) {
                        passengers.add(entity);
                    }
                });
    }

    private void movePassengers(Vec3 offset) {
        // The delta is taken against the offset applied on the previous tick.
        Vec3 delta = offset.subtract(lastOffset);
        lastOffset = offset;

        for (Entity passenger : passengers) {
            Location newLoc = passenger.getLocation().add(delta.x(), delta.y(), delta.z());

            if (passenger instanceof Player) {
                // Keep the player's view direction
                newLoc.setYaw(passenger.getLocation().getYaw());
                newLoc.setPitch(passenger.getLocation().getPitch());
                passenger.teleport(newLoc);
            } else {
                passenger.teleport(newLoc);
            }
        }
    }

    // Getters
    public Location getCurrentLocation() {
        // Computed from the clock on each call, so it can differ slightly from where the last run
        // moved the riders.
        if (!running) return baseLocation.clone();

        long elapsed = System.currentTimeMillis() - startTime;
        Vec3 offset = animation.getValue(elapsed);
        if (offset == null) return baseLocation.clone();

        return baseLocation.clone().add(offset.x(), offset.y(), offset.z());
    }

    public Set<Entity> getPassengers() {
        // Returns a copy, because the internal set is cleared and refilled on every run.
        return new HashSet<>(passengers);
    }

    public boolean isRunning() {
        return running;
    }

    public double getDetectionRadius() {
        return detectionRadius;
    }

    // Setters
    public void setDetectionRadius(double radius) {
        this.detectionRadius = radius;
    }

    public void setOnComplete(Consumer<MovingPlatform> onComplete) {
        this.onComplete = onComplete;
    }

    public Location getBaseLocation() {
        return baseLocation.clone();
    }

    public Animation<Vec3> getAnimation() {
        return animation;
    }
}
