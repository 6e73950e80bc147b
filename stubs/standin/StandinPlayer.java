// Stand-in host (no registry serves a Minecraft server): an online player; what it is sent can be read back.
package standin;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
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
    private volatile double health = 20.0;
    private volatile int level;
    @Override public double getHealth() { return health; }
    /**
     * Any value is stored here, with no range check; Bukkit throws IllegalArgumentException for
     * health below 0 or above the player's maximum.
     */
    public void setHealth(double health) { this.health = health; }
    @Override public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    private final List<Title> titles = new CopyOnWriteArrayList<>();
    private final List<Component> actionBars = new CopyOnWriteArrayList<>();
    private final Set<BossBar> bossBars = new CopyOnWriteArraySet<>();
    private final List<StandinSound> sounds = new CopyOnWriteArrayList<>();

    @Override public void showTitle(Title title) { titles.add(title); }
    @Override public void sendActionBar(Component message) { actionBars.add(message); }
    @Override public void showBossBar(BossBar bar) { bossBars.add(bar); }
    @Override public void hideBossBar(BossBar bar) { bossBars.remove(bar); }

    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        sounds.add(new StandinSound(location.clone(), sound, category, volume, pitch));
    }

    /** The titles shown to this player, in order. */
    public List<Title> getTitles() { return List.copyOf(titles); }
    /** The action bars sent to this player, in order. */
    public List<Component> getActionBars() { return List.copyOf(actionBars); }
    /** The boss bars shown to this player and not hidden since. */
    public Set<BossBar> getBossBars() { return Set.copyOf(bossBars); }
    /** The sounds played to this player, in order. */
    public List<StandinSound> getSounds() { return List.copyOf(sounds); }
    // ---- which entities this player sees ----

    private final Set<UUID> shownEntities = ConcurrentHashMap.newKeySet();
    private final Set<UUID> hiddenEntities = ConcurrentHashMap.newKeySet();

    /**
     * The plugin argument is ignored in this stub, so one showEntity undoes hides made by every
     * plugin. Bukkit counts hides per plugin, and the entity stays hidden until each plugin that
     * hid it shows it again.
     */
    @Override
    public void showEntity(Plugin plugin, Entity entity) {
        hiddenEntities.remove(entity.getUniqueId());
        shownEntities.add(entity.getUniqueId());
    }

    @Override
    public void hideEntity(Plugin plugin, Entity entity) {
        shownEntities.remove(entity.getUniqueId());
        hiddenEntities.add(entity.getUniqueId());
    }

    /** A live entity this player was shown, or one seen by default that was not hidden from this player. */
    @Override
    public boolean canSee(Entity entity) {
        UUID id = entity.getUniqueId();
        return entity.isValid()
            && (shownEntities.contains(id) || entity.isVisibleByDefault() && !hiddenEntities.contains(id));
    }

    /**
     * Walks the player to `to`: PlayerMoveEvent runs with the player still where it was, then the player is put at
     * the event's destination unless a listener cancelled it.
     */
    public boolean move(Location to) {
        org.bukkit.event.player.PlayerMoveEvent event =
            new org.bukkit.event.player.PlayerMoveEvent(this, getLocation(), to.clone());
        StandinServer.current().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = event.getTo().clone();
        return true;
    }

    /** Fires PlayerTeleportEvent before the player is moved; a cancelled teleport leaves the player where it was. */
    @Override
    public boolean teleport(Location target) {
        if (!isValid()) {
            return false;
        }
        org.bukkit.event.player.PlayerTeleportEvent event =
            new org.bukkit.event.player.PlayerTeleportEvent(this, getLocation(), target.clone());
        StandinServer.current().getPluginManager().callEvent(event);
        return !event.isCancelled() && super.teleport(event.getTo());
    }

    // ---- views: menus, anvils, books, chat ----

    private volatile org.bukkit.inventory.Inventory openTop;
    private volatile org.bukkit.inventory.ItemStack cursor;

    /** The inventory open above the player's own, or null. */
    public org.bukkit.inventory.Inventory getTopInventory() { return openTop; }
    public org.bukkit.inventory.ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(org.bukkit.inventory.ItemStack item) { this.cursor = item; }

    /**
     * No InventoryOpenEvent is fired here, so a listener can neither see nor cancel the opening.
     * Bukkit fires that event, and a cancelled one leaves the inventory unopened.
     */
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
            // The event's format is ignored here and the plain name is used. Bukkit formats the
            // line with the event's format string, the display name and the message, so a
            // listener's setFormat has no effect in this stub.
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

    // ---- sign editor ----

    private volatile StandinSign openSign;

    /** The sign whose editor is open, or null. */
    public StandinSign getOpenSign() { return openSign; }

    /**
     * The side is ignored here: writeSign always writes the lines through Sign.line, whereas
     * Bukkit opens the editor on the side it is given.
     */
    @Override
    public void openSign(org.bukkit.block.Sign sign, org.bukkit.block.sign.Side side) { openSign = (StandinSign) sign; }

    /**
     * Writes the lines (the rest blank) in the open sign editor and finishes it (SignChangeEvent); unless a listener
     * cancels the change, the sign takes them.
     */
    public org.bukkit.event.block.SignChangeEvent writeSign(String... lines) {
        StandinSign sign = openSign;
        if (sign == null) {
            throw new IllegalStateException(getName() + " has no sign editor open");
        }
        openSign = null;
        List<net.kyori.adventure.text.Component> written = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            written.add(net.kyori.adventure.text.Component.text(i < lines.length ? lines[i] : ""));
        }
        var event = new org.bukkit.event.block.SignChangeEvent(sign.getBlock(), this, List.copyOf(written));
        StandinServer.current().getPluginManager().callEvent(event);
        if (!event.isCancelled() && sign.getBlock().getState() instanceof StandinSign now) {
            for (int i = 0; i < 4; i++) {
                now.line(i, written.get(i));
            }
            now.update();
        }
        return event;
    }
}
