package dev.garlero.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

/**
 * Global GUI manager that registers inventory listener.
 *
 * <p><b>Must be initialized in main plugin's onEnable():</b></p>
 * <pre>{@code
 * public class MyPlugin extends JavaPlugin {
 *     @Override
 *     public void onEnable() {
 *         GUIManager.init(this);
 *     }
 * }
 * }</pre>
 */
public class GUIManager implements Listener {

    /**
     * One entry per player: registering a new GUI replaces the old one, so only the most recently
     * opened GUI gets events.
     */
    private static final Map<UUID, GUIHolder> ACTIVE_GUIS = new ConcurrentHashMap<>();
    private static Plugin plugin;

    /**
     * Initialize the GUI manager with your plugin instance.
     * Call this once in your main plugin's onEnable().
     *
     * @param plugin your plugin instance
     */
    public static void init(Plugin plugin) {
        GUIManager.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(new GUIManager(), plugin);
    }

    static void register(Player player, GUI gui, Inventory inventory) {
        ACTIVE_GUIS.put(player.getUniqueId(), new GUIHolder(gui, inventory));
    }

    static void unregister(Player player) {
        ACTIVE_GUIS.remove(player.getUniqueId());
    }

    /**
     * Throws until init has run; InventoryGUI needs the plugin only to schedule a reopen.
     */
    static Plugin getPlugin() {
        if (plugin == null) {
            throw new IllegalStateException("GUIManager.init() must be called before using GUI features");
        }
        return plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        GUIHolder holder = ACTIVE_GUIS.get(player.getUniqueId());
        if (holder == null) return;

        // The entry may be stale, so only events for the exact registered inventory are routed.
        // getInventory is the top inventory, so clicks in the player's own inventory area reach
        // handleClick too.
        if (!event.getInventory().equals(holder.inventory)) return;

        holder.gui.handleClick(event);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        GUIHolder holder = ACTIVE_GUIS.get(player.getUniqueId());
        if (holder == null) return;

        if (!event.getInventory().equals(holder.inventory)) return;

        // Removed before handleClose, so a GUI the handler opens at once keeps its entry.
        unregister(player);
        holder.gui.handleClose(event);
    }

    private record GUIHolder(GUI gui, Inventory inventory) {
    }
}
