package dev.garlero.teleportation;

/**
 * Result of a teleportation attempt.
 */
public enum TeleportResult {
    /**
     * Teleportation succeeded.
     */
    SUCCESS,

    /**
     * Teleportation was cancelled because the player moved.
     */
    CANCELLED_MOVED,

    /**
     * Teleportation was cancelled because the player took damage.
     */
    CANCELLED_DAMAGE,

    /**
     * Teleportation was manually cancelled.
     */
    CANCELLED_MANUAL,

    /**
     * The destination location is invalid.
     */
    FAILED_INVALID_DESTINATION,

    /**
     * The destination chunks are not loaded.
     */
    FAILED_UNLOADED_CHUNKS,

    /**
     * An error occurred during teleportation.
     */
    FAILED_ERROR
}
