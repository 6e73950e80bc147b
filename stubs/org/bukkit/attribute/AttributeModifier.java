// Stand-in for the Bukkit API (no registry serves it): a change to an attribute while an item is in a slot group.
package org.bukkit.attribute;

import java.util.Objects;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;

public class AttributeModifier implements Keyed {
    public enum Operation {
        ADD_NUMBER,
        ADD_SCALAR,
        MULTIPLY_SCALAR_1,
    }

    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlotGroup slot;

    public AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slot) {
        this.key = Objects.requireNonNull(key, "key");
        this.amount = amount;
        this.operation = Objects.requireNonNull(operation, "operation");
        this.slot = Objects.requireNonNull(slot, "slot");
    }

    @Override public NamespacedKey getKey() { return key; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }
    public EquipmentSlotGroup getSlotGroup() { return slot; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.key.equals(key) && m.amount == amount && m.operation == operation
            && m.slot == slot;
    }

    @Override
    public int hashCode() { return Objects.hash(key, amount, operation, slot); }

    /**
     * Bukkit's AttributeModifier labels each field in this text; here the key, amount, operation
     * and slot are listed without labels.
     */
    @Override
    public String toString() { return "AttributeModifier{" + key + ", " + amount + ", " + operation + ", " + slot + "}"; }
}
