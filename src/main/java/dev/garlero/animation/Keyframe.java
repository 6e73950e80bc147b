/*
 * Pairs a time with a value and the easing that Animation applies to the segment ending at this
 * keyframe, and supplies that easing math for doubles and, component by component, for Vec3.
 */
package dev.garlero.animation;

import dev.garlero.physics.Vec3;

/**
 * Represents a keyframe in an animation.
 * Supports different types of values and interpolation methods.
 *
 * @param <T> The type of value this keyframe holds
 */
public class Keyframe<T> {

    private final long time; // in milliseconds
    private final T value;
    private final Interpolation interpolation;

    public Keyframe(long time, T value, Interpolation interpolation) {
        this.time = time;
        this.value = value;
        this.interpolation = interpolation;
    }

    public static <T> Keyframe<T> of(long time, T value) {
        return new Keyframe<>(time, value, Interpolation.LINEAR);
    }

    public static <T> Keyframe<T> of(long time, T value, Interpolation interpolation) {
        return new Keyframe<>(time, value, interpolation);
    }

    public enum Interpolation {
        LINEAR,
        EASE_IN,
        EASE_OUT,
        EASE_IN_OUT,
        STEP
    }

    /**
     * Interpolates between two values based on progress (0.0 to 1.0).
     */
    public static double interpolate(double from, double to, double progress, Interpolation interpolation) {
        // Each case maps progress to an eased fraction t and returns from + (to - from) * t. At
        // progress 0.5, EASE_IN gives t = 0.25 and EASE_OUT gives 0.75.
        return switch (interpolation) {
            case LINEAR -> from + (to - from) * progress;
            case EASE_IN -> from + (to - from) * (progress * progress);
            case EASE_OUT -> {
                double t = 1 - (1 - progress) * (1 - progress);
                yield from + (to - from) * t;
            }
            case EASE_IN_OUT -> {
                // Two quadratic halves meet at 0.5: progress 0.25 gives 0.125, and progress 0.75
                // gives 1 - 0.25 / 2 = 0.875.
                double t = progress < 0.5
                        ? 2 * progress * progress
                        : 1 - Math.pow(-2 * progress + 2, 2) / 2;
                yield from + (to - from) * t;
            }
            // Holds from for any progress below 1.0 and jumps to to only at exactly 1.0.
            case STEP -> from + (to - from) * (progress < 1.0 ? 0.0 : 1.0);
        };
    }

    /**
     * Interpolates between two Vec3 values.
     */
    public static Vec3 interpolate(Vec3 from, Vec3 to, double progress, Interpolation interpolation) {
        // Each axis is eased on its own with the same progress and mode.
        double x = interpolate(from.x(), to.x(), progress, interpolation);
        double y = interpolate(from.y(), to.y(), progress, interpolation);
        double z = interpolate(from.z(), to.z(), progress, interpolation);
        return new Vec3(x, y, z);
    }

    public long getTime() {
        return time;
    }

    public T getValue() {
        return value;
    }

    public Interpolation getInterpolation() {
        return interpolation;
    }
}
