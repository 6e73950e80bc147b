package dev.garlero.config;

import dev.garlero.config.annotation.Color;
import dev.garlero.config.annotation.Comment;
import dev.garlero.config.annotation.Hidden;
import dev.garlero.config.annotation.Named;
import dev.garlero.config.annotation.Range;
import dev.garlero.config.annotation.Reload;
import dev.garlero.config.annotation.Section;
import dev.garlero.utils.color.Colors;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Main entry point for YAML configuration management.
 *
 * <p>This class provides automatic config loading, saving, and field mapping
 * based on annotations in your configuration class.
 *
 * <p>Basic usage:
 * <pre>{@code
 * public class MyConfig {
 *     @Named("database-host")
 *     public String host = "localhost";
 *
 *     @Range(min = 1, max = 65535)
 *     public int port = 3306;
 *
 *     @Hidden
 *     private String internalVersion = "1.0.0";
 * }
 *
 * YamlConfig<MyConfig> config = YamlConfig.builder(plugin, MyConfig.class)
 *     .fileName("database.yml")
 *     .build();
 *
 * config.load();
 * MyConfig cfg = config.get();
 * }</pre>
 */
public class YamlConfig<T> {

    private final Plugin plugin;
    private final Class<T> configClass;
    private final File file;
    private T instance;

    private YamlConfig(Plugin plugin, Class<T> configClass, String fileName) {
        this.plugin = plugin;
        this.configClass = configClass;
        // The name is resolved against the plugin data folder and may include subdirectories,
        // which load() creates.
        this.file = new File(plugin.getDataFolder(), fileName);
    }

    /**
     * Constructor wrapping an existing instance, for mapping sections
     * without a backing file.
     *
     * @param instance the config instance to wrap
     */
    @SuppressWarnings("unchecked")
    public YamlConfig(T instance) {
        // There is no plugin and no file here, so only loadFromSection() and get() apply to this
        // form.
        this.plugin = null;
        this.configClass = (Class<T>) instance.getClass();
        this.file = null;
        this.instance = instance;
    }

    /**
     * Creates a new builder for YamlConfig.
     *
     * @param plugin the plugin instance
     * @param configClass the configuration class
     * @param <T> the config type
     * @return a new Builder instance
     */
    public static <T> Builder<T> builder(Plugin plugin, Class<T> configClass) {
        return new Builder<>(plugin, configClass);
    }

    /**
     * Loads the configuration from the file.
     * <p>
     * If the file doesn't exist, it will be created with default values.
     *
     * @return this instance for chaining
     * @throws ConfigException if loading fails
     */
    public YamlConfig<T> load() {
        try {
            if (!this.file.exists()) {
                // Create parent directories if needed
                File parent = this.file.getParentFile();
                if (parent != null && !parent.exists()) {
                    if (!parent.mkdirs()) {
                        throw new ConfigException("Failed to create config directory: " + parent);
                    }
                }

                // Create the config file
                if (!this.file.createNewFile()) {
                    throw new ConfigException("Failed to create config file: " + this.file);
                }
            }

            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(this.file);

            // Create instance and map fields
            this.instance = this.configClass.getDeclaredConstructor().newInstance();
            loadFields(yaml, "", this.instance, false);

            // The file is rewritten on every load, even when nothing was added.
            yaml.save(this.file);
            return this;

        } catch (Exception e) {
            throw new ConfigException("Failed to load config", e);
        }
    }

    /**
     * Maps the fields of target from the YAML under prefix, writing the defaults of missing keys
     * into it. With reloadOnly, only @Reload fields are read.
     */
    private void loadFields(ConfigurationSection yaml, String prefix, Object target, boolean reloadOnly)
            throws ReflectiveOperationException {
        // Only fields declared directly on the class are mapped, never inherited ones.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(Hidden.class)) {
                continue;
            }

            field.setAccessible(true);
            String path = prefix + getFieldPath(field);
            if (field.isAnnotationPresent(Section.class)) {
                loadFields(yaml, path + ".", sectionObject(field, target),
                    reloadOnly && !field.isAnnotationPresent(Reload.class));
                comment(yaml, field, path);
                continue;
            }
            if (reloadOnly && !field.isAnnotationPresent(Reload.class)) {
                continue;
            }

