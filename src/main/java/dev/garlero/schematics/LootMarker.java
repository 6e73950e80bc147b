/*
 * Records where a schematic holds a loot container, which block it is and which loot table fills
 * it. of builds the marker from text and refuses a malformed table key.
 */
package dev.garlero.schematics;

import dev.garlero.physics.Vec3;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/**
 * A container placed at a position of a schematic, filled from a loot table when pasted with loot.
 */
public record LootMarker(Vec3 position, Material container, NamespacedKey lootTable) {

    /**
     * Creates a loot marker from a "namespace:key" string, the form SchematicManager saves.
     *
     * @throws IllegalArgumentException if the key is not a valid namespaced key
     */
    public static LootMarker of(Vec3 position, Material container, String lootTableKey) {
        // fromString returns null for a malformed key instead of throwing, so the check below
        // turns that null into the exception. A key written without a namespace gets the minecraft
        // one.
        NamespacedKey key = NamespacedKey.fromString(lootTableKey);
        if (key == null) {
            throw new IllegalArgumentException("Invalid loot table key: " + lootTableKey);
        }
        return new LootMarker(position, container, key);
    }
}
