/*
 * Tracks one debug session per player UUID in a static concurrent map. start returns the player's
 * active session if there is one; otherwise it stores a new one. end marks a session inactive and
 * removes it from the map. The lookups report only active sessions, so an ended session object is
 * never handed out again.
 */
package dev.garlero.debug;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class DebugSession {

    private static final Map<UUID, DebugSession> SESSIONS = new ConcurrentHashMap<>();

    private final UUID playerId;
    private final long startTime;
    /**
     * Only ever changes from true to false; end makes that change once, and repeated calls do
     * nothing.
     */
    private boolean active = true;

    private DebugSession(UUID playerId) {
        this.playerId = playerId;
        this.startTime = System.currentTimeMillis();
    }

    public static DebugSession start(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        return start(player.getUniqueId());
    }

    public static DebugSession start(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId cannot be null");

        DebugSession existing = SESSIONS.get(playerId);
        if (existing != null && existing.isActive()) {
            return existing;
        }

        DebugSession session = new DebugSession(playerId);
        SESSIONS.put(playerId, session);
        return session;
    }

    public static DebugSession get(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        return get(player.getUniqueId());
    }

    public static DebugSession get(UUID playerId) {
        Objects.requireNonNull(playerId, "playerId cannot be null");
        DebugSession session = SESSIONS.get(playerId);
        // Returns null, not an exception, for a player with no active session.
        return (session != null && session.isActive()) ? session : null;
    }

    public static boolean isActive(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        return isActive(player.getUniqueId());
    }

    public static boolean isActive(UUID playerId) {
        DebugSession session = get(playerId);
        return session != null && session.isActive();
    }

    public static void endAll() {
        // Each end() removes its own entry while the values are being iterated, which
        // ConcurrentHashMap iteration permits.
        SESSIONS.values().forEach(DebugSession::end);
        SESSIONS.clear();
    }

    public void end() {
        if (active) {
            active = false;
            SESSIONS.remove(playerId);
        }
    }

    public boolean isActive() {
        return active;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Milliseconds since creation by the wall clock; the value keeps growing after end.
     */
    public long getDuration() {
        return System.currentTimeMillis() - startTime;
    }
}
