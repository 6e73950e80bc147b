// Stand-in host (no registry serves a Minecraft server): the meta of an item, kept in memory.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class StandinItemMeta implements ItemMeta {
    private Component displayName;
    private List<Component> lore;
    private boolean unbreakable;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Integer customModelData;
    private StandinDataContainer data = new StandinDataContainer();

    /** The meta an item of this type gets; null for air, which has none. */
    public static ItemMeta forType(Material type) {
        if (type.isAir()) {
            return null;
        }
        if (type == Material.PLAYER_HEAD) {
            return new StandinSkullMeta();
        }
        return type.name().startsWith("LEATHER_") ? new StandinLeatherArmorMeta() : new StandinItemMeta();
    }

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public Component displayName() { return displayName; }
    @Override public void displayName(Component displayName) { this.displayName = displayName; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public boolean isUnbreakable() { return unbreakable; }
    @Override public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    @Override public void addItemFlags(ItemFlag... add) { flags.addAll(List.of(add)); }
    @Override public void removeItemFlags(ItemFlag... remove) { List.of(remove).forEach(flags::remove); }
    @Override public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags); }
    @Override public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }
    @Override public boolean hasCustomModelData() { return customModelData != null; }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        }
        return customModelData;
    }

    @Override public void setCustomModelData(Integer data) { this.customModelData = data; }
    @Override public StandinDataContainer getPersistentDataContainer() { return data; }

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta copy = (StandinItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(getItemFlags());
            copy.data = data.copy();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.attributes = new LinkedHashMap<>();
            attributes.forEach((a, mods) -> copy.attributes.put(a, new ArrayList<>(mods)));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinItemMeta m && o.getClass() == getClass() && Objects.equals(displayName, m.displayName)
            && Objects.equals(lore, m.lore) && unbreakable == m.unbreakable && flags.equals(m.flags)
            && Objects.equals(customModelData, m.customModelData) && data.equals(m.data)
            && enchants.equals(m.enchants) && attributes.equals(m.attributes);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, unbreakable, flags, customModelData, data); }

    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Map<Attribute, List<AttributeModifier>> attributes = new LinkedHashMap<>();

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > enchantment.getMaxLevel())) {
            return false;
        }
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    @Override public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        return attributes.computeIfAbsent(attribute, a -> new ArrayList<>()).add(modifier);
    }

    @Override
    public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        List<AttributeModifier> modifiers = attributes.get(attribute);
        return modifiers == null ? null : List.copyOf(modifiers);
    }
}
