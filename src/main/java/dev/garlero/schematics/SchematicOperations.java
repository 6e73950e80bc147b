package dev.garlero.schematics;

import dev.garlero.physics.Vec3;

import org.bukkit.Axis;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.Rail;
import org.bukkit.block.data.type.Stairs;

/**
 * Low-level operations for manipulating schematic coordinates and block data.
 * 
 * This class provides static utility methods for performing geometric transformations
 * on individual points and block states. These operations form the foundation for
 * higher-level transformations in {@link SchematicTransformer}.
 * 
 * <h2>Coordinate System</h2>
 * <p>The coordinate system used for all rotations and flips:</p>
 * <ul>
 *   <li><b>X-axis:</b> East (+X) and West (-X)</li>
 *   <li><b>Y-axis:</b> Up (+Y) and Down (-Y)</li>
 *   <li><b>Z-axis:</b> South (+Z) and North (-Z)</li>
 * </ul>
 * 
 * <h2>Rotation Convention</h2>
 * <p>Point and facing rotations are clockwise when viewed from above (positive Y):</p>
 * <pre>
 *     0° rotation: North faces -Z
 *    90° rotation: North faces +X (rotated 90° clockwise)
 *   180° rotation: North faces +Z
 *   270° rotation: North faces -X
 * </pre>
 * 
 * <h2>Block Data Rotation</h2>
 * <p>BlockData rotation updates directional properties:</p>
 * <ul>
 *   <li><b>Directional blocks:</b> Facing updated (stairs, doors, chests)</li>
 *   <li><b>Orientable blocks:</b> Axis updated (logs, pillars)</li>
 *   <li><b>Rails:</b> Shape updated (straight vs. curved rails)</li>
 *   <li><b>Other blocks:</b> Returned unchanged</li>
 * </ul>
 * 
 * <h2>Performance Considerations</h2>
 * <p>All coordinate operations are O(1) and create new Vec3 instances.
 * BlockData is cloned using Bukkit's built-in clone method. These operations
 * are thread-safe as they don't modify input data.</p>
 * 
 * @see SchematicTransformer
 * @see Vec3
 * @see BlockData
 */
public final class SchematicOperations {
    
    /**
     * Holds only static helpers, so instances are never needed.
     */
    private SchematicOperations() {}

    /**
     * Rotates a point around the Y-axis (vertical axis).
     * 
     * <p>Rotation is clockwise when viewed from above, the same way as block facings turn.
     * Y-coordinate remains unchanged, only X and Z are affected.</p>
     * 
     * <h3>Formula:</h3>
     * <ul>
     *   <li><b>90° rotation:</b> (x, y, z) → (-z, y, x)</li>
     *   <li><b>180° rotation:</b> (x, y, z) → (-x, y, -z)</li>
     *   <li><b>270° rotation:</b> (x, y, z) → (z, y, -x)</li>
     * </ul>
     * 
     * <h3>Example:</h3>
     * <pre>{@code
     * Vec3 point = new Vec3(5, 10, 3);
     * 
     * // Rotate 90° clockwise
     * Vec3 rotated90 = SchematicOperations.rotatePoint(point, 1);
     * // Result: Vec3(-3, 10, 5)
     * 
     * // Rotate 180°
     * Vec3 rotated180 = SchematicOperations.rotatePoint(point, 2);
     * // Result: Vec3(-5, 10, -3)
     * }</pre>
     * 
     * @param point the point to rotate
     * @param times number of 90° rotations to apply (0-3)
     * @return new Vec3 representing the rotated position
     * @see #rotateBlockData(BlockData, int)
     */
    public static Vec3 rotatePoint(Vec3 point, int times) {
        // A zero or negative count skips the loop and returns the same instance that was passed
        // in.
        Vec3 result = point;
        // Each pass is one quarter turn about the origin. (5, 10, 3) gives (-3, 10, 5) after one
        // pass and (-5, 10, -3) after two. Four passes return to the start, so counts above 3 keep
        // cycling.
        for (int i = 0; i < times; i++) {
            // Rotate 90° clockwise when viewed from above, as rotateFace does: north (-Z) goes
            // to east (+X).
            result = new Vec3(-result.z(), result.y(), result.x());
        }
        // Y is never touched, and coordinates can become negative because no shift back into
        // positive space is applied.
        return result;
    }

