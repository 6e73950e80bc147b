/*
 * Keeps one stack and one meta copy, changes them through chained calls and joins them only in
 * build(). Name and lore text is parsed into components by Colors.parse. Skull, colour, glow,
 * unbreakable and attribute edits go to one shared ItemMetaModifier.
 */
package dev.garlero.items;

import dev.garlero.utils.color.Colors;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Fluent builder for ItemStacks. Text goes through Colors.parse; skull, colour, glow, unbreakable
 * and attribute changes are made by ItemMetaModifier.
 *
 * <pre>{@code
 * ItemStack sword = ItemBuilder.of(Material.DIAMOND_SWORD)
 *     .name("<aqua>Legendary Sword")
 *     .lore("<gray>A powerful weapon")
 *     .glow()
 *     .build();
 * }</pre>
 */
public final class ItemBuilder {

    private static final ItemMetaModifier MODIFIER = new ItemMetaModifier();

    private final ItemStack item;
    /**
     * The meta is a copy taken from the stack at construction, so edits made here reach an item
     * only in build().
     */
    private final ItemMeta meta;

    private ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public static ItemBuilder of(Material material) {
        return new ItemBuilder(material);
    }

    public ItemBuilder amount(int amount) {
        // The amount is set on the stack itself, not on the meta, and carries into every built
        // copy.
        item.setAmount(amount);
        return this;
    }

    public ItemBuilder name(String name) {
        meta.displayName(Colors.parse(name));
        return this;
    }

    /**
     * Replaces the lore, one line a string.
     */
    public ItemBuilder lore(String... lines) {
        // lore("a", "b") gives two lines, and lore() with no arguments sets an empty list.
        meta.lore(Arrays.stream(lines).map(Colors::parse).toList());
        return this;
    }

    public ItemBuilder customModelData(int data) {
        meta.setCustomModelData(data);
        return this;
    }

    public ItemBuilder glow() {
        MODIFIER.applyGlow(meta);
        return this;
    }

    public ItemBuilder unbreakable(boolean unbreakable) {
        MODIFIER.setUnbreakable(meta, unbreakable);
        return this;
    }

    public ItemBuilder flags(ItemFlag... flags) {
        meta.addItemFlags(flags);
        return this;
    }

    public ItemBuilder hideAll() {
        // Adds every ItemFlag constant at once.
        meta.addItemFlags(ItemFlag.values());
        return this;
    }

    /**
     * Sets the owner of a player head; other items are left unchanged.
     */
    public ItemBuilder skull(UUID owner) {
        MODIFIER.setSkull(meta, owner);
        return this;
    }

    /**
     * Dyes leather armour; other items are left unchanged.
     */
    public ItemBuilder color(Color color) {
        MODIFIER.setColor(meta, color);
        return this;
    }

    /**
     * The level is applied as given, above the enchantment's usual maximum too.
     */
    public ItemBuilder enchant(Enchantment enchantment, int level) {
        // The final true lifts the level limit, so level 10 on an enchantment whose usual maximum
        // is 5 is stored as 10.
        meta.addEnchant(enchantment, level, true);
        return this;
    }

    public ItemBuilder attribute(Attribute attribute, double amount, EquipmentSlotGroup slot) {
        MODIFIER.addAttribute(meta, attribute, amount, slot);
        return this;
    }

    public <P, C> ItemBuilder pdc(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // The value goes into the meta's container, so it reaches an item only when build()
        // applies the meta.
        meta.getPersistentDataContainer().set(key, type, value);
        return this;
    }

    /**
     * Returns a new stack on every call, so the builder can be changed and built again.
     */
    public ItemStack build() {
        // Cloning first means later builder calls change neither this result nor earlier ones.
        // setItemMeta applies the meta to the clone alone.
        ItemStack result = item.clone();
        result.setItemMeta(meta);
        return result;
    }
}
