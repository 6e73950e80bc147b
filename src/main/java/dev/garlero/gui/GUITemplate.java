package dev.garlero.gui;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Reusable GUI layout that defines the structure without commands or specific content.
 */
public class GUITemplate {

    private final int rows;
    /**
     * Plain items by slot; apply places them without click handlers, overwriting fill and border
     * at the same slots.
     */
    private final Map<Integer, ItemStack> items = new HashMap<>();
    private ItemStack borderItem;
    private ItemStack fillItem;

    private GUITemplate(int rows) {
        this.rows = rows;
    }

    /**
     * Rows are not checked here; apply throws through InventoryGUI.rows when the value is outside
     * 1–6.
     */
    public static GUITemplate create(int rows) {
        return new GUITemplate(rows);
    }

    /**
     * Pre-configured template with border and fill.
     */
    public static GUITemplate bordered() {
        return create(3)
            .border(new ItemStack(Material.GRAY_STAINED_GLASS_PANE))
            .fill(new ItemStack(Material.AIR));
    }

    /**
     * Pre-configured template for chest-sized GUI.
     */
    public static GUITemplate chest() {
        return create(6)
            .fill(new ItemStack(Material.AIR));
    }

    /**
     * Pre-configured template for compact single-row GUI.
     */
    public static GUITemplate compact() {
        return create(1)
            .fill(new ItemStack(Material.AIR));
    }

    public GUITemplate border(ItemStack item) {
        this.borderItem = item;
        return this;
    }

    public GUITemplate fill(ItemStack item) {
        this.fillItem = item;
        return this;
    }

    public GUITemplate setItem(int slot, ItemStack item) {
        this.items.put(slot, item);
        return this;
    }

    /**
     * Applies this template's rows, fill, border and items to the given GUI.
     */
    public InventoryGUI apply(InventoryGUI gui) {
        // Rows go first because fill and border compute slots from rows × 9. Fill only takes slots
        // still empty in the GUI, so items set on it earlier survive; border then overwrites the
        // edges.
        gui.rows(rows);

        if (fillItem != null) {
            gui.fill(fillItem);
        }

        if (borderItem != null) {
            gui.border(borderItem);
        }

        items.forEach(gui::setItem);

        return gui;
    }

    /**
     * Creates a new InventoryGUI with this template.
     */
    public InventoryGUI createGUI(Component title) {
        return apply(InventoryGUI.create().title(title));
    }

    /**
     * Creates a new InventoryGUI with this template.
     */
    public InventoryGUI createGUI(String title) {
        return apply(InventoryGUI.create().title(title));
    }
}