    /**
     * Rotates BlockData to match the new orientation after schematic rotation.
     * 
     * <p>Updates directional properties of blocks to reflect their new orientation.
     * Non-directional blocks (stone, dirt, etc.) are returned unchanged.</p>
     * 
     * <h3>Supported Block Types:</h3>
     * <ul>
     *   <li><b>Directional:</b> Facing updated (stairs, doors, chests, etc.)</li>
     *   <li><b>Orientable:</b> Axis updated (logs, pillars)</li>
     *   <li><b>Rails:</b> Shape updated (straight/curved transitions)</li>
     *   <li><b>Other:</b> Returned unchanged</li>
     * </ul>
     * 
     * <h3>Example:</h3>
     * <pre>{@code
     * BlockData stair = Material.OAK_STAIRS.createBlockData();
     * ((Directional) stair).setFacing(BlockFace.NORTH);
     * 
     * // Rotate 90° (NORTH → EAST)
     * BlockData rotated = SchematicOperations.rotateBlockData(stair, 1);
     * // rotated now has facing = EAST
     * }</pre>
     * 
     * @param data the original BlockData
     * @param times number of 90° rotations to apply (0-3)
     * @return new BlockData with updated orientation
     * @see #rotatePoint(Vec3, int)
     */
    public static BlockData rotateBlockData(BlockData data, int times) {
        // Only the clone is changed by the setters below, so the caller's BlockData keeps its
        // state.
        BlockData rotated = data.clone();
        
        // One quarter step per pass. A zero or negative count returns the unchanged clone.
        for (int i = 0; i < times; i++) {
            // Directional is tested first. A type that matches several of these interfaces only
            // has its facing turned, and one that matches none passes through unchanged.
            if (rotated instanceof Directional directional) {
                directional.setFacing(rotateFace(directional.getFacing()));
            } else if (rotated instanceof Orientable orientable) {
                orientable.setAxis(rotateAxis(orientable.getAxis()));
            } else if (rotated instanceof Rail rail) {
                rail.setShape(rotateRailShape(rail.getShape()));
            } else if (rotated instanceof Stairs stairs) {
                stairs.setFacing(rotateFace(stairs.getFacing()));
            }
        }
        
        return rotated;
    }

    /**
     * Flips a point along the specified axis.
     * 
     * <p>Negates the coordinate along the specified axis while leaving
     * other coordinates unchanged.</p>
     * 
     * <h3>Examples:</h3>
     * <pre>{@code
     * Vec3 point = new Vec3(5, 10, 3);
     * 
     * // Flip along X-axis (east ↔ west)
     * Vec3 flippedX = SchematicOperations.flipPoint(point, Axis.X);
     * // Result: Vec3(-5, 10, 3)
     * 
     * // Flip along Y-axis (up ↔ down)
     * Vec3 flippedY = SchematicOperations.flipPoint(point, Axis.Y);
     * // Result: Vec3(5, -10, 3)
     * 
     * // Flip along Z-axis (north ↔ south)
     * Vec3 flippedZ = SchematicOperations.flipPoint(point, Axis.Z);
     * // Result: Vec3(5, 10, -3)
     * }</pre>
     * 
     * @param point the point to flip
     * @param axis the axis to flip along
     * @return new Vec3 representing the flipped position
     * @see Schematic.Axis
     * @see #rotatePoint(Vec3, int)
     * @see #rotateBlockData(BlockData, int)
     */
    public static Vec3 flipPoint(Vec3 point, Schematic.Axis axis) {
        // Only the chosen coordinate changes sign. Applying the same flip twice gives back the
        // original point.
        return switch (axis) {
            case X -> new Vec3(-point.x(), point.y(), point.z());
            case Y -> new Vec3(point.x(), -point.y(), point.z());
            case Z -> new Vec3(point.x(), point.y(), -point.z());
        };
    }

    /**
     * Mirrors BlockData to match the schematic flipped along the given axis.
     *
     * <p>A facing along the axis turns to its opposite, an upside-down flip turns a stair's half,
     * a sideways flip swaps a stair corner's left and right, and rail shapes mirror. An axis
     * (logs, pillars) is unchanged by a mirror.</p>
     *
     * @param data the original BlockData
     * @param axis the axis to flip along
     * @return new BlockData with mirrored orientation
     * @see #flipPoint(Vec3, Schematic.Axis)
     */
    public static BlockData mirrorBlockData(BlockData data, Schematic.Axis axis) {
        BlockData mirrored = data.clone();
        if (mirrored instanceof Directional directional) {
            directional.setFacing(mirrorFace(directional.getFacing(), axis));
        }
        if (mirrored instanceof Stairs stairs && axis == Schematic.Axis.Y) {
            stairs.setHalf(stairs.getHalf() == Bisected.Half.TOP ? Bisected.Half.BOTTOM : Bisected.Half.TOP);
        } else if (mirrored instanceof Stairs stairs) {
            stairs.setShape(switch (stairs.getShape()) {
                case INNER_LEFT -> Stairs.Shape.INNER_RIGHT;
                case INNER_RIGHT -> Stairs.Shape.INNER_LEFT;
                case OUTER_LEFT -> Stairs.Shape.OUTER_RIGHT;
                case OUTER_RIGHT -> Stairs.Shape.OUTER_LEFT;
                case STRAIGHT -> Stairs.Shape.STRAIGHT;
            });
        } else if (mirrored instanceof Rail rail) {
            rail.setShape(mirrorRailShape(rail.getShape(), axis));
        }
        return mirrored;
    }

