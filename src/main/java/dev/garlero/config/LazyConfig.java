package dev.garlero.config;

import java.util.Optional;
import java.util.function.Supplier;

import org.bukkit.plugin.Plugin;

/**
 * Lazy-loaded configuration wrapper.
 *
 * <p>The config is only loaded when first accessed, deferring file I/O
 * until it is needed.
 *
 * <p>Usage:
 * <pre>{@code
 * LazyConfig<MyConfig> lazy = LazyConfig.of(plugin, MyConfig.class);
 *
 * // Config is loaded here on first access
 * MyConfig config = lazy.get();
 * }</pre>
 */
public class LazyConfig<T> implements Supplier<T> {

    private final YamlConfig<T> config;
    private T instance;
    /**
     * This flag, not a null check on instance, decides whether get() loads.
     */
    private boolean loaded = false;

    private LazyConfig(YamlConfig<T> config) {
        this.config = config;
    }

    /**
     * Creates a lazy config using the default config file.
     *
     * @param plugin the plugin
     * @param configClass the configuration class
     * @return lazy config
     */
    public static <T> LazyConfig<T> of(Plugin plugin, Class<T> configClass) {
        // Building only resolves the file path. Nothing touches the disk until the first get().
        YamlConfig<T> config = YamlConfig.builder(plugin, configClass).build();
        return new LazyConfig<>(config);
    }

    /**
     * Creates a lazy config with a specific filename.
     *
     * @param plugin the plugin
     * @param configClass the configuration class
     * @param fileName the config file name
     * @return lazy config
     */
    public static <T> LazyConfig<T> of(Plugin plugin, Class<T> configClass, String fileName) {
        YamlConfig<T> config = YamlConfig.builder(plugin, configClass)
            .fileName(fileName)
            .build();
        return new LazyConfig<>(config);
    }

    @Override
    public T get() {
        // If load() throws, loaded stays false and the next get() tries again.
        if (!loaded) {
            this.config.load();
            this.instance = this.config.get();
            this.loaded = true;
        }
        return this.instance;
    }

    /**
     * Checks if the config has been loaded.
     *
     * @return true if loaded
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Gets the config without loading it.
     *
     * @return Optional containing the config if loaded
     */
    public Optional<T> getIfLoaded() {
        return this.loaded ? Optional.of(this.instance) : Optional.empty();
    }

    /**
     * Forces a reload of the config.
     *
     * @return the reloaded config instance
     */
    public T reload() {
        // This works whether or not get() was called before. On failure the previous instance and
        // flag stay as they were.
        this.config.reload();
        this.instance = this.config.get();
        this.loaded = true;
        return this.instance;
    }

    /**
     * Unloads the config from memory.
     * <p>
     * The config will be reloaded on next access.
     */
    public void unload() {
        // Only this wrapper's reference is dropped. The next get() reads the file again and builds
        // a new instance.
        this.instance = null;
        this.loaded = false;
    }
}
