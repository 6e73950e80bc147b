/*
 * Holds a time-sorted list of keyframes and answers what value the animation has at a given time.
 * The builder collects keyframes in any order along with a loop flag. The constructor copies and
 * sorts them and takes the last keyframe's time as the duration. getValue wraps looping time,
 * finds the pair of keyframes around it, and clamps outside that range. Otherwise it passes a 0 to
 * 1 progress to Keyframe's interpolation helpers, which handle numbers and Vec3; other value types
 * jump from one frame to the next.
 */
package dev.garlero.animation;

import dev.garlero.physics.Vec3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Represents an animation with multiple keyframes.
 * Supports interpolation between keyframes and looping.
 *
 * @param <T> The type of value being animated (e.g., Vec3, Double)
 */
public class Animation<T> {

    private final List<Keyframe<T>> keyframes;
    private final boolean loop;
    private final long duration;

    private Animation(List<Keyframe<T>> keyframes, boolean loop) {
        // Copies the builder's list, so keyframes added to the builder after build do not change
        // this animation.
        this.keyframes = new ArrayList<>(keyframes);
        // List.sort is stable, so keyframes with equal times keep the order they were added in.
        this.keyframes.sort(Comparator.comparingLong(Keyframe::getTime));
        this.loop = loop;
        // Duration counts from time 0, not from the first keyframe: frames at 500 and 2000 give a
        // duration of 2000.
        this.duration = this.keyframes.isEmpty() ? 0 : this.keyframes.get(this.keyframes.size() - 1).getTime();
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /**
     * Gets the interpolated value at a specific time in the animation.
     */
    public T getValue(long time) {
        if (keyframes.isEmpty()) return null;

        // Handle looping
        if (loop && duration > 0 && time > duration) {
            // Only times past the end wrap. With duration 4000, time 5000 becomes 1000, while time
            // 4000 itself stays and yields the last frame.
            time = time % duration;
        }

        // Find surrounding keyframes
        Keyframe<T> before = keyframes.get(0);
        Keyframe<T> after = keyframes.get(keyframes.size() - 1);

        // The first pair whose range holds the time wins. If none does, before and after stay the
        // first and last frames, and the clamps below return one of them.
        for (int i = 0; i < keyframes.size() - 1; i++) {
            if (time >= keyframes.get(i).getTime() && time <= keyframes.get(i + 1).getTime()) {
                before = keyframes.get(i);
                after = keyframes.get(i + 1);
                break;
            }
        }

        // If before the first frame
        if (time <= before.getTime()) {
            return before.getValue();
        }

        // If after the last frame
        if (time >= after.getTime()) {
            return after.getValue();
        }

        // Interpolate between frames
        double progress = (double) (time - before.getTime()) / (after.getTime() - before.getTime());
        return interpolate(before.getValue(), after.getValue(), progress, after.getInterpolation());
    }

    @SuppressWarnings("unchecked")
    private T interpolate(T from, T to, double progress, Keyframe.Interpolation interpolation) {
        if (from instanceof Number && to instanceof Number) {
            double result = Keyframe.interpolate(
                    ((Number) from).doubleValue(),
                    ((Number) to).doubleValue(),
                    progress,
                    interpolation
            );
            return (T) Double.valueOf(result);
        }

        if (from instanceof Vec3 && to instanceof Vec3) {
            return (T) Keyframe.interpolate((Vec3) from, (Vec3) to, progress, interpolation);
        }

        // For other types, return the appropriate keyframe value
        return progress < 1.0 ? from : to;
    }

    public List<Keyframe<T>> getKeyframes() {
        return new ArrayList<>(keyframes);
    }

    public boolean isLoop() {
        return loop;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder<T> {
        private final List<Keyframe<T>> keyframes = new ArrayList<>();
        private boolean loop = false;

        public Builder<T> addKeyframe(long time, T value) {
            keyframes.add(Keyframe.of(time, value));
            return this;
        }

        public Builder<T> addKeyframe(long time, T value, Keyframe.Interpolation interpolation) {
            keyframes.add(Keyframe.of(time, value, interpolation));
            return this;
        }

        public Builder<T> loop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Animation<T> build() {
            return new Animation<>(keyframes, loop);
        }
    }
}