    /**
     * Turns a face along the mirror's axis to its opposite; other faces stay.
     */
    private static BlockFace mirrorFace(BlockFace face, Schematic.Axis axis) {
        return switch (face) {
            case EAST -> axis == Schematic.Axis.X ? BlockFace.WEST : face;
            case WEST -> axis == Schematic.Axis.X ? BlockFace.EAST : face;
            case NORTH -> axis == Schematic.Axis.Z ? BlockFace.SOUTH : face;
            case SOUTH -> axis == Schematic.Axis.Z ? BlockFace.NORTH : face;
            case UP -> axis == Schematic.Axis.Y ? BlockFace.DOWN : face;
            case DOWN -> axis == Schematic.Axis.Y ? BlockFace.UP : face;
            default -> face;
        };
    }

    /**
     * Mirrors a rail shape: the ends along the axis swap, and an upside-down flip reverses a slope.
     */
    private static Rail.Shape mirrorRailShape(Rail.Shape shape, Schematic.Axis axis) {
        return switch (shape) {
            case ASCENDING_EAST -> axis == Schematic.Axis.Z ? shape : Rail.Shape.ASCENDING_WEST;
            case ASCENDING_WEST -> axis == Schematic.Axis.Z ? shape : Rail.Shape.ASCENDING_EAST;
            case ASCENDING_NORTH -> axis == Schematic.Axis.X ? shape : Rail.Shape.ASCENDING_SOUTH;
            case ASCENDING_SOUTH -> axis == Schematic.Axis.X ? shape : Rail.Shape.ASCENDING_NORTH;
            case NORTH_EAST -> axis == Schematic.Axis.X ? Rail.Shape.NORTH_WEST : axis == Schematic.Axis.Z ? Rail.Shape.SOUTH_EAST : shape;
            case NORTH_WEST -> axis == Schematic.Axis.X ? Rail.Shape.NORTH_EAST : axis == Schematic.Axis.Z ? Rail.Shape.SOUTH_WEST : shape;
            case SOUTH_EAST -> axis == Schematic.Axis.X ? Rail.Shape.SOUTH_WEST : axis == Schematic.Axis.Z ? Rail.Shape.NORTH_EAST : shape;
            case SOUTH_WEST -> axis == Schematic.Axis.X ? Rail.Shape.SOUTH_EAST : axis == Schematic.Axis.Z ? Rail.Shape.NORTH_WEST : shape;
            default -> shape;
        };
    }

    /**
     * Rotates a block face to the next direction (90° clockwise).
     * 
     * <p>Updates horizontal directions; vertical faces remain unchanged.</p>
     * 
     * @param face the current face
     * @return the rotated face
     */
    private static BlockFace rotateFace(BlockFace face) {
        // One step per call, so four calls bring a face back to where it started.
        return switch (face) {
            case NORTH -> BlockFace.EAST;
            case EAST -> BlockFace.SOUTH;
            case SOUTH -> BlockFace.WEST;
            case WEST -> BlockFace.NORTH;
            // UP, DOWN and every non-cardinal face are returned as they are.
            default -> face;
        };
    }

    /**
     * Rotates an axis (swaps X and Z).
     * 
     * @param axis the current axis
     * @return the rotated axis
     */
    private static Axis rotateAxis(Axis axis) {
        // A quarter turn swaps the two horizontal axes. Y stays the same.
        return switch (axis) {
            case X -> Axis.Z;
            case Z -> Axis.X;
            default -> axis;
        };
    }

    /**
     * Rotates a rail shape to the next orientation.
     * 
     * <p>Updates straight/curved rails and their ascending variants.</p>
     * 
     * @param shape the current rail shape
     * @return the rotated rail shape
     */
    private static Rail.Shape rotateRailShape(Rail.Shape shape) {
        // Straight shapes alternate between two values, while ascending and curved shapes step
        // through a cycle of four. Two calls turn NORTH_SOUTH back into NORTH_SOUTH.
        return switch (shape) {
            case NORTH_SOUTH -> Rail.Shape.EAST_WEST;
            case EAST_WEST -> Rail.Shape.NORTH_SOUTH;
            case ASCENDING_NORTH -> Rail.Shape.ASCENDING_EAST;
            case ASCENDING_EAST -> Rail.Shape.ASCENDING_SOUTH;
            case ASCENDING_SOUTH -> Rail.Shape.ASCENDING_WEST;
            case ASCENDING_WEST -> Rail.Shape.ASCENDING_NORTH;
            case NORTH_EAST -> Rail.Shape.SOUTH_EAST;
            case SOUTH_EAST -> Rail.Shape.SOUTH_WEST;
            case SOUTH_WEST -> Rail.Shape.NORTH_WEST;
            case NORTH_WEST -> Rail.Shape.NORTH_EAST;
        };
    }
}
