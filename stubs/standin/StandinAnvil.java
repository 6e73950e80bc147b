// Stand-in host (no registry serves a Minecraft server): an anvil menu. As on the server, the result slot (2) holds
// a copy of the first input named after the rename text (blank text removes the custom name).
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandinAnvil extends StandinMenu implements AnvilInventory {
    private String renameText;

    public StandinAnvil(Component title) {
        super(InventoryType.ANVIL.getDefaultSize(), title);
    }

    @Override public synchronized String getRenameText() { return renameText; }

    /** The player typed text into the rename field. */
    public synchronized void setRenameText(String text) {
        this.renameText = text;
        updateResult();
    }

    @Override
    public synchronized void setItem(int slot, ItemStack item) {
        super.setItem(slot, item);
        if (slot == 0) {
            updateResult();
        }
    }

    private void updateResult() {
        // Only slot 0 is read, so the second input is never combined and no level cost is charged,
        // unlike the server's anvil.
        ItemStack input = getItem(0);
        ItemStack result = null;
        if (input != null && renameText != null) {
            result = input.clone();
            ItemMeta meta = result.getItemMeta();
            meta.displayName(renameText.isBlank() ? null : Component.text(renameText));
            result.setItemMeta(meta);
        }
        super.setItem(2, result);
    }
}
