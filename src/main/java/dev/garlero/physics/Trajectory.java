package dev.garlero.physics;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;

/**
 * Calculadora de trayectorias usando ecuaciones físicas.
 * 
 * <pre>{@code
 * // Calcular trayectoria de proyectil
 * Trajectory calc = Trajectory.parabolic(origin, velocity, gravity);
 * 
 * // Obtener posicion en tiempo t
 * Vec3 pos = calc.getPosition(1.5);
 * 
 * // Visualizar trayectoria
 * calc.visualize(world, Particle.FLAME, 20);
 * 
 * // Trayectoria lineal
 * Trajectory.linear(from, to, speed)
 * 
 * // Trayectoria con curva (Bezier)
 * Trajectory.bezier(List.of(start, control1, control2, end))
 * }</pre>
 */
public sealed interface Trajectory permits ParabolicTrajectory, LinearTrajectory, BezierTrajectory {
    
    /**
     * Crea una trayectoria parabolica (proyectil).
     */
    static Trajectory parabolic(Vec3 start, Vec3 velocity, double gravity) {
        // The sealed permits list makes these three records the only implementations.
        return new ParabolicTrajectory(start, velocity, gravity);
    }
    
    /**
     * Crea una trayectoria lineal.
     */
    static Trajectory linear(Vec3 from, Vec3 to, double speed) {
        return new LinearTrajectory(from, to, speed);
    }
    
    /**
     * Crea una trayectoria curva (Bezier) a partir de sus puntos de control.
     */
    static Trajectory bezier(List<Vec3> controlPoints) {
        // The list is kept as passed; changes to it afterwards change the curve.
        return new BezierTrajectory(controlPoints);
    }
    
    /**
     * Obtiene la posición en un tiempo dado.
     */
    Vec3 getPosition(double t);
    
    /**
     * Obtiene la velocidad en un tiempo dado.
     */
    Vec3 getVelocity(double t);
    
    /**
     * Calcula la longitud de la trayectoria.
     */
    double getLength();
    
    /**
     * Obtiene múltiples puntos de la trayectoria.
     */
    default List<Vec3> sample(int samples) {
        // t runs from 0 to 1 inclusive; samples = 5 gives 0, 0.25, 0.5, 0.75 and 1. With samples =
        // 1, t is 0, the start; 0 returns an empty list.
        List<Vec3> points = new ArrayList<>(samples);
        for (int i = 0; i < samples; i++) {
            double t = samples > 1 ? (double) i / (samples - 1) : 0;
            points.add(getPosition(t));
        }
        return points;
    }
    
    /**
     * Visualiza la trayectoria con partículas.
     */
    default void visualize(World world, Particle particle, int samples) {
        sample(samples).forEach(pos -> {
            Location loc = pos.toLocation(world);
            // One particle per point, with no spread and zero extra speed.
            world.spawnParticle(particle, loc, 1, 0, 0, 0, 0);
        });
    }
}
