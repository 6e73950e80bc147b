/*
 * Draws boxes, lines, points and three-circle spheres in dust particles for one player. Each
 * public draw method checks the static enabled flag, null-checks its arguments and hands a drawing
 * closure to redraw. redraw runs the closure at once, then again on a repeating scheduler task
 * until the duration runs out or the player goes offline. drawAABB builds its box from twelve
 * drawLine calls, so one box runs twelve separate timers.
 */
package dev.garlero.debug;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;

import java.time.Duration;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Static helpers that draw with dust particles seen only by the given player. A drawing is
 * redrawn until its duration has passed.
 */
public final class DebugRenderer {

    /**
     * Ticks between two redraws of a drawing.
     */
    private static final long REDRAW_TICKS = 10L;

    /**
     * Checked only when a drawing starts, so drawings already scheduled keep redrawing after
     * setEnabled(false); while disabled, the null checks are skipped as well.
     */
    private static boolean enabled = true;

    private DebugRenderer() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebugRenderer.enabled = enabled;
    }

    public static void drawAABB(Player player, Location min, Location max, Color color, Duration duration) {
        if (!enabled) return;
        Objects.requireNonNull(player, "player cannot be null");
        Objects.requireNonNull(min, "min cannot be null");
        Objects.requireNonNull(max, "max cannot be null");
        Objects.requireNonNull(color, "color cannot be null");
        Objects.requireNonNull(duration, "duration cannot be null");

        // Draw 12 edges of the box
        drawLine(player, min, new Location(min.getWorld(), max.getX(), min.getY(), min.getZ()), color, duration);
        drawLine(player, min, new Location(min.getWorld(), min.getX(), max.getY(), min.getZ()), color, duration);
        drawLine(player, min, new Location(min.getWorld(), min.getX(), min.getY(), max.getZ()), color, duration);

        // These are the three edges that meet at max, each ending at a corner that takes min's
        // value on one axis.
        drawLine(player, max, new Location(max.getWorld(), min.getX(), max.getY(), max.getZ()), color, duration);
        drawLine(player, max, new Location(max.getWorld(), max.getX(), min.getY(), max.getZ()), color, duration);
        drawLine(player, max, new Location(max.getWorld(), max.getX(), max.getY(), min.getZ()), color, duration);

        // The remaining six corners: corners 1 to 3 have min's Y and corners 4 to 6 have max's Y.
        // They form the six edges that touch neither min nor max.
        Location corner1 = new Location(min.getWorld(), max.getX(), min.getY(), min.getZ());
        Location corner2 = new Location(min.getWorld(), max.getX(), min.getY(), max.getZ());
        Location corner3 = new Location(min.getWorld(), min.getX(), min.getY(), max.getZ());
        Location corner4 = new Location(min.getWorld(), min.getX(), max.getY(), min.getZ());
        Location corner5 = new Location(min.getWorld(), max.getX(), max.getY(), min.getZ());
        Location corner6 = new Location(min.getWorld(), min.getX(), max.getY(), max.getZ());

        drawLine(player, corner1, corner2, color, duration);
        drawLine(player, corner2, corner3, color, duration);

        drawLine(player, corner4, corner5, color, duration);
        drawLine(player, corner4, corner6, color, duration);

        // These are the two vertical edges that touch neither min nor max: one at max X and min Z,
        // one at min X and max Z.
        drawLine(player, corner1, corner5, color, duration);
        drawLine(player, corner3, corner6, color, duration);
    }

    public static void drawLine(Player player, Location start, Location end, Color color, Duration duration) {
        if (!enabled) return;
        Objects.requireNonNull(player, "player cannot be null");
        Objects.requireNonNull(start, "start cannot be null");
        Objects.requireNonNull(end, "end cannot be null");
        Objects.requireNonNull(color, "color cannot be null");
        Objects.requireNonNull(duration, "duration cannot be null");

        redraw(player, duration, () -> {
            // Calculate points along the line
            double distance = start.distance(end);
            int points = (int) (distance * 10); // 10 particles per block

            for (int i = 0; i <= points; i++) {
                // A zero-length line gives points 0, so t stays 0 and a single particle is drawn
                // at start instead of dividing by zero.
                double t = points == 0 ? 0.0 : (double) i / points;
                Location point = start.clone().add(
                    (end.getX() - start.getX()) * t,
                    (end.getY() - start.getY()) * t,
                    (end.getZ() - start.getZ()) * t
                );
                spawnParticle(player, point, color);
            }
        });
    }

    public static void drawPoint(Player player, Location location, Color color, Duration duration) {
        if (!enabled) return;
        Objects.requireNonNull(player, "player cannot be null");
        Objects.requireNonNull(location, "location cannot be null");
        Objects.requireNonNull(color, "color cannot be null");
        Objects.requireNonNull(duration, "duration cannot be null");

        redraw(player, duration, () -> spawnParticle(player, location, color));
    }

    public static void drawSphere(Player player, Location center, double radius, Color color, Duration duration) {
        if (!enabled) return;
        Objects.requireNonNull(player, "player cannot be null");
        Objects.requireNonNull(center, "center cannot be null");
        Objects.requireNonNull(color, "color cannot be null");
        Objects.requireNonNull(duration, "duration cannot be null");

        redraw(player, duration, () -> {
            // Fifty points per block of radius; a radius below 0.02 truncates to 0, and the loop
            // then draws nothing.
            int points = (int) (radius * 50);
            // The angle step covers one full turn; radius 1 gives 50 points about 0.126 radians
            // apart.
            double increment = 2 * Math.PI / points;

            // All three circles share the angle, so each iteration places one matching point on
            // each circle, three particles per step.
            for (int i = 0; i < points; i++) {
                double angle = i * increment;
                double x = radius * Math.cos(angle);
                double z = radius * Math.sin(angle);

                // XZ plane
                Location point = center.clone().add(x, 0, z);
                spawnParticle(player, point, color);

                // XY plane (vertical)
                point = center.clone().add(x, radius * Math.sin(angle), 0);
                spawnParticle(player, point, color);

                // YZ plane
                point = center.clone().add(0, radius * Math.cos(angle), z);
                spawnParticle(player, point, color);
            }
        });
    }

    /**
     * Draws now, then every REDRAW_TICKS ticks while the duration has not passed, on a timer of
     * the first LoPlugin as ActionBar's timed send does. For example, 1 second (20 ticks) draws at
     * ticks 0 and 10, and the timer is cancelled at 20.
     */
    private static void redraw(Player player, Duration duration, Runnable draw) {
        draw.run();
        Plugin plugin = LoPlugin.first().orElseThrow();
        // Single-element arrays let the lambda change the counter and reach its own task handle.
        long[] remaining = {duration.toMillis() / 50 - REDRAW_TICKS};
        ScheduledTask[] task = new ScheduledTask[1];
        task[0] = Scheduler.get(plugin).runTimer(() -> {
            // A player who has gone offline ends the drawing on this run, just as a used-up
            // duration does.
            if (remaining[0] > 0 && player.isOnline()) {
                draw.run();
                remaining[0] -= REDRAW_TICKS;
            } else if (task[0] != null) {
                task[0].cancel();
            }
        }, REDRAW_TICKS, REDRAW_TICKS);
    }

    private static void spawnParticle(Player player, Location location, Color color) {
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.0f);
        // One particle, with no offset spread, zero extra and dust size 1.0.
        player.spawnParticle(Particle.DUST, location, 1, 0, 0, 0, 0, dust);
    }
}
