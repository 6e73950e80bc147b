/*
 * Builds an ItemStack from one YAML section. fromConfig resolves the required material, creates an
 * ItemBuilder from it, then applies the simple keys, enchantment strings, attribute strings and
 * persistent-data entries in that order before building. Only a missing or unknown material is
 * reported by an exception; most other malformed entries are skipped, either by a parser returning
 * an empty Optional or by a caught exception, so one bad enchant or flag leaves the rest of the
 * item intact. The two private records carry parsed values from the parsers back to the apply
 * methods.
 */
package dev.garlero.config;

import dev.garlero.items.ItemBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Helper class for parsing item configuration sections.
 *
 * <p>Supports loading ItemStack from YAML configuration with full ItemBuilder features.
 *
 * <p>Supported YAML format:
 * <pre>{@code
 * items:
 *   kit:
 *     material: DIAMOND_SWORD
 *     name: "&bLegendary Sword"
 *     amount: 1
 *     lore:
 *       - "&7A powerful weapon"
 *       - "&7forged in ancient times"
 *     enchants:
 *       - "sharpness:5"
 *       - "unbreaking:3"
 *     attributes:
 *       - "attack_damage:15.0:mainhand"
 *       - "max_health:20.0:offhand"
 *     custom-model-data: 1001
 *     glow: true
 *     unbreakable: true
 *     item-flags:
 *       - HIDE_ATTRIBUTES
 *       - HIDE_UNBREAKABLE
 *     hide-all: true
 *     pdc:
 *       "mypdc:mykey": "myvalue"
 *       "mypdc:level": "5"
 *     skull-owner: "00000000-0000-0000-0000-000000000000"
 *     color: "255,0,0"
 * }</pre>
 *
 * <p>Usage:
 * <pre>{@code
 * ConfigurationSection section = config.getConfigurationSection("items.kit");
 * ItemStack item = ItemConfig.fromConfig(section);
 * }</pre>
 */
public class ItemConfig {

    /**
     * Throwing here means even reflective instantiation fails; the class offers only static
     * helpers.
     */
    private ItemConfig() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Creates an ItemStack from a ConfigurationSection.
     *
     * @param section the configuration section
     * @return built ItemStack
     * @throws IllegalArgumentException if material is missing or invalid
     */
    public static ItemStack fromConfig(ConfigurationSection section) {
        // The material must be resolved first because the builder is created from it, and a bad
        // material stops the build before any other key is read.
        Material material = parseMaterial(section);
        ItemBuilder builder = ItemBuilder.of(material);
        applyBasicProperties(section, builder);
        applyEnchantments(section, builder);
        applyAttributes(section, builder);
        applyPersistentData(section, builder);
        return builder.build();
    }

    private static Material parseMaterial(ConfigurationSection section) {
        String materialName = section.getString("material");
        if (materialName == null) {
            throw new IllegalArgumentException("Material is required in item configuration");
        }
        // matchMaterial returns null for a name it does not recognise, which leads to the second
        // exception.
        Material material = Material.matchMaterial(materialName);
        if (material == null) {
            throw new IllegalArgumentException("Invalid material: " + materialName);
        }
        return material;
    }

    private static void applyBasicProperties(ConfigurationSection section, ItemBuilder builder) {
        if (section.contains("amount")) {
            // getInt falls back to 1 only when the value is not a number. Because of the contains
            // check, the builder's own amount is left untouched when the key is absent.
            builder = builder.amount(section.getInt("amount", 1));
        }
        if (section.contains("name")) {
            builder.name(section.getString("name"));
        }
        if (section.contains("lore")) {
            List<String> lore = section.getStringList("lore");
            // A missing or non-list lore value yields an empty list, which is skipped rather than
            // passed on as zero lines.
            if (!lore.isEmpty()) {
                builder.lore(lore.toArray(new String[0]));
            }
        }
        if (section.contains("custom-model-data")) {
            // With no default given, a non-numeric value reads as 0.
            builder.customModelData(section.getInt("custom-model-data"));
        }
        // Only a true value acts here. Both glow: false and an absent key leave the item as it is,
        // unlike unbreakable below, which passes a false value through to the builder.
        if (section.getBoolean("glow", false)) {
            builder.glow();
        }
        if (section.contains("unbreakable")) {
            builder.unbreakable(section.getBoolean("unbreakable"));
        }
        applyItemFlags(section, builder);
        applySkullOwner(section, builder);
        applyColor(section, builder);
    }

