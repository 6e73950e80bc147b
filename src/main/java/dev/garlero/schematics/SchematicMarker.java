package dev.garlero.schematics;

import dev.garlero.physics.Vec3;

/**
 * Marks special locations within a schematic.
 * 
 */
public record SchematicMarker(
    SchematicMarker.MarkerType type,
    Vec3 position,
    String name
) {
    /**
     * Creates a marker named after its lowercased type.
     * 
     * @param type marker type
     * @param position position
     */
    public SchematicMarker(MarkerType type, Vec3 position) {
        // The default name is the lowercased constant name, e.g. CHECKPOINT gives "checkpoint".
        this(type, position, type.name().toLowerCase());
    }
    
    /**
     * Marker type enum.
     */
    public enum MarkerType {
        /** Start point */
        START,
        /** End point */
        END,
        /** Checkpoint */
        CHECKPOINT,
        /** Spawn point */
        SPAWN,
        /** Custom marker type */
        CUSTOM
    }
}
