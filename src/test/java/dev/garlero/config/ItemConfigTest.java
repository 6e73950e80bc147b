/*
 * Tests ItemConfig.fromConfig, which builds an ItemStack from one configuration section. The
 * section supplies material, amount, a colour-coded name and lore, enchantments, attribute
 * modifiers and persistent data. A section without a known material is rejected with
 * IllegalArgumentException. Sections are built in memory, so no file is read.
 */
package dev.garlero.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.StandinSender;

class ItemConfigTest {

    /**
     * Creates the section at items.kit in a new YAML document and sets each entry on it. A key
     * containing dots becomes a nested path, so pdc.mypdc:level ends up under a pdc section.
     */
    private static ConfigurationSection section(Map<String, Object> values) {
        ConfigurationSection section = new YamlConfiguration().createSection("items.kit");
        values.forEach(section::set);
        return section;
    }

    @Test
    void buildsAnItemFromItsSection() {
        // Only sharpness:5 is expected to survive from the enchant list: fire aspect, nonsense and
        // the level x are all skipped. The attribute entry is name, amount and slot separated by
        // colons, and the pdc key stores under namespace mypdc, key level.
        ConfigurationSection kit = section(Map.of(
            "material", "diamond_sword",
            "name", "&bLegendary",
            "amount", 2,
            "lore", List.of("&7A powerful weapon", "forged long ago"),
            "enchants", List.of("sharpness:5", "fire aspect:2", "nonsense:1", "unbreaking:x"),
            "attributes", List.of("attack_damage:15.0:mainhand"),
            "pdc.mypdc:level", "5"));

        ItemStack item = ItemConfig.fromConfig(kit);

        assertEquals(Material.DIAMOND_SWORD, item.getType());
        assertEquals(2, item.getAmount());
        ItemMeta meta = item.getItemMeta();
        // plain flattens the component to text, so the &b code does not appear.
        assertEquals("Legendary", StandinSender.plain(meta.displayName()));
        assertEquals(List.of("A powerful weapon", "forged long ago"),
            meta.lore().stream().map(StandinSender::plain).toList());
        assertEquals(Map.of(Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness")), 5), meta.getEnchants(),
            "entries that can't be parsed are skipped");
        AttributeModifier damage = meta.getAttributeModifiers(
            Registry.ATTRIBUTE.get(NamespacedKey.minecraft("attack_damage"))).iterator().next();
        assertEquals(15.0, damage.getAmount());
        assertEquals(EquipmentSlotGroup.MAINHAND, damage.getSlotGroup());
        assertEquals("5", meta.getPersistentDataContainer()
            .get(new NamespacedKey("mypdc", "level"), PersistentDataType.STRING));
    }

    @Test
    void rejectsAMissingOrUnknownMaterial() {
        // A missing material fails as well as an unknown one; only the unknown case has its
        // message checked.
        assertThrows(IllegalArgumentException.class, () -> ItemConfig.fromConfig(section(Map.of("name", "x"))));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> ItemConfig.fromConfig(section(Map.of("material", "unobtainium"))));
        assertEquals("Invalid material: unobtainium", e.getMessage());
    }
}
