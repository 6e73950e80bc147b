package dev.garlero.scoreboards;

import dev.garlero.utils.color.Colors;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

/**
 * Represents an animated scoreboard title.
 *
 * <p>Cycles through a series of title frames over time to create
 * dynamic, animated scoreboard titles like loading indicators
 * or color animations.</p>
 *
 * <h2>Example Usage</h2>
 * <pre>{@code
 * // Create a pulsing title
 * AnimatedTitle title = AnimatedTitle.create()
 *     .addFrame("<red>My Server")
 *     .addFrame("<gold>My Server")
 *     .addFrame("<yellow>My Server")
 *     .addFrame("<green>My Server")
 *     .ticksPerFrame(40L); // Change frame every 2 seconds
 * }</pre>
 *
 * <h2>Integration with Sidebar</h2>
 * <pre>{@code
 * // Use with sidebar builder
 * Sidebar.builder()
 *     .title(AnimatedTitle.create()
 *         .addFrame("<gold>⚡ <white>Server <gold>⚡")
 *         .addFrame("<gold>✦ <white>Server <gold>✦")
 *         .ticksPerFrame(20)
 *         .nextFrame()) // Get current frame
 *     .show(player);
 * }</pre>
 *
 * @see Sidebar
 */
public class AnimatedTitle {
    /**
     * Frames play in the order they were added.
     */
    private final List<Component> frames = new ArrayList<>();
    /**
     * Always a valid index while frames is non-empty. It wraps back to 0 after the last frame.
     */
    private int currentFrame = 0;
    /**
     * Stored and returned only. Nothing in this class waits on it.
     */
    private long ticksPerFrame = 20L;

    private AnimatedTitle() {}

    /**
     * Creates a new animated title builder.
     *
     * @return a new AnimatedTitle instance
     */
    public static AnimatedTitle create() {
        return new AnimatedTitle();
    }

    /**
     * Adds a frame to the animation.
     *
     * <p>Colors and formatting are parsed using the {@link Colors} utility.</p>
     *
     * @param frame the frame content
     * @return this AnimatedTitle for chaining
     */
    public AnimatedTitle addFrame(String frame) {
        frames.add(Colors.parse(frame));
        return this;
    }

    /**
     * Adds a frame from a Component.
     *
     * @param frame the frame component
     * @return this AnimatedTitle for chaining
     */
    public AnimatedTitle addFrame(Component frame) {
        frames.add(frame);
        return this;
    }

    /**
     * Sets how many ticks each frame displays.
     *
     * @param ticks number of ticks per frame (20 ticks = 1 second)
     * @return this AnimatedTitle for chaining
     */
    public AnimatedTitle ticksPerFrame(long ticks) {
        // Any value is accepted, including zero and negative values.
        this.ticksPerFrame = ticks;
        return this;
    }

    /**
     * Gets the next frame in the animation.
     *
     * <p>Automatically cycles back to the first frame after the last.</p>
     *
     * @return the next title frame, or empty if no frames exist
     */
    public Component nextFrame() {
        // With no frames there is nothing to index, so the index stays untouched.
        if (frames.isEmpty()) return Component.empty();
        var frame = frames.get(currentFrame);
        // The modulo wraps the index. With 3 frames, calls return frames 0, 1, 2, 0, and so on.
        // The size is read again on every call, so frames added later join the cycle.
        currentFrame = (currentFrame + 1) % frames.size();
        return frame;
    }

    /**
     * Returns the ticks per frame.
     *
     * @return ticks per frame
     */
    public long getTicksPerFrame() {
        return ticksPerFrame;
    }

    /**
     * Resets the animation to the first frame.
     */
    public void reset() {
        currentFrame = 0;
    }
}
