package dev.garlero.particles;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * Generates geometric particle patterns (circles, helixes, spheres, etc.)
 * around a center point.
 */
public class ParticlePattern {

    private ParticlePattern() {}

    /**
     * Generates a 2D circle of particle locations in the XZ plane.
     *
     * @param center    center of the circle
     * @param radius    radius of the circle (must be positive)
     * @param points    number of points to generate (must be positive)
     * @return a list of locations forming the circle
     * @throws IllegalArgumentException if radius or points is not positive
     */
    public static List<Location> circle(Location center, double radius, int points) {
        if (radius <= 0) {
            throw new IllegalArgumentException("Radius must be positive, got: " + radius);
        }
        if (points <= 0) {
            throw new IllegalArgumentException("Points must be positive, got: " + points);
        }

        List<Location> locations = new ArrayList<>(points);
        // Angle 2*pi is never reached, so the start point is not repeated. With 4 points the
        // angles are 0, 90, 180 and 270 degrees.
        double increment = 2 * Math.PI / points;

        for (int i = 0; i < points; i++) {
            // Point 0 always sits at +X from the center, at the center's Y.
            double angle = i * increment;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            locations.add(center.clone().add(x, 0, z));
        }

        return locations;
    }

    /**
     * Generates a filled circle (disc) of particle locations using
     * random distribution within the circle.
     *
     * @param center    center of the circle
     * @param radius    radius of the circle
     * @param points    total number of particles to scatter
     * @return a list of locations filling the circle
     */
    public static List<Location> filledCircle(Location center, double radius, int points) {
        if (radius <= 0) {
            throw new IllegalArgumentException("Radius must be positive, got: " + radius);
        }
        if (points <= 0) {
            throw new IllegalArgumentException("Points must be positive, got: " + points);
        }

        List<Location> locations = new ArrayList<>(points);
        ThreadLocalRandom rng = ThreadLocalRandom.current();

        for (int i = 0; i < points; i++) {
            // The square root of the random value spreads points evenly over the area. A plain
            // random radius would crowd them toward the center.
            double r = radius * Math.sqrt(rng.nextDouble());
            double angle = rng.nextDouble() * 2 * Math.PI;
            double x = r * Math.cos(angle);
            double z = r * Math.sin(angle);
            locations.add(center.clone().add(x, 0, z));
        }

        return locations;
    }

    /**
     * Generates a 3D sphere (hollow) of particle locations.
     * Points are distributed using a spherical coordinate algorithm.
     *
     * @param center    center of the sphere
     * @param radius    radius of the sphere
     * @param points    number of latitude divisions (longitude is 2x this)
     * @return a list of locations forming the sphere surface
     * @throws IllegalArgumentException if radius or points is not positive
     */
    public static List<Location> sphere(Location center, double radius, int points) {
        if (radius <= 0) {
            throw new IllegalArgumentException("Radius must be positive, got: " + radius);
        }
        if (points <= 0) {
            throw new IllegalArgumentException("Points must be positive, got: " + points);
        }

        // No capacity is given because the result holds (points + 1) * 2 * points entries. With 10
        // that is 220.
        List<Location> locations = new ArrayList<>();
        double increment = Math.PI / points;

        // Inclusive bound, so both poles are present. At i = 0 and i = points the ring radius is
        // 0, and all 2 * points entries of that ring share one spot.
        for (int i = 0; i <= points; i++) {
            double y = radius * Math.cos(i * increment);
            double circleRadius = radius * Math.sin(i * increment);

            // Each latitude ring has twice as many longitude steps as there are latitude
            // divisions.
            for (int j = 0; j < points * 2; j++) {
                double angle = 2 * Math.PI * j / (points * 2);
                double x = circleRadius * Math.cos(angle);
                double z = circleRadius * Math.sin(angle);
                locations.add(center.clone().add(x, y, z));
            }
        }

        return locations;
    }

