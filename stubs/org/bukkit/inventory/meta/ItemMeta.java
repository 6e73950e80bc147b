// Stand-in for the Bukkit/Paper API (no registry serves it): an item's meta; standin.StandinItemMeta implements it.
package org.bukkit.inventory.meta;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends PersistentDataHolder, Cloneable {
    boolean hasDisplayName();
    Component displayName();
    void displayName(Component displayName);
    boolean hasLore();
    List<Component> lore();
    void lore(List<? extends Component> lore);
    boolean isUnbreakable();
    void setUnbreakable(boolean unbreakable);
    void addItemFlags(ItemFlag... flags);
    void removeItemFlags(ItemFlag... flags);
    Set<ItemFlag> getItemFlags();
    boolean hasItemFlag(ItemFlag flag);
    boolean hasCustomModelData();
    int getCustomModelData();
    void setCustomModelData(Integer data);
    ItemMeta clone();
    /** Adds or replaces the enchantment; without ignoreLevelRestriction only levels 1 to its maximum are taken. */
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    Map<Enchantment, Integer> getEnchants();
    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);
    /** The modifiers of this attribute, or null when there are none. */
    Collection<AttributeModifier> getAttributeModifiers(Attribute attribute);
}
