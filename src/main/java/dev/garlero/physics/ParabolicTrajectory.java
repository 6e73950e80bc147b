/*
 * Models projectile motion with gravity pulling down the y axis; position and velocity follow
 * closed-form kinematics at time t.
 */
package dev.garlero.physics;

record ParabolicTrajectory(Vec3 start, Vec3 velocity, double gravity) implements Trajectory {
    
    @Override
    public Vec3 getPosition(double t) {
        double x = start.x() + velocity.x() * t;
        double y = start.y() + velocity.y() * t - 0.5 * gravity * t * t;
        double z = start.z() + velocity.z() * t;
        return new Vec3(x, y, z);
    }
    
    @Override
    public Vec3 getVelocity(double t) {
        return new Vec3(velocity.x(), velocity.y() - gravity * t, velocity.z());
    }
    
    @Override
    public double getLength() {
        // Aproximación numérica
        double length = 0;
        Vec3 prev = getPosition(0);
        // Sums 100 chord lengths for t from 0 to 1, so the result is the path covered in one time
        // unit, not the whole flight.
        for (int i = 1; i <= 100; i++) {
            Vec3 curr = getPosition(i / 100.0);
            length += prev.distance(curr);
            prev = curr;
        }
        return length;
    }
}
