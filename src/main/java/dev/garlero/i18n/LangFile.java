/*
 * Loads one locale's YAML into a flat map from key to text. load() copies the bundled resource out
 * on first use, parses the file, flattens nested sections into dotted keys and only then swaps the
 * result in. getMessage falls back to the key and fills in positional placeholders. Read failures
 * are logged as warnings and never thrown.
 */
package dev.garlero.i18n;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The messages of one locale, read from {@code lang/<locale>.yml} in the plugin's data folder
 * (for example {@code lang/en_US.yml}). When that file is absent it is first copied from the
 * plugin's jar resource of the same name. Nested sections give dotted keys ("player.joined"), and
 * placeholders are positional: {0}, {1} …
 */
public class LangFile {

    private final Plugin plugin;
    private final Locale locale;
    private final Map<String, String> messages = new HashMap<>();

    public LangFile(Plugin plugin, Locale locale) {
        this.plugin = plugin;
        this.locale = locale;
    }

    /**
     * Reads the file, copying it from the jar first when needed.
     *
     * @return false when neither the file nor the resource exists, or the file cannot be read
     */
    public boolean load() {
        // Locale.toString gives names such as "en_US", so Locale.US reads lang/en_US.yml.
        String path = "lang/" + locale + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        try {
            if (!file.exists()) {
                // The resource is looked up through the plugin class's own class loader, so it has
                // to be packed in the plugin's jar at this same path.
                try (InputStream in = plugin.getClass().getClassLoader().getResourceAsStream(path)) {
                    if (in == null) {
                        return false;
                    }
                    // On first start the lang folder may not exist yet, and Files.copy needs the
                    // parent directory in place.
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                }
            }
            // The messages are replaced only after the whole file has been read into this separate
            // map.
            Map<String, String> read = new HashMap<>();
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Object root = new Yaml().load(reader);
                // An empty file parses to null, and a top-level list is not a map. Both load as no
                // messages, and load() still returns true.
                if (root instanceof Map<?, ?> map) {
                    flatten("", map, read);
                }
            }
            messages.clear();
            messages.putAll(read);
            return true;
        } catch (IOException | RuntimeException e) {
            // RuntimeException also covers YAML syntax errors, which the parser throws unchecked.
            plugin.getLogger().warning("Could not load language file " + path + ": " + e.getMessage());
            return false;
        }
    }

    private static void flatten(String prefix, Map<?, ?> map, Map<String, String> into) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = prefix + entry.getKey();
            if (entry.getValue() instanceof Map<?, ?> section) {
                flatten(key + ".", section, into);
            } else if (entry.getValue() != null) {
                // Scalars become text: "max: 5" stores "5", and a list stores its bracketed form
                // such as "[a, b]". Null values are dropped, so hasMessage returns false for them.
                into.put(key, String.valueOf(entry.getValue()));
            }
        }
    }

    public boolean hasMessage(String key) {
        return messages.containsKey(key);
    }

    /**
     * @return the message, or the key itself when it is missing
     */
    public String getMessage(String key) {
        return messages.getOrDefault(key, key);
    }

    /**
     * The message with {0}, {1} … replaced by the placeholders in order.
     */
    public String getMessage(String key, Object... placeholders) {
        String message = getMessage(key);
        for (int i = 0; i < placeholders.length; i++) {
            // For a missing key the key itself is filled in: "{0} joined" with "p1" gives "p1
            // joined".
            message = message.replace("{" + i + "}", String.valueOf(placeholders[i]));
        }
        return message;
    }

    /**
     * Reads the file again; the messages stay as they were if it cannot be read.
     */
    public void reload() {
        load();
    }
}
