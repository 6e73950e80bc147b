// Stand-in host (no registry serves a Minecraft server): an online player; what it is sent can be read back.
package standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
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

    // ---- which entities this player sees ----

    private final Set<UUID> shownEntities = ConcurrentHashMap.newKeySet();
    private final Set<UUID> hiddenEntities = ConcurrentHashMap.newKeySet();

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
