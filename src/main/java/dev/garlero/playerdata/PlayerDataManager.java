package dev.garlero.playerdata;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.RemovalCause;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Loading, caching, and persistence strategy for typed player data.
 */
public class PlayerDataManager<T extends PlayerData> implements Listener {

    private final Plugin plugin;
    private final PlayerDataRepository<T> repository;
    private final Cache<UUID, T> cache;
    private final boolean autoSave;
    private final long autoSaveInterval;

    private PlayerDataManager(Builder<T> builder) {
        this.plugin = builder.plugin;
        this.repository = builder.repository;
        this.autoSave = builder.autoSave;
        this.autoSaveInterval = builder.autoSaveInterval;

        // An entry evicted after 30 idle minutes (default) or past 1000 entries (default) is saved
        // first when dirty. Entries removed through invalidate or clearCache are not saved.
        this.cache = Caffeine.newBuilder()
                .expireAfterAccess(Duration.ofMinutes(builder.cacheExpireMinutes))
                .maximumSize(builder.cacheMaxSize)
                .evictionListener((UUID id, T data, RemovalCause cause) -> saveIfDirty(id, data))
                .build();

        Bukkit.getPluginManager().registerEvents(this, plugin);

        if (autoSave) {
            // The interval is in server ticks, at 20 per second. The default of 6000 ticks is five
            // minutes. The first run waits one full interval and runs off the main thread.
            Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::saveAll, autoSaveInterval, autoSaveInterval);
        }
    }

    public static <T extends PlayerData> Builder<T> builder(Plugin plugin, Class<T> dataClass, PlayerDataRepository<T> repository) {
        return new Builder<>(plugin, dataClass, repository);
    }

    /**
     * Gets player data, loading from repository if needed.
     */
    public T get(Player player) {
        return get(player.getUniqueId());
    }

    /**
     * Gets player data by UUID.
     */
    public T get(UUID playerId) {
        // Caffeine runs the loader at most once per key at a time, and a concurrent get for the
        // same id waits for it. A null from load is not cached, so a missing player is loaded
        // again on every call. onLoad runs only on a fresh load, never on a cache hit.
        return cache.get(playerId, id -> {
            T data = repository.load(id);
            if (data != null) {
                data.onLoad();
            }
            return data;
        });
    }

    /**
     * Gets player data asynchronously.
     */
    public CompletableFuture<T> getAsync(Player player) {
        return getAsync(player.getUniqueId());
    }

    /**
     * Gets player data by UUID asynchronously.
     */
    public CompletableFuture<T> getAsync(UUID playerId) {
        T cached = cache.getIfPresent(playerId);
        if (cached != null) {
            return CompletableFuture.completedFuture(cached);
        }
        // A cache miss loads on the common ForkJoin pool, not the Bukkit scheduler.
        return CompletableFuture.supplyAsync(() -> get(playerId));
    }

    /**
     * Saves player data to repository.
     */
    public void save(Player player) {
        save(player.getUniqueId());
    }

    /**
     * Saves player data by UUID.
     */
    public void save(UUID playerId) {
        // Only cached data is written, and it is written whether or not it is dirty. Data that has
        // expired or was never loaded is skipped silently.
        T data = cache.getIfPresent(playerId);
        if (data != null) {
            data.onSave();
            repository.save(data);
            data.markClean();
        }
    }

    /**
     * Saves player data asynchronously.
     */
    public CompletableFuture<Void> saveAsync(Player player) {
        return saveAsync(player.getUniqueId());
    }

    /**
     * Saves player data by UUID asynchronously.
     */
    public CompletableFuture<Void> saveAsync(UUID playerId) {
        return CompletableFuture.runAsync(() -> save(playerId));
    }

    /**
     * Saves all cached player data.
     */
    public final void saveAll() {
        // Unlike save, clean entries are skipped. The map view is weakly consistent, so entries
        // loaded or evicted during the loop may or may not be visited.
        cache.asMap().forEach(this::saveIfDirty);
    }

    private void saveIfDirty(UUID id, T data) {
        if (data.isDirty()) {
            data.onSave();
            repository.save(data);
            data.markClean();
        }
    }

    /**
     * Removes player data from cache.
     */
    public void invalidate(Player player) {
        invalidate(player.getUniqueId());
    }

    /**
     * Removes player data from cache by UUID.
     */
    public void invalidate(UUID playerId) {
        cache.invalidate(playerId);
    }

    /**
     * Clears all cached data.
     */
    public void clearCache() {
        cache.invalidateAll();
    }

    /**
     * LOW runs before NORMAL handlers, so the load starts early. The future is not awaited.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        // Preload data asynchronously
        getAsync(event.getPlayer());
    }

    /**
     * MONITOR runs after every other handler, so their changes to the data are in the save.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        T data = cache.getIfPresent(playerId);
        if (data != null) {
            // onLogout runs before save, so anything it changes is persisted.
            data.onLogout();
            save(playerId);
            // Remove from cache after a one minute delay, unless the player has rejoined by then
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (Bukkit.getPlayer(playerId) == null) {
                    invalidate(playerId);
                }
            }, 20 * 60);
        }
    }

    public static class Builder<T extends PlayerData> {
        private final Plugin plugin;
        private final PlayerDataRepository<T> repository;
        private boolean autoSave = true;
        private long autoSaveInterval = 6000L; // 5 minutes in ticks
        private int cacheExpireMinutes = 30;
        private int cacheMaxSize = 1000;

        private Builder(Plugin plugin, Class<T> dataClass, PlayerDataRepository<T> repository) {
            this.plugin = plugin;
            this.repository = repository;
        }

        public Builder<T> autoSave(boolean autoSave) {
            this.autoSave = autoSave;
            return this;
        }

        public Builder<T> autoSaveInterval(long ticks) {
            this.autoSaveInterval = ticks;
            return this;
        }

        public Builder<T> cacheExpire(int minutes) {
            this.cacheExpireMinutes = minutes;
            return this;
        }

        public Builder<T> cacheMaxSize(int size) {
            this.cacheMaxSize = size;
            return this;
        }

        public PlayerDataManager<T> build() {
            return new PlayerDataManager<>(this);
        }
    }
}
