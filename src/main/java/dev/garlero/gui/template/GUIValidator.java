/*
 * Pairs a test on an inventory click with an error message that is sent to the clicking player
 * when the test fails. The static factories all build their tests through of. validate runs the
 * test and so decides both the result and whether the player is told. Messages use section-sign
 * color codes.
 */
package dev.garlero.gui.template;

import java.util.function.Predicate;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Validation for GUI interactions.
 */
public class GUIValidator {
    private final Predicate<InventoryClickEvent> condition;
    private final String errorMessage;

    private GUIValidator(Predicate<InventoryClickEvent> condition, String errorMessage) {
        this.condition = condition;
        this.errorMessage = errorMessage;
    }

    /**
     * Creates a custom validator.
     */
    public static GUIValidator of(Predicate<InventoryClickEvent> condition, String errorMessage) {
        return new GUIValidator(condition, errorMessage);
    }

    /**
     * Requires player to have a permission.
     */
    public static GUIValidator requirePermission(String permission) {
        return of(
                event -> ((Player) event.getWhoClicked()).hasPermission(permission),
                "§cYou don't have permission to do this."
        );
    }

    /**
     * Requires player to have an item on the cursor.
     */
    public static GUIValidator requireItemInHand() {
        return of(
                event -> event.getCursor() != null && !event.getCursor().getType().isAir(),
                "§cYou must hold an item."
        );
    }

    /**
     * Requires player to have an empty cursor.
     */
    public static GUIValidator requireEmptyHand() {
        return of(
                event -> event.getCursor() == null || event.getCursor().getType().isAir(),
                "§cYour hand must be empty."
        );
    }

    /**
     * Requires a specific item in the clicked slot.
     */
    public static GUIValidator requireItem(ItemStack item) {
        // isSimilar compares type and meta but not stack amount, so any quantity of the given item
        // passes.
        return of(
                event -> event.getCurrentItem() != null && event.getCurrentItem().isSimilar(item),
                "§cInvalid item."
        );
    }

    /**
     * Requires a cooldown between clicks.
     */
    public static GUIValidator cooldown(long cooldownMs) {
        // The last accepted click time lives in a one-element array shared by every event this
        // validator tests, so clicks from all players count against one cooldown. Rejected clicks
        // don't update it. With cooldownMs 1000: a click at time T passes, one at T+500 fails, and
        // one at T+1000 passes because 1000 is not below 1000.
        long[] lastClick = {0};
        return of(
                event -> {
                    long now = System.currentTimeMillis();
                    if (now - lastClick[0] < cooldownMs) {
                        return false;
                    }
                    lastClick[0] = now;
                    return true;
                },
                "§cPlease wait before clicking again."
        );
    }

    /**
     * Validates the event.
     */
    public boolean validate(InventoryClickEvent event) {
        boolean valid = condition.test(event);
        // A null message makes the validator fail without telling the player.
        if (!valid && errorMessage != null) {
            // The clicker is cast to Player, so validate expects the click to come from a player.
            Player player = (Player) event.getWhoClicked();
            player.sendMessage(errorMessage);
        }
        return valid;
    }
}