    /**
     * Generates a filled sphere (ball) of particle locations using
     * random distribution within the sphere.
     *
     * @param center    center of the sphere
     * @param radius    radius of the sphere
     * @param points    total number of particles to scatter
     * @return a list of locations filling the sphere
     */
    public static List<Location> filledSphere(Location center, double radius, int points) {
        if (radius <= 0) {
            throw new IllegalArgumentException("Radius must be positive, got: " + radius);
        }
        if (points <= 0) {
            throw new IllegalArgumentException("Points must be positive, got: " + points);
        }

        List<Location> locations = new ArrayList<>(points);
        ThreadLocalRandom rng = ThreadLocalRandom.current();

        for (int i = 0; i < points; i++) {
            // Cube root of the radius plus acos for the polar angle spread points evenly through
            // the volume instead of clustering at the center and poles.
            double r = radius * Math.cbrt(rng.nextDouble());
            double theta = Math.acos(1 - 2 * rng.nextDouble());
            double phi = rng.nextDouble() * 2 * Math.PI;
            double x = r * Math.sin(theta) * Math.cos(phi);
            double y = r * Math.cos(theta);
            double z = r * Math.sin(theta) * Math.sin(phi);
            locations.add(center.clone().add(x, y, z));
        }

        return locations;
    }

    /**
     * Generates a line of particle locations between two points.
     *
     * @param start     starting point
     * @param end       ending point
     * @param points    number of points to interpolate (must be positive)
     * @return a list of locations forming the line
     * @throws IllegalArgumentException if points is not positive
     */
    public static List<Location> line(Location start, Location end, int points) {
        if (points <= 0) {
            throw new IllegalArgumentException("Points must be positive, got: " + points);
        }

        // points + 1 entries, because both ends are included. With 4 points from 0 to 8, the
        // positions are 0, 2, 4, 6 and 8.
        List<Location> locations = new ArrayList<>(points + 1);
        Vector direction = end.toVector().subtract(start.toVector());
        double length = direction.length();
        // A zero-length vector cannot be normalized
        if (length > 0) direction.normalize();
        // For start equal to end, length and step are 0, so every entry is a copy of start.
        double step = length / points;

        for (int i = 0; i <= points; i++) {
            Vector point = direction.clone().multiply(step * i);
            locations.add(start.clone().add(point));
        }

        return locations;
    }

    /**
     * Generates a single helix of particle locations making one full
     * rotation while rising on the Y-axis.
     *
     * @param center    center of the helix (bottom)
     * @param radius    radius of the helix
     * @param height    total height of the helix
     * @param points    number of points for the rotation
     * @return a list of locations forming the helix
     */
    public static List<Location> helix(Location center, double radius, double height, int points) {
        // With 0 points the loop never runs and the list is empty. A negative count makes the
        // ArrayList constructor throw.
        List<Location> locations = new ArrayList<>(points);
        double angleIncrement = 2 * Math.PI / points;
        // The top is never reached. The last point sits at (points - 1) / points of the height,
        // for example 9/10 with 10 points.
        double yIncrement = height / points;

        for (int i = 0; i < points; i++) {
            double angle = i * angleIncrement;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            double y = i * yIncrement;
            locations.add(center.clone().add(x, y, z));
        }

        return locations;
    }

    /**
     * Generates a double-helix (DNA) pattern.
     *
     * @param center    center of the helix (bottom)
     * @param radius    radius of the helix
     * @param height    total height
     * @param points    points per rotation
     * @return a list of locations forming the double helix
     */
    public static List<Location> doubleHelix(Location center, double radius, double height, int points) {
        // Entries alternate strand A and strand B at the same height. With pointsPerTick 2,
        // ParticleAnimation emits one pair per frame.
        List<Location> locations = new ArrayList<>(points * 2);
        double angleIncrement = 2 * Math.PI / points;
        double yIncrement = height / points;

        for (int i = 0; i < points; i++) {
            double angle = i * angleIncrement;
            double y = i * yIncrement;

            // First strand
            double xA = radius * Math.cos(angle);
            double zA = radius * Math.sin(angle);
            locations.add(center.clone().add(xA, y, zA));

            // Second strand (180 out of phase)
            double xB = radius * Math.cos(angle + Math.PI);
            double zB = radius * Math.sin(angle + Math.PI);
            locations.add(center.clone().add(xB, y, zB));
        }

        return locations;
    }

