// Stand-in for the Bukkit API (no registry serves it): a mutable 3D vector.
package org.bukkit.util;

public class Vector implements Cloneable {
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vector subtract(Vector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public Vector normalize() { return multiply(1 / length()); }

    @Override
    public Vector clone() { return new Vector(x, y, z); }

    @Override
    public boolean equals(Object o) {
        // Components must match exactly here, while Bukkit's Vector counts components within 1e-6
        // of each other as equal.
        return o instanceof Vector v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z); }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
