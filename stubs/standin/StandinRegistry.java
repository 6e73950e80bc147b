// Stand-in host (no registry serves a Minecraft server): a registry of keyed game objects, with the vanilla
// enchantments (and their highest levels) and attributes that plug-ins look up by key.
package standin;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;

public class StandinRegistry<T extends Keyed> implements Registry<T> {
    /**
     * Only these enchantments exist in this stub. The game's own registry holds more, such as
     * loyalty and riptide, and get returns null for those here.
     */
    private static final String ENCHANTMENTS = "protection:4 fire_protection:4 feather_falling:4 blast_protection:4 "
        + "projectile_protection:4 respiration:3 aqua_affinity:1 thorns:3 sharpness:5 smite:5 bane_of_arthropods:5 "
        + "knockback:2 fire_aspect:2 looting:3 sweeping_edge:3 efficiency:5 silk_touch:1 unbreaking:3 fortune:3 "
        + "power:5 punch:2 flame:1 infinity:1 luck_of_the_sea:3 lure:3 mending:1";
    /**
     * Only these attributes exist in this stub. The game's own registry holds more, such as
     * follow_range, and get returns null for those here.
     */
    private static final String ATTRIBUTES = "armor armor_toughness attack_damage attack_knockback attack_speed "
        + "block_interaction_range entity_interaction_range fall_damage_multiplier gravity jump_strength "
        + "knockback_resistance luck max_absorption max_health movement_speed safe_fall_distance scale step_height";

    private final Map<NamespacedKey, T> entries = new LinkedHashMap<>();

    private StandinRegistry() {}

    public static StandinRegistry<Enchantment> enchantments() {
        StandinRegistry<Enchantment> registry = new StandinRegistry<>();
        for (String entry : ENCHANTMENTS.split(" ")) {
            String[] parts = entry.split(":");
            NamespacedKey key = NamespacedKey.minecraft(parts[0]);
            int maxLevel = Integer.parseInt(parts[1]);
            registry.add(new Enchantment() {
                @Override public NamespacedKey getKey() { return key; }
                @Override public int getMaxLevel() { return maxLevel; }
                @Override public String toString() { return "Enchantment{" + key + "}"; }
            });
        }
        return registry;
    }

    public static StandinRegistry<Attribute> attributes() {
        StandinRegistry<Attribute> registry = new StandinRegistry<>();
        for (String name : ATTRIBUTES.split(" ")) {
            NamespacedKey key = NamespacedKey.minecraft(name);
            registry.add(new Attribute() {
                @Override public NamespacedKey getKey() { return key; }
                @Override public String toString() { return "Attribute{" + key + "}"; }
            });
        }
        return registry;
    }

    private void add(T entry) {
        entries.put(entry.getKey(), entry);
    }

    @Override
    public T get(NamespacedKey key) { return entries.get(key); }

    @Override
    public Iterator<T> iterator() { return entries.values().iterator(); }
}
