/*
 * Collects expiry, size, statistics and loader settings through chained setters, then build turns
 * them into a Caffeine LoadingCache whose misses call the loader. Settings left unset are not
 * applied, so a builder given only a loader yields an unbounded cache whose entries never expire.
 */
package dev.garlero.cache;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.bukkit.plugin.Plugin;

/**
 * 现代缓存构建器 (Modern Cache Builder)
 * <p>
 * 基于 Caffeine 实现高性能内存缓存。
 * 提供流畅的 API 来配置过期策略和大小限制。
 * <p>
 * 示例:
 * <pre>
 * LoadingCache<UUID, PlayerData> cache = CacheBuilder.<UUID, PlayerData>of(plugin)
 *     .expireAfterWrite(10, TimeUnit.MINUTES)
 *     .maximumSize(1000)
 *     .loader(uuid -> database.load(uuid))
 *     .build();
 * </pre>
 */
public final class CacheBuilder<K, V> {

    private final Plugin plugin;
    /**
     * Null until expireAfterWrite is called; build skips this policy while it is null, and the
     * same holds for expireAfterAccess.
     */
    private Duration expireAfterWrite;
    private Duration expireAfterAccess;
    /**
     * -1 means no limit; build applies the limit only for values above zero, so 0 or any negative
     * size also leaves the cache unbounded.
     */
    private long maximumSize = -1;
    private Function<K, V> loader;
    private boolean recordStats = false;

    private CacheBuilder(final Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * 创建新的缓存构建器
     */
    public static <K, V> CacheBuilder<K, V> of(final Plugin plugin) {
        return new CacheBuilder<>(plugin);
    }

    /**
     * 写入后过期
     */
    public CacheBuilder<K, V> expireAfterWrite(final long duration, final TimeUnit unit) {
        // The duration is cut to whole milliseconds, so anything below one millisecond is lost;
        // for example 500 MICROSECONDS becomes a zero duration.
        this.expireAfterWrite = Duration.ofMillis(unit.toMillis(duration));
        return this;
    }

    /**
     * 访问后过期
     */
    public CacheBuilder<K, V> expireAfterAccess(final long duration, final TimeUnit unit) {
        this.expireAfterAccess = Duration.ofMillis(unit.toMillis(duration));
        return this;
    }

    /**
     * 设置最大条目数
     */
    public CacheBuilder<K, V> maximumSize(final long size) {
        this.maximumSize = size;
        return this;
    }

    /**
     * 设置缓存加载器
     */
    public CacheBuilder<K, V> loader(final Function<K, V> loader) {
        this.loader = loader;
        return this;
    }

    /**
     * 启用统计记录
     */
    public CacheBuilder<K, V> recordStats() {
        this.recordStats = true;
        return this;
    }

    /**
     * 构建加载缓存
     */
    public LoadingCache<K, V> build() {
        // Checked first because a LoadingCache needs a function to compute missing values; every
        // other setting is optional.
        if (loader == null) {
            throw new IllegalStateException("Loader function is required");
        }

        Caffeine<Object, Object> caffeine = Caffeine.newBuilder();

        if (expireAfterWrite != null) {
            caffeine.expireAfterWrite(expireAfterWrite);
        }

        if (expireAfterAccess != null) {
            caffeine.expireAfterAccess(expireAfterAccess);
        }

        if (maximumSize > 0) {
            caffeine.maximumSize(maximumSize);
        }

        if (recordStats) {
            caffeine.recordStats();
        }

        // The method reference adapts the Function to Caffeine's loader type; each call to build
        // creates a new, separate cache from the settings held at that moment.
        return caffeine.build(loader::apply);
    }
}
