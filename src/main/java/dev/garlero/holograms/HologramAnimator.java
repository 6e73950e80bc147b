/*
 * Adds lines whose text changes over time to a HologramLineManager. Each line gets its own
 * scheduler timer, which advances a counter and then runs the update callback. Lines go in through
 * addLineInternal, which does not notify, so each method runs the callback itself right after
 * adding. The timers are kept in a list so cancel can stop all of them together.
 */
package dev.garlero.holograms;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.ScheduledTask;
import dev.garlero.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.bukkit.entity.Player;

public final class HologramAnimator {
    private final LoPlugin plugin;
    private final HologramLineManager lineManager;
    private final Runnable updateCallback;
    /**
     * The timers of the animated and scrolling lines, cancelled when the hologram is removed.
     */
    private final List<ScheduledTask> tasks = new ArrayList<>();

    HologramAnimator(final LoPlugin plugin, final HologramLineManager lineManager, final Runnable updateCallback) {
        this.plugin = plugin;
        this.lineManager = lineManager;
        this.updateCallback = updateCallback;
    }

    public int addAnimatedLine(final List<String> frames, final long ticksPerFrame) {
        if (frames.isEmpty()) {
            throw new IllegalArgumentException("Frames list cannot be empty");
        }

        // The frame index sits in a one-element array so the line's function and the timer share
        // it. With three frames it cycles 0, 1, 2, 0, and every viewer sees the same frame.
        final int[] currentFrame = {0};
        final Function<Player, String> animator = player -> frames.get(currentFrame[0]);

        final int lineIndex = this.lineManager.addLineInternal(new TextLine(animator));
        this.updateCallback.run();

        // The first frame change comes after one full ticksPerFrame, the same as the period.
        this.tasks.add(Scheduler.get(this.plugin).runTimer(() -> {
            currentFrame[0] = (currentFrame[0] + 1) % frames.size();
            this.updateCallback.run();
        }, ticksPerFrame, ticksPerFrame));

        // The returned index is the line's position when it was added; removing an earlier line
        // shifts it.
        return lineIndex;
    }

    public int addScrollingLine(final String text, final int width) {
        // Text that fits within width becomes a static line. addLine notifies on its own, and the
        // new line is the last one, so its index is count minus one.
        if (text.length() <= width) {
            this.lineManager.addLine(text);
            return this.lineManager.getLineCount() - 1;
        }

        // Three trailing spaces separate the end of the text from its start when the window wraps.
        final String padded = text + "   ";
        final int[] offset = {0};

        final Function<Player, String> scroller = player -> {
            final int start = offset[0];
            final int end = start + width;

            if (end <= padded.length()) {
                return padded.substring(start, end);
            } else {
                // Wrap example: "Hello World" padded to 14 characters, with width 5 and offset 12,
                // gives the two spaces at the end plus "Hel" from the start.
                final String part1 = padded.substring(start);
                final String part2 = padded.substring(0, end - padded.length());
                return part1 + part2;
            }
        };

        final int lineIndex = this.lineManager.addLineInternal(new TextLine(scroller));
        this.updateCallback.run();

        // Scrolling speed is fixed at one character every 5 ticks, and the offset wraps at the
        // padded length.
        this.tasks.add(Scheduler.get(this.plugin).runTimer(() -> {
            offset[0] = (offset[0] + 1) % padded.length();
            this.updateCallback.run();
        }, 5L, 5L));

        return lineIndex;
    }

    /**
     * Stops every line's timer.
     */
    void cancel() {
        this.tasks.forEach(ScheduledTask::cancel);
        this.tasks.clear();
    }
}
