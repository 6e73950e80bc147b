package dev.garlero.nbt;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Interface for objects that can be written to and read from a
 * {@link PersistentDataContainer}.
 *
 * <p>Used with {@link NBTItem} and {@link NBTEntity} to store and retrieve
 * custom data structures. The implementing class is responsible for reading
 * and writing individual fields.</p>
 *
 * <h2>Example: AuraEntry</h2>
 * <pre>{@code
 * public class AuraEntry implements NbtSerializable {
 *
 *     private double range;
 *     private PotionEffectType effectType;
 *     private int amplifier;
 *
 *     @Override
 *     public void writeTo(PersistentDataContainer container) {
 *         container.set(ItemKeys.AURA_RANGE, PersistentDataType.DOUBLE, range);
 *         container.set(ItemKeys.AURA_EFFECT, PersistentDataType.STRING,
 *             effectType.getName());
 *         container.set(ItemKeys.AURA_AMPLIFIER, PersistentDataType.INTEGER,
 *             amplifier);
 *     }
 *
 *     @Override
 *     public void readFrom(PersistentDataContainer container) {
 *         Double r = container.get(ItemKeys.AURA_RANGE,
 *             PersistentDataType.DOUBLE);
 *         String e = container.get(ItemKeys.AURA_EFFECT,
 *             PersistentDataType.STRING);
 *         Integer a = container.get(ItemKeys.AURA_AMPLIFIER,
 *             PersistentDataType.INTEGER);
 *         // ... assign the read values to the fields
 *     }
 * }
 * }</pre>
 *
 * <h2>Usage with NBTItem</h2>
 * <pre>{@code
 * // Write
 * AuraEntry aura = new AuraEntry(5.0, PotionEffectType.RESISTANCE, 1);
 * new NBTItem(item).set(ItemKeys.AURA_ENTRY, aura).build();
 *
 * // Read
 * Optional<AuraEntry> read = new NBTItem(item).get(
 *     ItemKeys.AURA_ENTRY, AuraEntry::new
 * );
 * }</pre>
 *
 * <h2>Usage with NBTEntity</h2>
 * <pre>{@code
 * // Write
 * new NBTEntity(entity).set(NPCKeys.TARGET, targetSpec);
 *
 * // Read
 * Optional<TargetSpec> target = new NBTEntity(entity).get(
 *     NPCKeys.TARGET, TargetSpec::new
 * );
 * }</pre>
 *
 * @see NBTItem
 * @see NBTEntity
 */
public interface NbtSerializable {

    /**
     * Writes this object's data to the given container.
     *
     * <p>Implementation: set each field using its container key.</p>
     *
     * @param container the container to write into
     */
    void writeTo(PersistentDataContainer container);

    /**
     * Populates this object's fields by reading from the given container.
     *
     * <p>Implementation: read each field from the container and assign
     * it to this instance.</p>
     *
     * @param container the container to read from
     */
    void readFrom(PersistentDataContainer container);
}
