/*
 * Tracks timed cooldowns as expiry instants, either per player UUID under a string key or as one
 * server-wide entry per key in a separate map. Setters store now plus the duration. The check and
 * remaining-time readers compare that instant with the current time and delete any entry they find
 * expired, so a stale entry stays only until it is next read or cleared. The Player overloads just
 * forward the player's UUID.
 */
package dev.garlero.cooldowns;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CooldownManager {
    
    private final Plugin plugin;
    /**
     * The outer key is the cooldown name and the inner map holds each player's expiry; both are
     * concurrent maps, so callers on different threads can update them.
     */
    private final Map<String, Map<UUID, Instant>> cooldowns = new ConcurrentHashMap<>();
    private final Map<String, Instant> globalCooldowns = new ConcurrentHashMap<>();
    
    public CooldownManager(Plugin plugin) {
        this.plugin = plugin;
    }
    
    public void setCooldown(Player player, String key, Duration duration) {
        setCooldown(player.getUniqueId(), key, duration);
    }
    
    public void setCooldown(UUID uuid, String key, Duration duration) {
        // computeIfAbsent creates the inner map at most once per key; setting the same player
        // again overwrites the earlier expiry rather than extending it.
        cooldowns.computeIfAbsent(key, k -> new ConcurrentHashMap<>())
            .put(uuid, Instant.now().plus(duration));
    }
    
    public boolean hasCooldown(Player player, String key) {
        return hasCooldown(player.getUniqueId(), key);
    }
    
    public boolean hasCooldown(UUID uuid, String key) {
        Map<UUID, Instant> map = cooldowns.get(key);
        if (map == null) return false;
        
        Instant expiry = map.get(uuid);
        if (expiry == null) return false;
        
        // isAfter is strict, so at the exact expiry instant the cooldown still counts as active.
        if (Instant.now().isAfter(expiry)) {
            map.remove(uuid);
            return false;
        }
        
        return true;
    }
    
    public Optional<Duration> getRemaining(Player player, String key) {
        return getRemaining(player.getUniqueId(), key);
    }
    
    public Optional<Duration> getRemaining(UUID uuid, String key) {
        Map<UUID, Instant> map = cooldowns.get(key);
        if (map == null) return Optional.empty();
        
        Instant expiry = map.get(uuid);
        if (expiry == null) return Optional.empty();
        
        Instant now = Instant.now();
        if (now.isAfter(expiry)) {
            map.remove(uuid);
            return Optional.empty();
        }
        
        // Example: a 5 second cooldown read 2 seconds after it was set gives about 3 seconds.
        return Optional.of(Duration.between(now, expiry));
    }
    
    public void clearCooldown(Player player, String key) {
        clearCooldown(player.getUniqueId(), key);
    }
    
    public void clearCooldown(UUID uuid, String key) {
        Map<UUID, Instant> map = cooldowns.get(key);
        if (map != null) {
            map.remove(uuid);
        }
    }
    
    /**
     * Kept apart from the per-player map, so a key used here does not affect hasCooldown for the
     * same key.
     */
    public void setGlobalCooldown(String key, Duration duration) {
        globalCooldowns.put(key, Instant.now().plus(duration));
    }
    
    public boolean hasGlobalCooldown(String key) {
        Instant expiry = globalCooldowns.get(key);
        if (expiry == null) return false;
        
        if (Instant.now().isAfter(expiry)) {
            globalCooldowns.remove(key);
            return false;
        }
        
        return true;
    }
    
    public Optional<Duration> getGlobalRemaining(String key) {
        Instant expiry = globalCooldowns.get(key);
        if (expiry == null) return Optional.empty();
        
        Instant now = Instant.now();
        if (now.isAfter(expiry)) {
            globalCooldowns.remove(key);
            return Optional.empty();
        }
        
        return Optional.of(Duration.between(now, expiry));
    }
    
    public void clearAll() {
        cooldowns.clear();
        globalCooldowns.clear();
    }
}
