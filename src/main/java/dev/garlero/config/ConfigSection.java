package dev.garlero.config;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Wrapper for YAML configuration sections with fluent API.
 *
 * <p>Provides type-safe access to configuration values with optional handling.
 *
 * <p>Usage:
 * <pre>{@code
 * ConfigSection db = ConfigSection.of(config.getConfigurationSection("database"));
 * String host = db.getString("host").orElse("localhost");
 * int port = db.getInt("port").orElse(3306);
 * }</pre>
 */
public class ConfigSection {

    /**
     * Every getter and set() delegates to this section, so writes go straight into the wrapped
     * Bukkit object.
     */
    private final ConfigurationSection section;

    private ConfigSection(ConfigurationSection section) {
        this.section = section;
    }

    /**
     * Wraps a ConfigurationSection.
     *
     * @param section the section to wrap
     * @return ConfigSection instance
     */
    public static ConfigSection of(ConfigurationSection section) {
        // A null section is accepted here, and the first accessor call then throws
        // NullPointerException.
        return new ConfigSection(section);
    }

    /**
     * Wraps a section by path.
     *
     * @param config the config
     * @param path the section path
     * @return Optional ConfigSection
     */
    public static Optional<ConfigSection> of(ConfigurationSection config, String path) {
        ConfigurationSection section = config.getConfigurationSection(path);
        // A missing path, or one that holds a plain value, yields empty instead of a wrapper.
        return section != null ? Optional.of(new ConfigSection(section)) : Optional.empty();
    }

    // Section access
    /**
     * Gets a child section.
     *
     * @param path the section path
     * @return Optional ConfigSection
     */
    public Optional<ConfigSection> getSection(String path) {
        ConfigurationSection nested = section.getConfigurationSection(path);
        return nested != null ? Optional.of(new ConfigSection(nested)) : Optional.empty();
    }

    // Primitive getters
    /**
     * Gets a string value.
     *
     * @param path the value path
     * @return Optional string
     */
    public Optional<String> getString(String path) {
        // Bukkit returns null for a missing or non-string path, which becomes empty here.
        return Optional.ofNullable(section.getString(path));
    }

    /**
     * Gets a string with default value.
     *
     * @param path the value path
     * @param def the default value
     * @return string value or default
     */
    public String getString(String path, String def) {
        return section.getString(path, def);
    }

    /**
     * Gets an integer value.
     *
     * @param path the value path
     * @return Optional integer
     */
    public Optional<Integer> getInt(String path) {
        // The contains check is needed because getInt returns 0 for a missing path, which would
        // look like a stored 0. A non-numeric value still yields 0 rather than empty.
        return section.contains(path) ? Optional.of(section.getInt(path)) : Optional.empty();
    }

    /**
     * Gets an integer with default value.
     *
     * @param path the value path
     * @param def the default value
     * @return integer value or default
     */
    public int getInt(String path, int def) {
        return section.getInt(path, def);
    }

    /**
     * Gets a double value.
     *
     * @param path the value path
     * @return Optional double
     */
    public Optional<Double> getDouble(String path) {
        // As with getInt, the contains check keeps "missing" apart from a stored 0.0.
        return section.contains(path) ? Optional.of(section.getDouble(path)) : Optional.empty();
    }

    /**
     * Gets a double with default value.
     *
     * @param path the value path
     * @param def the default value
     * @return double value or default
     */
    public double getDouble(String path, double def) {
        return section.getDouble(path, def);
    }

    /**
     * Gets a boolean value.
     *
     * @param path the value path
     * @return Optional boolean
     */
    public Optional<Boolean> getBoolean(String path) {
        // The contains check keeps "missing" apart from a stored false.
        return section.contains(path) ? Optional.of(section.getBoolean(path)) : Optional.empty();
    }

    /**
     * Gets a boolean with default value.
     *
     * @param path the value path
     * @param def the default value
     * @return boolean value or default
     */
    public boolean getBoolean(String path, boolean def) {
        return section.getBoolean(path, def);
    }

    /**
     * Gets a long value.
     *
     * @param path the value path
     * @return Optional long
     */
    public Optional<Long> getLong(String path) {
        // The contains check keeps "missing" apart from a stored 0.
        return section.contains(path) ? Optional.of(section.getLong(path)) : Optional.empty();
    }

    /**
     * Gets a long with default value.
     *
     * @param path the value path
     * @param def the default value
     * @return long value or default
     */
    public long getLong(String path, long def) {
        return section.getLong(path, def);
    }

    // List getters
    /**
     * Gets a list of strings.
     *
     * @param path the value path
     * @return list of strings
     */
    public List<String> getStringList(String path) {
        // Bukkit returns an empty list, not null, when the path is missing.
        return section.getStringList(path);
    }

    /**
     * Gets a list of integers.
     *
     * @param path the value path
     * @return list of integers
     */
    public List<Integer> getIntegerList(String path) {
        return section.getIntegerList(path);
    }

    // Utility methods
    /**
     * Gets all keys in this section.
     *
     * @param deep if true, includes nested keys
     * @return set of keys
     */
    public Set<String> getKeys(boolean deep) {
        return section.getKeys(deep);
    }

    /**
     * Checks if a path exists.
     *
     * @param path the path to check
     * @return true if exists
     */
    public boolean contains(String path) {
        return section.contains(path);
    }

    /**
     * Sets a value.
     *
     * @param path the value path
     * @param value the value
     */
    public void set(String path, Object value) {
        // Only the in-memory section changes. Writing to disk is left to the owner of the file,
        // and a null value removes the path.
        section.set(path, value);
    }

    /**
     * Gets the underlying ConfigurationSection.
     *
     * @return the underlying section
     */
    public ConfigurationSection getSection() {
        // This is the same object this wrapper reads from, so changes made through it show up
        // here.
        return section;
    }

    /**
     * Gets the full path of this section.
     *
     * @return the current path
     */
    public String getCurrentPath() {
        return section.getCurrentPath();
    }

    /**
     * Gets the name of this section.
     *
     * @return the section name
     */
    public String getName() {
        return section.getName();
    }

    // Mapping
    /**
     * Maps this section to a class with a no-argument constructor.
     *
     * @param clazz the target class
     * @param <T> the target type
     * @return populated instance
     */
    public <T> T mapTo(Class<T> clazz) {
        try {
            // The class needs an accessible no-argument constructor. Field initializers supply the
            // values for paths the section lacks.
            T instance = clazz.getDeclaredConstructor().newInstance();
            YamlConfig<T> config = new YamlConfig<>(instance);
            // Only paths present in the section overwrite fields, as YamlConfig.load() maps them,
            // so a type the field can't take fails here.
            config.loadFromSection(section);
            return instance;
        } catch (Exception e) {
            // Every reflection or mapping failure surfaces as the unchecked ConfigException.
            throw new ConfigException("Failed to map section to " + clazz.getName(), e);
        }
    }
}
