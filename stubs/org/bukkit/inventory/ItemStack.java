// Stand-in for the Bukkit/Paper API (no registry serves it): a stack of items with its meta.
package org.bukkit.inventory;

import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandinItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() {
        String n = type.name();
        // Here only swords, pickaxes, the bow, LEATHER_ items and books give 1, and all else gives
        // 64; on the server an IRON_AXE gives 1 and an ENDER_PEARL gives 16.
        return n.endsWith("_SWORD") || n.endsWith("_PICKAXE") || n.equals("BOW") || n.startsWith("LEATHER_")
            || n.equals("WRITABLE_BOOK") || n.equals("WRITTEN_BOOK") ? 1 : 64;
    }

    /** A copy of the item's meta (a fresh one when it has none yet); null for air. */
    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : StandinItemMeta.forType(type);
    }

    public boolean hasItemMeta() { return meta != null; }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // This keeps any meta, even on air, and always returns true, while Bukkit returns false
        // for meta that does not fit the type.
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Edits the meta in place; false for an item that has none (air). */
    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        ItemMeta m = getItemMeta();
        if (m == null) {
            return false;
        }
        consumer.accept(m);
        return setItemMeta(m);
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, getItemMeta()); }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}"; }

    /** The item in a byte form that deserializeBytes reads back. */
    public byte[] serializeAsBytes() { return standin.StandinItemCodec.encode(this); }

    public static ItemStack deserializeBytes(byte[] bytes) { return standin.StandinItemCodec.decode(bytes); }
}