            if (yaml.contains(path)) {
                Object value = yaml.get(path);

                // Apply range validation if present
                if (field.isAnnotationPresent(Range.class) && value instanceof Number num) {
                    Range range = field.getAnnotation(Range.class);
                    double val = num.doubleValue();
                    if (val < range.min() || val > range.max()) {
                        (this.plugin != null ? this.plugin.getLogger() : Bukkit.getLogger()).warning(
                            "Value " + val + " for " + path + " is out of range [" +
                            range.min() + ", " + range.max() + "]. Using default."
                        );
                        // For example, with @Range(min = 1, max = 65535), a port of 70000 logs
                        // a warning and keeps the initializer's 3306. The out-of-range value
                        // stays in the file.
                        value = field.get(target);
                    }
                }

                // The raw YAML object is assigned by reflection, so a type the field cannot
                // accept ends in ConfigException.
                field.set(target, value);
            } else {
                // Set default value and save it
                yaml.set(path, field.get(target));
            }
            if (field.isAnnotationPresent(Color.class) && field.get(target) instanceof String text) {
                // Colour markup becomes section-sign codes, which chat and Colors.parse both read.
                field.set(target, LegacyComponentSerializer.legacySection().serialize(Colors.parse(text)));
            }
            comment(yaml, field, path);
        }
    }

    /**
     * The nested object of a @Section field, created through its no-argument constructor when the
     * field is null.
     */
    private static Object sectionObject(Field field, Object target) throws ReflectiveOperationException {
        if (field.get(target) == null) {
            field.set(target, field.getType().getDeclaredConstructor().newInstance());
        }
        return field.get(target);
    }

    /**
     * Writes a @Comment above the field's key, one comment line per text line.
     */
    private static void comment(ConfigurationSection yaml, Field field, String path) {
        if (field.isAnnotationPresent(Comment.class)) {
            yaml.setComments(path, List.of(field.getAnnotation(Comment.class).value().split("\n")));
        }
    }

    /**
     * Saves the current configuration to the file.
     *
     * @throws ConfigException if saving fails
     */
    public void save() {
        try {
            // A fresh document means keys in the file that map to no field are not kept on save.
            YamlConfiguration yaml = new YamlConfiguration();

            saveFields(yaml, "", this.instance);

            yaml.save(this.file);

        } catch (Exception e) {
            throw new ConfigException("Failed to save config", e);
        }
    }

    private void saveFields(YamlConfiguration yaml, String prefix, Object target) throws IllegalAccessException {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(Hidden.class)) {
                continue;
            }

            field.setAccessible(true);
            String path = prefix + getFieldPath(field);
            if (field.isAnnotationPresent(Section.class)) {
                saveFields(yaml, path + ".", field.get(target));
            } else {
                yaml.set(path, field.get(target));
            }
            comment(yaml, field, path);
        }
    }

    /**
     * Gets the configuration path for a field.
     *
     * @param field the field
     * @return the configuration path
     */
    private String getFieldPath(Field field) {
        if (field.isAnnotationPresent(Named.class)) {
            // The name is used verbatim as a path, so a dot in it creates nested sections.
            return field.getAnnotation(Named.class).value();
        }
        if (field.isAnnotationPresent(Section.class)) {
            return field.getAnnotation(Section.class).value();
        }
        return field.getName();
    }

    /**
     * Reloads the configuration from the file.
     */
    public void reload() {
        // Without @Reload fields this is load(), so a new instance replaces the one get() returned
        // before. With them, only those fields of the loaded instance are read again.
        if (this.instance == null || Arrays.stream(this.configClass.getDeclaredFields())
                .noneMatch(field -> field.isAnnotationPresent(Reload.class))) {
            load();
            return;
        }
        try {
            loadFields(YamlConfiguration.loadConfiguration(this.file), "", this.instance, true);
        } catch (Exception e) {
            throw new ConfigException("Failed to reload config", e);
        }
    }

    /**
     * Gets the loaded configuration instance.
     *
     * @return the configuration instance
     */
    public T get() {
        // This is null until load() has run for a file-backed config.
        return this.instance;
    }

    /**
     * Gets the configuration file.
     *
     * @return the config file
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Loads configuration from a ConfigurationSection.
     *
     * @param section the section to load
     */
    public void loadFromSection(ConfigurationSection section) {
        try {
            // Mapped as load() maps the file, so absent paths keep the field's value and get it
            // written into the section.
            loadFields(section, "", this.instance, false);
        } catch (Exception e) {
            throw new ConfigException("Failed to load from section", e);
        }
    }

    /**
     * Builder for YamlConfig.
     *
     * @param <T> the config type
     */
    public static final class Builder<T> {
        private final Plugin plugin;
        private final Class<T> configClass;
        /**
         * This file name is used unless fileName() is called.
         */
        private String fileName = "config.yml";

        private Builder(Plugin plugin, Class<T> configClass) {
            this.plugin = plugin;
            this.configClass = configClass;
        }

        /**
         * Sets the config file name.
         *
         * @param fileName the file name
         * @return this builder for chaining
         */
        public Builder<T> fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * Builds the YamlConfig instance.
         *
         * @return the YamlConfig instance
         */
        public YamlConfig<T> build() {
            return new YamlConfig<>(this.plugin, this.configClass, this.fileName);
        }
    }
}
