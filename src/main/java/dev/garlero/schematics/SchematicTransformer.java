package dev.garlero.schematics;

import dev.garlero.physics.Vec3;

import org.bukkit.block.data.BlockData;

/**
 * Transforms schematics through rotation and flipping operations.
 * 
 * This class provides transformation methods that return new
 * schematic instances rather than modifying the original. Transformations
 * update block positions, markers and loot markers; rotation also updates
 * orientation-dependent block data.
 * 
 * <h2>Rotation</h2>
 * <p>Rotates the entire schematic around the Y-axis (vertical axis):</p>
 * <ul>
 *   <li><b>90°:</b> Rotate 90 degrees</li>
 *   <li><b>180°:</b> Rotate 180 degrees</li>
 *   <li><b>270°:</b> Rotate 270 degrees</li>
 * </ul>
 * 
 * <p>Rotation affects:</p>
 * <ul>
 *   <li>Block positions (X and Z coordinates)</li>
 *   <li>BlockData orientation (stairs, doors, etc.)</li>
 *   <li>Marker positions</li>
 *   <li>Loot marker positions</li>
 * </ul>
 * 
 * <h2>Flipping</h2>
 * <p>Mirrors the schematic along a major axis:</p>
 * <ul>
 *   <li><b>X-axis:</b> Flip horizontally (East ↔ West)</li>
 *   <li><b>Y-axis:</b> Flip vertically (Up ↔ Down)</li>
 *   <li><b>Z-axis:</b> Flip horizontally (South ↔ North)</li>
 * </ul>
 * 
 * <h2>Immutability</h2>
 * <p>All transformation methods return new instances.
 * The original schematic is never modified.</p>
 * 
 * <h2>Performance</h2>
 * <p>Transformation complexity depends on operation:</p>
 * <ul>
 *   <li><b>Time:</b> O(n) where n = number of blocks</li>
 *   <li><b>Space:</b> O(n) for new block map</li>
 * </ul>
 * 
 * <h2>Block Data Transformation</h2>
 * <p>On rotation, block data is handled as follows:</p>
 * <ul>
 *   <li>Stairs rotate to maintain visual orientation</li>
 *   <li>Doors adjust facing while preserving state</li>
 *   <li>Simple blocks (stone, dirt) are unchanged</li>
 * </ul>
 * 
 * @see Schematic
 * @see SchematicBuilder
 * @see SchematicOperations
 */
final class SchematicTransformer {

    /**
     * Rotates the schematic by the specified angle.
     * 
     * <p>Returns a new schematic with all blocks, markers, and loot markers
     * repositioned and reoriented according to the rotation angle.</p>
     * 
     * <p>Supported angles: multiples of 90°. Other angles
     * will throw IllegalArgumentException. A rotation that amounts to
     * 0° returns the original schematic.</p>
     * 
     * @param schematic the schematic to rotate
     * @param degrees rotation angle (0, 90, 180, 270)
     * @return new rotated schematic
     * @throws IllegalArgumentException if degrees is not multiple of 90
     */
    Schematic rotate(Schematic schematic, int degrees) {
        // Negative multiples pass this check too: -90 % 90 is 0.
        if (degrees % 90 != 0) {
            throw new IllegalArgumentException("Rotation must be multiple of 90");
        }

        // Normalize to 0-3 quarter turns, so negative angles map to their positive equivalent
        int times = Math.floorMod(degrees / 90, 4);
        // Returns the same instance rather than a copy. For example, 360 or -720 hand back the
        // input schematic itself.
        if (times == 0) {
            return schematic;
        }

        // Metadata is carried over as given; a quarter or three-quarter turn swaps the size's x
        // and z.
        Vec3 size = schematic.getSize();
        SchematicBuilder rotated = Schematic.builder()
            .metadata(schematic.getMetadata())
            .size(times % 2 == 1 ? new Vec3(size.z(), size.y(), size.x()) : size);

        // A quarter-turn rotation is one-to-one, so no two blocks land on the same position.
        // Positions turn clockwise about the origin: (5, 10, 3) at 90 becomes (-3, 10, 5).
        schematic.getBlocks().forEach((pos, data) -> {
            Vec3 rotatedPos = SchematicOperations.rotatePoint(pos, times);
            BlockData rotatedData = SchematicOperations.rotateBlockData(data, times);
            rotated.setBlock(rotatedPos, rotatedData);
        });

        // Markers turn by the same count as the blocks, so they stay on the same blocks as before.
        schematic.getMarkers().forEach(marker -> {
            Vec3 rotatedPos = SchematicOperations.rotatePoint(marker.position(), times);
            rotated.addMarker(marker.type(), rotatedPos, marker.name());
        });

        // Only the position changes. The container type and loot table key are copied as they are.
        schematic.getLootMarkers().forEach(lootMarker -> {
            Vec3 rotatedPos = SchematicOperations.rotatePoint(lootMarker.position(), times);
            rotated.addLootMarker(rotatedPos, lootMarker.container(), lootMarker.lootTable());
        });

        // The schematic is built from the builder's state only after every block and marker has
        // been added.
        return rotated.build();
    }

    /**
     * Flips the schematic along the specified axis.
     * 
     * <p>Returns a new schematic with all blocks, markers, and loot markers
     * mirrored across the chosen axis.</p>
     * 
     * <h3>Axis Flipping:</h3>
     * <ul>
     *   <li><b>X-axis:</b> Mirror East-West (left-right reflection)</li>
     *   <li><b>Y-axis:</b> Mirror Up-Down (top-bottom reflection)</li>
     *   <li><b>Z-axis:</b> Mirror North-South (front-back reflection)</li>
     * </ul>
     * 
     * <h3>Example:</h3>
     * <pre>{@code
     * // Flip along X-axis (East mirrors West)
     * Schematic flipped = transformer.flip(schematic, Schematic.Axis.X);
     * }</pre>
     * 
     * @param schematic the schematic to flip
     * @param axis the axis to flip along
     * @return new flipped schematic
     * @see Schematic.Axis
     */
    Schematic flip(Schematic schematic, Schematic.Axis axis) {
        // Unlike rotate, this always builds a new schematic.
        SchematicBuilder flipped = Schematic.builder()
            .metadata(schematic.getMetadata())
            .size(schematic.getSize());

        // Block data is mirrored along the same axis: facing, stair half and corner, rail shape.
        schematic.getBlocks().forEach((pos, data) -> {
            Vec3 flippedPos = SchematicOperations.flipPoint(pos, axis);
            flipped.setBlock(flippedPos, SchematicOperations.mirrorBlockData(data, axis));
        });

        schematic.getMarkers().forEach(marker -> {
            Vec3 flippedPos = SchematicOperations.flipPoint(marker.position(), axis);
            flipped.addMarker(marker.type(), flippedPos, marker.name());
        });

        schematic.getLootMarkers().forEach(lootMarker -> {
            Vec3 flippedPos = SchematicOperations.flipPoint(lootMarker.position(), axis);
            flipped.addLootMarker(flippedPos, lootMarker.container(), lootMarker.lootTable());
        });

        return flipped.build();
    }
}
