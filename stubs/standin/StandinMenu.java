// Stand-in host (no registry serves a Minecraft server): an inventory a plug-in created with Bukkit.createInventory,
// with the title its view shows.
package standin;

import net.kyori.adventure.text.Component;

public class StandinMenu extends StandinInventory {
    private final Component title;

    public StandinMenu(int size, Component title) {
        super(size);
        this.title = title;
    }

    public Component getTitle() { return title; }
}
