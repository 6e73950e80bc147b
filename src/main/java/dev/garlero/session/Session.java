package dev.garlero.session;

import java.time.Duration;
import java.time.Instant;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Represents a player session with arbitrary data.
 * Tracks when the session started and when it was last active.
 *
 * @param <T> type of session data
 */
public class Session<T> {
    
    private final UUID playerId;
    private final T data;
    private final Instant startTime;
    private Instant lastActivity;
    /**
     * May stay null; expire() then only sets the flag.
     */
    private Consumer<T> onExpire;
    private boolean expired;
    
    /**
     * Package-private, so sessions come only from SessionManager. Both timestamps start equal, so
     * total and idle duration both begin at zero.
     */
    Session(UUID playerId, T data) {
        this.playerId = Objects.requireNonNull(playerId, "playerId");
        this.data = Objects.requireNonNull(data, "data");
        this.startTime = Instant.now();
        this.lastActivity = this.startTime;
        this.expired = false;
    }
    
    /**
     * Gets the player's UUID.
     */
    public UUID getPlayerId() {
        return playerId;
    }
    
    /**
     * Gets the session data.
     */
    public T getData() {
        return data;
    }
    
    /**
     * Gets when the session started.
     */
    public Instant getStartTime() {
        return startTime;
    }
    
    /**
     * Gets the last activity time.
     */
    public Instant getLastActivity() {
        return lastActivity;
    }
    
    /**
     * Gets how long the session has been active.
     */
    public Duration getDuration() {
        // Measured against the current clock, so the value grows on every call, including after
        // expiry.
        return Duration.between(startTime, Instant.now());
    }
    
    /**
     * Gets how long since the last activity.
     */
    public Duration getIdleDuration() {
        return Duration.between(lastActivity, Instant.now());
    }
    
    /**
     * Updates the last activity time to now.
     */
    public void touch() {
        this.lastActivity = Instant.now();
    }
    
    /**
     * Sets a callback to run when the session expires.
     */
    public Session<T> onExpire(Consumer<T> onExpire) {
        this.onExpire = onExpire;
        return this;
    }
    
    /**
     * Checks if the session has expired.
     */
    public boolean isExpired() {
        return expired;
    }
    
    /**
     * Marks the session as expired and runs the callback.
     */
    void expire() {
        // Makes expiry one-shot: the callback runs at most once even if end(), clear() and idle
        // cleanup all reach the same session.
        if (!expired) {
            // Set before the callback, so a callback that expires this session again does not run
            // twice.
            expired = true;
            if (onExpire != null) {
                onExpire.accept(data);
            }
        }
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Session)) return false;
        Session<?> session = (Session<?>) o;
        // Identity is the player alone. Two sessions for the same player are equal whatever their
        // data or times.
        return playerId.equals(session.playerId);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(playerId);
    }
    
    @Override
    public String toString() {
        return "Session{" +
                "playerId=" + playerId +
                ", duration=" + getDuration() +
                ", expired=" + expired +
                '}';
    }
}
