/*
 * Evaluates a Bezier curve for t from 0 to 1 by repeated interpolation between control points;
 * velocity and length are approximated numerically.
 */
package dev.garlero.physics;

import java.util.ArrayList;
import java.util.List;

record BezierTrajectory(List<Vec3> controlPoints) implements Trajectory {
    
    @Override
    public Vec3 getPosition(double t) {
        // Two points make a straight segment, so one lerp gives the result without copying the
        // list.
        if (controlPoints.size() == 2) {
            return controlPoints.get(0).lerp(controlPoints.get(1), t);
        }
        
        // De Casteljau's algorithm
        List<Vec3> points = new ArrayList<>(controlPoints);
        // Each pass turns n points into n-1 interpolated ones; four control points leave 3, then
        // 2, then 1, which is the point on the curve.
        while (points.size() > 1) {
            List<Vec3> next = new ArrayList<>();
            for (int i = 0; i < points.size() - 1; i++) {
                next.add(points.get(i).lerp(points.get(i + 1), t));
            }
            points = next;
        }
        return points.get(0);
    }
    
    @Override
    public Vec3 getVelocity(double t) {
        // Numerical differentiation
        double dt = 0.001;
        Vec3 p1 = getPosition(t);
        Vec3 p2 = getPosition(t + dt);
        return p2.subtract(p1).divide(dt);
    }
    
    @Override
    public double getLength() {
        // Numerical integration
        double length = 0;
        Vec3 prev = getPosition(0);
        for (int i = 1; i <= 100; i++) {
            Vec3 curr = getPosition(i / 100.0);
            length += prev.distance(curr);
            prev = curr;
        }
        return length;
    }
}
