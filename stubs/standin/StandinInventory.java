// Stand-in host (no registry serves a Minecraft server): an inventory kept in memory; empty slots hold null.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements PlayerInventory {
    private final ItemStack[] slots;

    public StandinInventory(int size) {
        this.slots = new ItemStack[size];
    }

    @Override public int getSize() { return slots.length; }
    @Override public synchronized ItemStack getItem(int slot) { return slots[slot]; }

    @Override
    public synchronized void setItem(int slot, ItemStack item) {
        // The passed stack itself is stored, so later changes to the caller's stack show up in the
        // slot. A server inventory keeps a copy.
        slots[slot] = item == null || item.getType().isAir() ? null : item;
    }

    @Override public synchronized ItemStack[] getContents() { return slots.clone(); }

    @Override
    public synchronized void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + slots.length + " or less");
        }
        clear();
        for (int i = 0; i < items.length; i++) {
            setItem(i, items[i]);
        }
    }

    @Override
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null element fails here with a NullPointerException. Bukkit's addItem rejects null
            // items with an IllegalArgumentException.
            ItemStack item = items[i].clone();
            int left = item.getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(item)) {
                    int move = Math.min(left, slots[s].getMaxStackSize() - slots[s].getAmount());
                    if (move > 0) {
                        slots[s].setAmount(slots[s].getAmount() + move);
                        left -= move;
                    }
                }
            }
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (slots[s] == null) {
                    ItemStack stack = item.clone();
                    stack.setAmount(Math.min(left, item.getMaxStackSize()));
                    slots[s] = stack;
                    left -= stack.getAmount();
                }
            }
            if (left > 0) {
                item.setAmount(left);
                leftover.put(i, item);
            }
        }
        return leftover;
    }

    @Override
    public synchronized int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    @Override public synchronized void clear() { Arrays.fill(slots, null); }
    @Override public synchronized void clear(int slot) { slots[slot] = null; }
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
}
