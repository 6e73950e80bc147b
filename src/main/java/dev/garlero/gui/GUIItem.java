package dev.garlero.gui;

import dev.garlero.gui.template.GUIValidator;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Immutable GUI item: {@code (item, clickHandler, validator)}.
 */
public final class GUIItem {

    private final ItemStack item;
    private final Consumer<InventoryClickEvent> clickHandler;
    /**
     * A null validator means the click handler always runs; a null handler means the click does
     * nothing beyond InventoryGUI's own cancelling.
     */
    private final GUIValidator validator;

    /**
     * Creates a new GUI item.
     *
     * @param item         the item stack
     * @param clickHandler the click handler; nullable
     * @param validator    the validator; nullable
     */
    public GUIItem(
        final ItemStack item,
        final Consumer<InventoryClickEvent> clickHandler,
        final GUIValidator validator
    ) {
        // References are stored as passed; the ItemStack is not copied, so changing it later
        // changes what the next open places.
        this.item = item;
        this.clickHandler = clickHandler;
        this.validator = validator;
    }

    /**
     * Gets the item stack.
     *
     * @return the item stack
     */
    public ItemStack getItem() {
        return item;
    }

    /**
     * Gets the click handler.
     *
     * @return the click handler, or {@code null}
     */
    public Consumer<InventoryClickEvent> getClickHandler() {
        return clickHandler;
    }

    /**
     * Gets the validator.
     *
     * @return the validator, or {@code null}
     */
    public GUIValidator getValidator() {
        return validator;
    }
}
