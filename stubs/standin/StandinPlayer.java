// Stand-in host (no registry serves a Minecraft server): an online player; what it is sent can be read back.
package standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Particle;
import org.bukkit.scoreboard.Scoreboard;

public class StandinPlayer extends StandinEntity implements Player {
    private volatile boolean online = true;
    private Locale locale = Locale.US;
    private final StandinInventory inventory = new StandinInventory(36);

    public StandinPlayer(UUID uniqueId, String name, Location location) {
        super(uniqueId, name, location);
    }

    @Override public boolean isOnline() { return online; }
    void setOnline(boolean online) { this.online = online; }
    @Override public boolean isValid() { return online && super.isValid(); }
    @Override public Locale locale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
    @Override public StandinInventory getInventory() { return inventory; }

    // ---- views: menus, anvils, books, chat ----

    private volatile org.bukkit.inventory.Inventory openTop;
    private volatile org.bukkit.inventory.ItemStack cursor;

    /** The inventory open above the player's own, or null. */
    public org.bukkit.inventory.Inventory getTopInventory() { return openTop; }
    public org.bukkit.inventory.ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(org.bukkit.inventory.ItemStack item) { this.cursor = item; }

    @Override
    public void openInventory(org.bukkit.inventory.Inventory inventory) {
        closeInventory();
        openTop = inventory;
    }

    @Override
    public void closeInventory() {
        org.bukkit.inventory.Inventory previous = openTop;
        if (previous != null) {
            openTop = null;
            StandinServer.current().getPluginManager().callEvent(
                new org.bukkit.event.inventory.InventoryCloseEvent(this, previous));
        }
    }

    /**
     * Left-clicks a raw slot of the open view (the open inventory first, then the player's own 27 storage and 9
     * hotbar slots). Unless a listener cancels the click, the cursor and the slot swap their items.
     */
    public org.bukkit.event.inventory.InventoryClickEvent click(int rawSlot) {
        org.bukkit.inventory.Inventory top = openTop;
        if (top == null) {
            throw new IllegalStateException(getName() + " has no inventory open");
        }
        var event = new org.bukkit.event.inventory.InventoryClickEvent(this, top, rawSlot,
            org.bukkit.event.inventory.ClickType.LEFT, cursor);
        StandinServer.current().getPluginManager().callEvent(event);
        if (!event.isCancelled() && openTop == top) {
            org.bukkit.inventory.ItemStack current = event.getCurrentItem();
            (rawSlot < top.getSize() ? top : inventory).setItem(event.getSlot(), cursor);
            cursor = current;
        }
        return event;
    }

    /** Types text into the rename field of the open anvil. */
    public void rename(String text) {
        if (!(openTop instanceof StandinAnvil anvil)) {
            throw new IllegalStateException(getName() + " has no anvil open");
        }
        anvil.setRenameText(text);
    }

    /**
     * Writes the pages into the first writable book in the player's inventory and saves it (PlayerEditBookEvent);
     * unless a listener cancels the edit, the book keeps them.
     */
    public org.bukkit.event.player.PlayerEditBookEvent editBook(String... pages) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            org.bukkit.inventory.ItemStack book = inventory.getItem(slot);
            if (book != null && book.getType() == org.bukkit.Material.WRITABLE_BOOK) {
                var meta = (org.bukkit.inventory.meta.BookMeta) book.getItemMeta();
                meta.setPages(java.util.List.of(pages));
                var event = new org.bukkit.event.player.PlayerEditBookEvent(this, slot, meta);
                StandinServer.current().getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    book.setItemMeta(event.getNewBookMeta());
                }
                return event;
            }
        }
        throw new IllegalStateException(getName() + " has no writable book");
    }

    /**
     * Sends a chat line: AsyncPlayerChatEvent is fired on a thread of its own, as the server does, and this call
     * waits for it. Unless a listener cancels it, every recipient is sent "&lt;name&gt; message".
     */
    public void chat(String message) {
        var event = new org.bukkit.event.player.AsyncPlayerChatEvent(true, this, message,
            new java.util.LinkedHashSet<>(StandinServer.current().getOnlinePlayers()));
        Thread thread = new Thread(() -> StandinServer.current().getPluginManager().callEvent(event), "standin-chat");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!event.isCancelled()) {
            event.getRecipients().forEach(p -> p.sendMessage("<" + getName() + "> " + event.getMessage()));
        }
    }

    private final List<StandinParticle> particles = new CopyOnWriteArrayList<>();
    private volatile Scoreboard scoreboard;

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        particles.add(new StandinParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, data, false));
    }

    /** The particles spawned for this player alone, in order. */
    public List<StandinParticle> getParticles() { return List.copyOf(particles); }

    @Override
    public Scoreboard getScoreboard() {
        Scoreboard board = scoreboard;
        return board != null ? board : StandinServer.current().getScoreboardManager().getMainScoreboard();
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }
}
