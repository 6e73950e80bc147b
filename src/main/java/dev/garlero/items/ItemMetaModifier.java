/*
 * Applies cosmetic and stat changes to an ItemMeta supplied by the caller. The setters that need a
 * particular meta subtype check it first and return whether anything was applied, so the same
 * calls can be made on any item.
 */
package dev.garlero.items;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Handles ItemMeta modifications.
 */
final class ItemMetaModifier {

    /**
     * A level-1 unbreaking enchant gives the item its enchantment glint, and HIDE_ENCHANTS keeps
     * the enchant out of the tooltip; if the registry has no unbreaking entry, only the flag is
     * added.
     */
    void applyGlow(ItemMeta meta) {
        Enchantment enchant = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("unbreaking"));
        if (enchant != null) {
            meta.addEnchant(enchant, 1, true);
        }
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
    }

    /**
     * Passing false clears unbreakable but leaves in place any HIDE_UNBREAKABLE flag that was
     * already set.
     */
    void setUnbreakable(ItemMeta meta, boolean unbreakable) {
        meta.setUnbreakable(unbreakable);
        if (unbreakable) {
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        }
    }

    /**
     * Returns false and changes nothing when the meta is not a skull.
     */
    boolean setSkull(ItemMeta meta, OfflinePlayer player) {
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(player);
            return true;
        }
        return false;
    }

    /**
     * Works like the player overload, resolving the UUID through Bukkit first.
     */
    boolean setSkull(ItemMeta meta, UUID uuid) {
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));
            return true;
        }
        return false;
    }

    /**
     * Each call builds a new key in the garlero namespace, e.g. attack_damage followed by an
     * underscore and a random UUID, so repeated calls add separate modifiers that stack instead of
     * replacing one another; ADD_NUMBER adds the amount to the attribute while the item is in the
     * given slot group.
     */
    void addAttribute(ItemMeta meta, Attribute attribute, double amount, EquipmentSlotGroup slot) {
        AttributeModifier mod = new AttributeModifier(
                new NamespacedKey("garlero", attribute.getKey().getKey() + "_" + UUID.randomUUID()),
                amount,
                AttributeModifier.Operation.ADD_NUMBER,
                slot
        );
        meta.addAttributeModifier(attribute, mod);
    }

    /**
     * Only leather armor meta takes a color; any other meta returns false.
     */
    boolean setColor(ItemMeta meta, Color color) {
        if (meta instanceof LeatherArmorMeta armorMeta) {
            armorMeta.setColor(color);
            return true;
        }
        return false;
    }
}
