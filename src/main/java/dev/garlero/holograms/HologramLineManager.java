/*
 * Holds a hologram's ordered lines and runs an update callback after every public change.
 * addLineInternal is the exception: it appends without notifying and returns the new index,
 * leaving the caller to refresh. Index-based methods check bounds first and throw
 * IndexOutOfBoundsException before anything changes.
 */
package dev.garlero.holograms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class HologramLineManager {
    private final List<HologramLine> lines;
    private final Runnable updateCallback;

    HologramLineManager(final List<HologramLine> lines, final Runnable updateCallback) {
        // The given list is copied, so the caller's list and this one change independently.
        this.lines = new ArrayList<>(lines);
        this.updateCallback = updateCallback;
    }

    public void updateLine(final int index, final String content) {
        this.validateLineIndex(index);
        // Replacing any line, including an item or empty one, turns it into a text line.
        this.lines.set(index, new TextLine(content));
        this.notifyUpdate();
    }

    public void updateLine(final int index, final Function<Player, String> content) {
        this.validateLineIndex(index);
        this.lines.set(index, new TextLine(content));
        this.notifyUpdate();
    }

    public void addLine(final String content) {
        this.lines.add(new TextLine(content));
        this.notifyUpdate();
    }

    public void addLine(final Function<Player, String> content) {
        this.lines.add(new TextLine(content));
        this.notifyUpdate();
    }

    public void addItemLine(final ItemStack item) {
        this.lines.add(new ItemLine(item));
        this.notifyUpdate();
    }

    public void addEmptyLine() {
        this.lines.add(new EmptyLine());
        this.notifyUpdate();
    }

    public void removeLine(final int index) {
        this.validateLineIndex(index);
        // Removing shifts every later line down by one, so indices handed out earlier for those
        // lines move.
        this.lines.remove(index);
        this.notifyUpdate();
    }

    public void clearLines() {
        this.lines.clear();
        this.notifyUpdate();
    }

    public int getLineCount() {
        return this.lines.size();
    }

    public List<HologramLine> getLines() {
        // A read-only live view that reflects later changes.
        return Collections.unmodifiableList(this.lines);
    }

    int addLineInternal(final HologramLine line) {
        this.lines.add(line);
        return this.lines.size() - 1;
    }

    private void validateLineIndex(final int index) {
        if (index < 0 || index >= this.lines.size()) {
            throw new IndexOutOfBoundsException("Line index out of bounds: " + index);
        }
    }

    private void notifyUpdate() {
        // A null callback is allowed, and changes then notify no one.
        if (this.updateCallback != null) {
            this.updateCallback.run();
        }
    }
}
