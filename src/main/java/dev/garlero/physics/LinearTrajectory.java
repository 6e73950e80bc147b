/*
 * A straight segment between two points: position interpolates by t, while velocity is constant,
 * the direction scaled to the given speed.
 */
package dev.garlero.physics;

record LinearTrajectory(Vec3 from, Vec3 to, double speed) implements Trajectory {
    
    @Override
    public Vec3 getPosition(double t) {
        return from.lerp(to, t);
    }
    
    @Override
    public Vec3 getVelocity(double t) {
        return to.subtract(from).normalize().multiply(speed);
    }
    
    @Override
    public double getLength() {
        return from.distance(to);
    }
}
