package dev.garlero.teleportation;

/**
 * Defines behavior when an action should cancel a teleportation request.
 */
public enum CancelBehavior {
    /**
     * Cancel the teleportation when the event occurs.
     */
    CANCEL,

    /**
     * Ignore the event; no effect on teleportation.
     */
    IGNORE
}