    /**
     * Generates a spiral of particle locations with a constant radius
     * and a configurable number of rotations.
     *
     * @param center    center of the spiral
     * @param radius    radius of the spiral
     * @param rotations number of full rotations
     * @param height    total height
     * @param points    total number of points
     * @return a list of locations forming the spiral
     */
    public static List<Location> spiral(Location center, double radius, int rotations,
                                        double height, int points) {
        List<Location> locations = new ArrayList<>(points);
        double totalAngle = 2 * Math.PI * rotations;
        // The angle is spread across all points, not per rotation. With 2 rotations and 40 points,
        // there are 20 points per turn.
        double angleIncrement = totalAngle / points;
        double yIncrement = height / points;

        for (int i = 0; i < points; i++) {
            double angle = i * angleIncrement;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            double y = i * yIncrement;
            locations.add(center.clone().add(x, y, z));
        }

        return locations;
    }

    /**
     * Generates a vortex pattern: a spiral whose radius changes linearly
     * from the start radius to the end radius over four rotations.
     *
     * @param center     center of the vortex
     * @param startRadius starting radius
     * @param endRadius   ending radius
     * @param height     total height
     * @param points     total number of points
     * @return a list of locations forming the vortex
     */
    public static List<Location> vortex(Location center, double startRadius, double endRadius,
                                        double height, int points) {
        List<Location> locations = new ArrayList<>(points);
        // points / 4.0 points make up each turn, so points in total make four turns. With 40
        // points, each turn has 10 points.
        double angleIncrement = 2 * Math.PI / (points / 4.0);
        double yIncrement = height / points;

        for (int i = 0; i < points; i++) {
            // t runs from 0 up to just below 1, so the last point's radius stops short of
            // endRadius.
            double t = (double) i / points;
            double radius = startRadius + (endRadius - startRadius) * t;
            double angle = i * angleIncrement;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            double y = i * yIncrement;
            locations.add(center.clone().add(x, y, z));
        }

        return locations;
    }

    /**
     * Generates a cube (box) of particle locations forming the edges.
     *
     * @param center    center of the cube
     * @param size      full side length of the cube
     * @param pointsPerEdge number of segments per edge
     * @return a list of locations forming the cube edges
     */
    public static List<Location> cube(Location center, double size, int pointsPerEdge) {
        List<Location> locations = new ArrayList<>();
        double half = size / 2;
        // Each edge has pointsPerEdge + 1 positions, counting both corners.
        double step = size / pointsPerEdge;

        // Edges of the top and bottom faces
        for (int i = 0; i <= pointsPerEdge; i++) {
            for (int j = 0; j <= pointsPerEdge; j++) {
                double x = -half + i * step;
                double z = -half + j * step;

                // Only grid cells on the border are kept, which leaves the square outline of each
                // face without its interior.
                if (i == 0 || i == pointsPerEdge || j == 0 || j == pointsPerEdge) {
                    // Bottom face
                    locations.add(center.clone().add(x, -half, z));
                    // Top face
                    locations.add(center.clone().add(x, half, z));
                }
            }
        }

        // Vertical edges
        for (int i = 1; i < pointsPerEdge; i++) {
            double y = -half + i * step;
            locations.add(center.clone().add(-half, y, -half));
            locations.add(center.clone().add(half, y, -half));
            locations.add(center.clone().add(-half, y, half));
            locations.add(center.clone().add(half, y, half));
        }

        return locations;
    }

    /**
     * Generates a star pattern.
     *
     * @param center    center of the star
     * @param radius    outer radius
     * @param starPoints number of star points (5, 6, 8, etc.)
     * @return a list of locations forming the star outline
     */
    public static List<Location> star(Location center, double radius, int starPoints) {
        List<Location> locations = new ArrayList<>(starPoints * 2);
        // The inner vertices sit at 0.4 of the outer radius.
        double innerRadius = radius * 0.4;
        // The star has 2 * starPoints vertices spaced pi / starPoints apart. With 5 points that is
        // 10 vertices, 36 degrees apart.
        double increment = Math.PI / starPoints;

        for (int i = 0; i < starPoints * 2; i++) {
            double angle = i * increment;
            // Even indices are outer tips and odd indices are inner notches, and vertex 0 is a tip
            // on +X.
            double r = (i % 2 == 0) ? radius : innerRadius;
            double x = r * Math.cos(angle);
            double z = r * Math.sin(angle);
            locations.add(center.clone().add(x, 0, z));
        }

        return locations;
    }
}
