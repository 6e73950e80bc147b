/*
 * Each operation returns a new record, so a Vec3 can be shared and used as a map key. toLocation
 * places the vector in a Bukkit world with zero yaw and pitch.
 */
package dev.garlero.physics;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Immutable 3D vector. Equality is by value; -0.0 is stored as 0.0, so a rotated position keys the
 * same map entry as the unrotated one.
 */
public record Vec3(double x, double y, double z) {

    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    /**
     * Every construction runs through here, including the arithmetic below, so no stored component
     * is -0.0. For example, multiply(-1) on (0, 2, 0) gives (0, -2, 0), which equals a plainly
     * built (0, -2, 0).
     */
    public Vec3 {
        // Adding 0.0 turns -0.0 into 0.0 and leaves every other value unchanged.
        x += 0.0;
        y += 0.0;
        z += 0.0;
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public Vec3 multiply(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public Vec3 divide(double divisor) {
        return new Vec3(x / divisor, y / divisor, z / divisor);
    }

    /** The unit vector in this direction; the zero vector gives NaN components. */
    public Vec3 normalize() {
        return divide(Math.sqrt(x * x + y * y + z * z));
    }

    /** The point a fraction t of the way from this to other. */
    public Vec3 lerp(Vec3 other, double t) {
        // t is not clamped. With t = 0 the result is this and with t = 1 it is other, while t = 2
        // extrapolates past other. For example, (0,0,0) toward (10,0,0) at 0.5 gives (5,0,0).
        return new Vec3(x + (other.x - x) * t, y + (other.y - y) * t, z + (other.z - z) * t);
    }

    public double distance(Vec3 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }
}
