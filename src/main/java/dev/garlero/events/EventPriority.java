package dev.garlero.events;

/**
 * Priority levels for event handlers.
 * Events are called in order: LOWEST -> LOW -> NORMAL -> HIGH -> HIGHEST -> MONITOR
 */
public enum EventPriority {
    /** Called first, can be overridden by later handlers */
    LOWEST,
    /** Called second */
    LOW,
    /** Default priority */
    NORMAL,
    /** Called after NORMAL */
    HIGH,
    /** Called last before monitor */
    HIGHEST,
    /** Called last, should not modify event */
    MONITOR
}
