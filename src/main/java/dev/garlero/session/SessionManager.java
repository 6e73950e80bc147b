package dev.garlero.session;

import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Manages player sessions automatically.
 * Sessions start when they're created and end when players quit.
 * Supports idle timeouts and expiry callbacks.
 *
 * @param <T> type of session data
 */
public class SessionManager<T> implements Listener {
    
    private final Plugin plugin;
    /**
     * Keyed by player UUID, so each player holds at most one session.
     */
    private final Map<UUID, Session<T>> sessions = new ConcurrentHashMap<>();
    private Duration idleTimeout;
    /**
     * -1 means no cleanup task is scheduled.
     */
    private int cleanupTaskId = -1;
    
    public SessionManager(Plugin plugin) {
        this.plugin = plugin;
        // Registered at construction, so quitting players end their sessions from the start.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * Sets how long a player can be idle before their session expires.
     */
    public SessionManager<T> setIdleTimeout(Duration timeout) {
        this.idleTimeout = timeout;
        // Every call reschedules the timer. A null timeout keeps the task running, but cleanup
        // then does nothing.
        startCleanupTask();
        return this;
    }
    
    /**
     * Starts a new session for a player.
     */
    public Session<T> start(Player player, T data) {
        return start(player.getUniqueId(), data);
    }
    
    /**
     * Starts a new session for a player by UUID.
     */
    public Session<T> start(UUID playerId, T data) {
        // A second start for the same player throws; end the old session first.
        if (sessions.containsKey(playerId)) {
            throw new IllegalStateException("Player already has a session: " + playerId);
        }
        
        Session<T> session = new Session<>(playerId, data);
        sessions.put(playerId, session);
        return session;
    }
    
    /**
     * Gets a player's session.
     */
    public Optional<Session<T>> get(Player player) {
        return get(player.getUniqueId());
    }
    
    /**
     * Gets a player's session by UUID.
     */
    public Optional<Session<T>> get(UUID playerId) {
        return Optional.ofNullable(sessions.get(playerId));
    }
    
    /**
     * Checks if a player has an active session.
     */
    public boolean has(Player player) {
        return has(player.getUniqueId());
    }
    
    /**
     * Checks if a player has an active session by UUID.
     */
    public boolean has(UUID playerId) {
        return sessions.containsKey(playerId);
    }
    
    /**
     * Ends a player's session.
     */
    public Optional<Session<T>> end(Player player) {
        return end(player.getUniqueId());
    }
    
    /**
     * Ends a player's session by UUID.
     */
    public Optional<Session<T>> end(UUID playerId) {
        // Removed before expiring, so has() is already false when the callback runs.
        Session<T> session = sessions.remove(playerId);
        if (session != null && !session.isExpired()) {
            session.expire();
        }
        return Optional.ofNullable(session);
    }
    
    /**
     * Gets the number of active sessions.
     */
    public int size() {
        return sessions.size();
    }
    
    /**
     * Clears all sessions.
     */
    public void clear() {
        // Expired before clearing, so every callback still fires once.
        sessions.values().forEach(Session::expire);
        sessions.clear();
    }
    
    // Internal cleanup for idle sessions
    private void cleanup() {
        if (idleTimeout == null) return;
        
        sessions.entrySet().removeIf(entry -> {
            Session<T> session = entry.getValue();
            // Strictly greater: a session idle for exactly the timeout survives this pass.
            if (session.getIdleDuration().compareTo(idleTimeout) > 0) {
                session.expire();
                return true;
            }
            return false;
        });
    }
    
    private void startCleanupTask() {
        // Cancels the previous timer so repeated setIdleTimeout calls do not stack tasks.
        if (cleanupTaskId != -1) {
            plugin.getServer().getScheduler().cancelTask(cleanupTaskId);
        }
        
        // 1200 ticks is 60 seconds at 20 ticks per second, and the first run is a minute after
        // scheduling. With a 5-minute timeout, a session expires somewhere between 5 and 6 minutes
        // idle.
        cleanupTaskId = plugin.getServer().getScheduler()
            .runTaskTimer(plugin, this::cleanup, 1200L, 1200L) // Every minute
            .getTaskId();
    }
    
    /**
     * Stops the manager and cleans up resources.
     */
    public void shutdown() {
        if (cleanupTaskId != -1) {
            plugin.getServer().getScheduler().cancelTask(cleanupTaskId);
            cleanupTaskId = -1;
        }
        clear();
    }
    
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        end(event.getPlayer());
    }
}
