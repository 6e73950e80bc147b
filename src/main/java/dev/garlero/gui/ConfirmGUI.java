/*
 * Builds and shows a three-row yes/no dialog on top of InventoryGUI. The setters only store
 * values. Open fills in a default wool item for any missing button and lays a gray pane filler
 * over all 27 slots. It then puts the confirm item in slots 10–12 and the cancel item in 14–16 of
 * the middle row, leaving 13 as filler. A click on either side cancels the event, closes the
 * inventory and then runs the matching action, if one is set.
 */
package dev.garlero.gui;

import dev.garlero.items.ItemBuilder;
import dev.garlero.utils.color.Colors;

import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Simple confirmation dialog.
 */
public class ConfirmGUI {

    private Component title = Component.text("Confirm?");
    private ItemStack confirmItem;
    private ItemStack cancelItem;
    private Consumer<Player> confirmAction;
    private Consumer<Player> cancelAction;

    private ConfirmGUI() {
    }

    public static ConfirmGUI create() {
        return new ConfirmGUI();
    }

    public ConfirmGUI title(Component title) {
        this.title = title;
        return this;
    }

    public ConfirmGUI title(String title) {
        this.title = Colors.parse(title);
        return this;
    }

    public ConfirmGUI confirmItem(ItemStack item) {
        this.confirmItem = item;
        return this;
    }

    public ConfirmGUI cancelItem(ItemStack item) {
        this.cancelItem = item;
        return this;
    }

    public ConfirmGUI onConfirm(Consumer<Player> action) {
        this.confirmAction = action;
        return this;
    }

    public ConfirmGUI onCancel(Consumer<Player> action) {
        this.cancelAction = action;
        return this;
    }

    public void open(Player player) {
        if (confirmItem == null) {
            // Defaults are written back into the fields, so later open calls reuse the same item
            // stacks.
            confirmItem = createDefaultConfirmItem();
        }
        if (cancelItem == null) {
            cancelItem = createDefaultCancelItem();
        }

        // Fill runs before the buttons are placed. Each setItem below then replaces the filler
        // entry for its slot, since both use InventoryGUI's single slot map.
        InventoryGUI gui = InventoryGUI.create()
            .title(title)
            .rows(3)
            .fill(createFillerItem());

        // Confirm button (left)
        for (int i = 10; i <= 12; i++) {
            gui.setItem(i, confirmItem, e -> {
                e.setCancelled(true);
                // Closing first lets the close event clear this dialog's GUIManager entry before
                // the action runs, so an action that opens another GUI keeps its own registration.
                player.closeInventory();
                if (confirmAction != null) {
                    confirmAction.accept(player);
                }
            });
        }

        // Cancel button (right)
        for (int i = 14; i <= 16; i++) {
            gui.setItem(i, cancelItem, e -> {
                e.setCancelled(true);
                player.closeInventory();
                if (cancelAction != null) {
                    cancelAction.accept(player);
                }
            });
        }

        gui.open(player);
    }

    private ItemStack createDefaultConfirmItem() {
        return ItemBuilder.of(Material.GREEN_WOOL).name("<green>Confirm").build();
    }

    private ItemStack createDefaultCancelItem() {
        return ItemBuilder.of(Material.RED_WOOL).name("<red>Cancel").build();
    }

    private ItemStack createFillerItem() {
        return ItemBuilder.of(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
    }
}
