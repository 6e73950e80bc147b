/*
 * Holds one GUI's slot-to-item map for a player and writes it through custom serialization,
 * because the map field is transient. The stream holds a count, then pairs of a slot and the
 * item's byte array. Reading rebuilds those pairs into a fresh concurrent map.
 */
package dev.garlero.gui.state;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

/**
 * The items of one GUI by slot, kept for a player between opens and saved by {@link GUIStateManager}.
 */
public class GUIState implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String guiId;
    /**
     * ItemStack is not serializable, so the items are written as their byte form.
     */
    private transient Map<Integer, ItemStack> items = new ConcurrentHashMap<>();

    public GUIState(String guiId) {
        this.guiId = guiId;
    }

    /**
     * Returns the live map, so changes made through it are serialized as well.
     */
    public Map<Integer, ItemStack> getItems() {
        return items;
    }

    /**
     * Sets the item in a slot; null empties the slot.
     */
    public void setItem(int slot, ItemStack item) {
        // ConcurrentHashMap rejects null values, so null has to mean removal here.
        if (item == null) {
            items.remove(slot);
        } else {
            items.put(slot, item);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Copying first keeps the written count equal to the number of entries written, even if
        // the map changes while this runs.
        Map<Integer, ItemStack> snapshot = Map.copyOf(items);
        out.writeInt(snapshot.size());
        for (Map.Entry<Integer, ItemStack> entry : snapshot.entrySet()) {
            out.writeInt(entry.getKey());
            out.writeObject(entry.getValue().serializeAsBytes());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Deserialization does not run the field initializer of a transient field, so without this
        // line items would be null.
        items = new ConcurrentHashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            items.put(in.readInt(), ItemStack.deserializeBytes((byte[]) in.readObject()));
        }
    }
}