    private static void applyItemFlags(ConfigurationSection section, ItemBuilder builder) {
        if (section.contains("item-flags")) {
            List<String> flags = section.getStringList("item-flags");
            for (String flagName : flags) {
                try {
                    // Names are upper-cased, so hide_enchants matches HIDE_ENCHANTS. valueOf
                    // throws for an unknown name, and the catch turns that into a skipped entry.
                    ItemFlag flag = ItemFlag.valueOf(flagName.toUpperCase());
                    builder.flags(flag);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // hide-all is applied after the listed flags, so the two keys can be combined.
        if (section.getBoolean("hide-all", false)) {
            builder.hideAll();
        }
    }

    private static void applySkullOwner(ConfigurationSection section, ItemBuilder builder) {
        if (section.contains("skull-owner")) {
            String owner = section.getString("skull-owner");
            try {
                // Only a UUID string is accepted. A player name makes fromString throw, and the
                // key is then ignored.
                UUID uuid = UUID.fromString(owner);
                builder.skull(uuid);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static void applyColor(ConfigurationSection section, ItemBuilder builder) {
        if (section.contains("color")) {
            // For example, "255,0,0" becomes red, while any string parseColor rejects leaves the
            // colour unset.
            parseColor(section.getString("color")).ifPresent(builder::color);
        }
    }

    private static void applyEnchantments(ConfigurationSection section, ItemBuilder builder) {
        if (section.contains("enchants")) {
            List<String> enchants = section.getStringList("enchants");
            for (String enchantString : enchants) {
                // Each string is parsed on its own, so a bad entry drops only itself.
                parseEnchantment(enchantString).ifPresent(entry ->
                    builder.enchant(entry.enchantment(), entry.level())
                );
            }
        }
    }

    private static void applyAttributes(ConfigurationSection section, ItemBuilder builder) {
        if (section.contains("attributes")) {
            for (String entry : section.getStringList("attributes")) {
                parseAttribute(entry).ifPresent(a ->
                    builder.attribute(a.attribute(), a.amount(), a.slot())
                );
            }
        }
    }

    private static void applyPersistentData(ConfigurationSection section, ItemBuilder builder) {
        ConfigurationSection pdcSection = section.getConfigurationSection("pdc");
        if (pdcSection != null) {
            for (String rawKey : pdcSection.getKeys(false)) {
                // A limit of 2 splits at the first colon only: "mypdc:mykey" gives namespace mypdc
                // and key mykey. A key with no colon is skipped.
                String[] parts = rawKey.split(":", 2);
                if (parts.length == 2) {
                    NamespacedKey nk = new NamespacedKey(parts[0], parts[1]);
                    // Every value is stored as a string, so "mypdc:level": "5" stores the text 5,
                    // not a number. A value that reads as null becomes an empty string.
                    builder.pdc(nk, PersistentDataType.STRING, pdcSection.getString(rawKey, ""));
                }
            }
        }
    }

    private static Optional<EnchantmentEntry> parseEnchantment(String enchantString) {
        // "sharpness:5" splits into two parts. Both "sharpness" alone and "minecraft:sharpness:5"
        // fail the length check, so names are always looked up in the minecraft namespace.
        String[] parts = enchantString.split(":");
        if (parts.length != 2) {
            return Optional.empty();
        }
        try {
            String enchantName = parts[0].toLowerCase(Locale.ROOT);
            // The level is not range-checked, so for example "sharpness:0" still produces an
            // entry.
            int level = Integer.parseInt(parts[1]);
            // Lower-casing lets "SHARPNESS:5" find minecraft:sharpness. An unknown name returns
            // null and is dropped just below.
            Enchantment enchantment = Registry.ENCHANTMENT.get(NamespacedKey.minecraft(enchantName));
            if (enchantment == null) {
                return Optional.empty();
            }
            return Optional.of(new EnchantmentEntry(enchantment, level));
        } catch (IllegalArgumentException e) {
            // Covers a bad level and a name that no key can hold, such as "fire aspect".
            return Optional.empty();
        }
    }

    private static Optional<AttributeEntry> parseAttribute(String entry) {
        // "attack_damage:15.0:mainhand" gives key minecraft:attack_damage, amount 15.0 and slot
        // MAINHAND. With only two parts the slot is ANY, and any parts past the third are ignored.
        String[] parts = entry.split(":");
        if (parts.length < 2) {
            return Optional.empty();
        }
        try {
            Attribute attribute = Registry.ATTRIBUTE.get(NamespacedKey.minecraft(parts[0].toLowerCase(Locale.ROOT)));
            if (attribute == null) {
                return Optional.empty();
            }
            // parseDouble throws NumberFormatException, which is a subclass of
            // IllegalArgumentException, so a bad amount such as "15x" is caught below.
            double amount = Double.parseDouble(parts[1]);
            EquipmentSlotGroup slot = parts.length >= 3 ? parseSlotGroup(parts[2]) : EquipmentSlotGroup.ANY;
            return Optional.of(new AttributeEntry(attribute, amount, slot));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    private static EquipmentSlotGroup parseSlotGroup(String name) {
        // An unknown slot name such as "hand" falls back to ANY instead of rejecting the entry.
        return switch (name.toUpperCase()) {
            case "MAINHAND" -> EquipmentSlotGroup.MAINHAND;
            case "OFFHAND" -> EquipmentSlotGroup.OFFHAND;
            case "HEAD" -> EquipmentSlotGroup.HEAD;
            case "CHEST" -> EquipmentSlotGroup.CHEST;
            case "LEGS" -> EquipmentSlotGroup.LEGS;
            case "FEET" -> EquipmentSlotGroup.FEET;
            default -> EquipmentSlotGroup.ANY;
        };
    }

    private static Optional<Color> parseColor(String colorString) {
        // The parts are trimmed before parsing, so "255, 0, 0" is accepted as well.
        String[] parts = colorString.split(",");
        if (parts.length != 3) {
            return Optional.empty();
        }
        try {
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            // Each component must lie between 0 and 255, so for example "256,0,0" yields an empty
            // result.
            if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
                return Optional.empty();
            }
            return Optional.of(Color.fromRGB(r, g, b));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /**
     * Carries a resolved enchantment and its level from parseEnchantment to applyEnchantments.
     */
    private record EnchantmentEntry(Enchantment enchantment, int level) {}
    /**
     * Carries a resolved attribute, its amount and its slot group from parseAttribute to
     * applyAttributes.
     */
    private record AttributeEntry(Attribute attribute, double amount, EquipmentSlotGroup slot) {}
}
