/*
 * Tracks whether a player's data has unsaved changes, and offers empty lifecycle hooks for
 * subclasses to override. The flag starts false, so new data counts as clean until markDirty is
 * called.
 */
package dev.garlero.playerdata;

/**
 * Base of a plug-in's player data class. Call {@link #markDirty()} after a change so that the autosave of
 * {@link PlayerDataManager} writes it; the hooks do nothing unless overridden.
 */
public abstract class PlayerData {

    /**
     * Volatile because the autosave reads and clears it off the main thread.
     */
    private volatile boolean dirty;

    /**
     * Called after the data was loaded from the repository.
     */
    public void onLoad() {
    }

    /**
     * Called before the data is written to the repository.
     */
    public void onSave() {
    }

    /**
     * Called when the player quits, before the final save.
     */
    public void onLogout() {
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Marking twice is the same as marking once; the flag keeps no count of changes.
     */
    public void markDirty() {
        dirty = true;
    }

    public void markClean() {
        dirty = false;
    }
}
