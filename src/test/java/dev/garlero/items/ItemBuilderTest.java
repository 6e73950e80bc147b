/*
 * Checks that ItemBuilder turns one fluent chain of calls into an ItemStack whose type, amount,
 * meta, enchantments, flags, attribute modifiers and persistent data all match those calls. The
 * first test builds a sword with every option and reads each part back through ItemMeta. The
 * second checks that skull-owner and leather-colour settings reach only materials whose meta
 * supports them and leave other items untouched. Both tests rely on build producing an independent
 * item, so later builder calls never reach an item already built.
 */
package dev.garlero.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.StandinSender;
import standin.StandinServer;

class ItemBuilderTest {

    /**
     * Each is looked up once by its vanilla key, and the enchantment maps and modifier lists below
     * are compared against these same instances.
     */
    private static final Enchantment SHARPNESS = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness"));
    private static final Enchantment UNBREAKING = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("unbreaking"));
    private static final Attribute DAMAGE = Registry.ATTRIBUTE.get(NamespacedKey.minecraft("attack_damage"));

    private static List<String> plain(List<Component> lines) {
        return lines.stream().map(StandinSender::plain).toList();
    }

    @Test
    void buildsAnItemWithEveryPart() {
        NamespacedKey key = new NamespacedKey("shop", "price");
        ItemBuilder builder = ItemBuilder.of(Material.DIAMOND_SWORD)
            .amount(3)
            .name("<aqua>Blade")
            .lore("&7First", "Second")
            .customModelData(1001)
            .glow()
            .unbreakable(true)
            .flags(ItemFlag.HIDE_ATTRIBUTES)
            .enchant(SHARPNESS, 10)
            .attribute(DAMAGE, 7.5, EquipmentSlotGroup.MAINHAND)
            .attribute(DAMAGE, 1.0, EquipmentSlotGroup.MAINHAND)
            .pdc(key, PersistentDataType.INTEGER, 250);
        ItemStack item = builder.build();

        assertEquals(Material.DIAMOND_SWORD, item.getType());
        assertEquals(3, item.getAmount());
        ItemMeta meta = item.getItemMeta();
        // The name uses a MiniMessage tag and the first lore line an ampersand colour code. Both
        // are expected back as bare text, so the builder must parse both formats.
        assertEquals("Blade", StandinSender.plain(meta.displayName()));
        assertEquals(List.of("First", "Second"), plain(meta.lore()));
        assertEquals(1001, meta.getCustomModelData());
        assertEquals(Map.of(UNBREAKING, 1, SHARPNESS, 10), meta.getEnchants(), "glow adds unbreaking; levels as given");
        assertTrue(meta.isUnbreakable());
        // Only HIDE_ATTRIBUTES was asked for, so the other two flags are expected to come from
        // glow and unbreakable(true).
        assertEquals(EnumSet.of(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES),
            meta.getItemFlags());
        List<AttributeModifier> modifiers = List.copyOf(meta.getAttributeModifiers(DAMAGE));
        assertEquals(2, modifiers.size(), "repeated attributes stack");
        // Index 0 holds the 7.5 modifier, so this check relies on modifiers coming back in the
        // order they were added.
        assertEquals(7.5, modifiers.get(0).getAmount());
        assertEquals(EquipmentSlotGroup.MAINHAND, modifiers.get(0).getSlotGroup());
        assertEquals(250, meta.getPersistentDataContainer().get(key, PersistentDataType.INTEGER));

        builder.amount(1);
        assertEquals(3, item.getAmount(), "a built item is not changed by the builder afterwards");
        // hideAll must set every constant of ItemFlag, so the expected count follows the enum's
        // size rather than a fixed number.
        assertEquals(ItemFlag.values().length, ItemBuilder.of(Material.PAPER).hideAll().build()
            .getItemMeta().getItemFlags().size());
    }

    @Test
    void skullAndColourApplyOnlyToTheirItems() {
        StandinServer.start();
        UUID owner = UUID.randomUUID();
        SkullMeta skull = (SkullMeta) ItemBuilder.of(Material.PLAYER_HEAD).skull(owner).build().getItemMeta();
        assertEquals(owner, skull.getOwningPlayer().getUniqueId());
        LeatherArmorMeta armor = (LeatherArmorMeta) ItemBuilder.of(Material.LEATHER_HELMET).color(Color.RED).build()
            .getItemMeta();
        assertEquals(Color.RED, armor.getColor());

        ItemStack paper = ItemBuilder.of(Material.PAPER).skull(owner).color(Color.RED).unbreakable(false).build();
        // Fresh paper meta is the baseline, so skull, color and unbreakable(false) must leave
        // nothing on an item that is neither a head nor leather armour.
        assertEquals(new ItemStack(Material.PAPER).getItemMeta(), paper.getItemMeta());
        assertFalse(paper.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE));
    }
}
