package dev.garlero.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Main translator class - handles player language detection and message translation.
 * <p>
 * Example usage:
 * <pre>
 * Translator i18n = new Translator(this)
 *     .register(Locale.US)
 *     .register(Locale.FRANCE)
 *     .register(Locale.GERMANY)
 *     .setDefaultLocale(Locale.US);
 *
 * // Simple usage
 * String msg = i18n.translate(player, "welcome");
 *
 * // With placeholders
 * String msg = i18n.translate(player, "player.joined", "Steve");
 * </pre>
 */
public class Translator {

    private final Plugin plugin;
    /**
     * Holds only locales whose file loaded; a locale is looked up by exact equality.
     */
    private final Map<Locale, LangFile> langFiles = new HashMap<>();
    /**
     * Stays US until changed; fallback only works if this locale is also registered.
     */
    private Locale defaultLocale = Locale.US;

    /**
     * Create a new translator for the given plugin.
     *
     * @param plugin the plugin that owns these language files
     */
    public Translator(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Register a language by locale. The language is only added if its file loads.
     *
     * @param locale the locale to register
     * @return this translator for chaining
     */
    public Translator register(Locale locale) {
        LangFile langFile = new LangFile(plugin, locale);
        // On a failed load nothing is stored, so lookups for this locale go straight to the
        // default.
        if (langFile.load()) {
            langFiles.put(locale, langFile);
            plugin.getLogger().info("Loaded language: " + locale.toString());
        }
        return this;
    }

    /**
     * Register multiple languages.
     *
     * @param locales the locales to register
     * @return this translator for chaining
     */
    public Translator register(Locale... locales) {
        for (Locale locale : locales) {
            // Each locale loads on its own; one failed file does not stop the rest.
            register(locale);
        }
        return this;
    }

    /**
     * Set the default/fallback locale.
     *
     * @param locale the default locale
     * @return this translator for chaining
     */
    public Translator setDefaultLocale(Locale locale) {
        // Not checked against registered locales; an unregistered default makes every miss return
        // the key.
        this.defaultLocale = locale;
        return this;
    }

    /**
     * Translate a message for a player.
     * <p>
     * Uses the player's locale, falls back to default locale if not available.
     * Returns the key itself if message not found (helpful for development).
     * </p>
     *
     * @param player the player
     * @param key    the message key
     * @return the translated message
     */
    public String translate(Player player, String key) {
        Locale locale = getPlayerLocale(player);
        return translate(locale, key);
    }

    /**
     * Translate a message with placeholders.
     *
     * @param player       the player
     * @param key          the message key
     * @param placeholders values to replace placeholders
     * @return the translated message
     */
    public String translate(Player player, String key, Object... placeholders) {
        Locale locale = getPlayerLocale(player);
        return translate(locale, key, placeholders);
    }

    /**
     * Translate for a specific locale (useful for console).
     *
     * @param locale the locale
     * @param key    the message key
     * @return the translated message
     */
    public String translate(Locale locale, String key) {
        // An exact match is required, so en_GB does not fall back to en or en_US here, only to the
        // default.
        LangFile langFile = langFiles.get(locale);

        // hasMessage is checked rather than just the file, so a key missing from the player's file
        // still tries the default file.
        if (langFile != null && langFile.hasMessage(key)) {
            return langFile.getMessage(key);
        }

        // Fall back to default locale
        langFile = langFiles.get(defaultLocale);
        if (langFile != null && langFile.hasMessage(key)) {
            return langFile.getMessage(key);
        }

        // Return the key if not found (for debugging)
        return key;
    }

    /**
     * Translate for a specific locale with placeholders.
     *
     * @param locale       the locale
     * @param key          the message key
     * @param placeholders values to replace placeholders
     * @return the translated message
     */
    public String translate(Locale locale, String key, Object... placeholders) {
        LangFile langFile = langFiles.get(locale);

        if (langFile != null && langFile.hasMessage(key)) {
            return langFile.getMessage(key, placeholders);
        }

        // Fall back to default locale
        langFile = langFiles.get(defaultLocale);
        if (langFile != null && langFile.hasMessage(key)) {
            return langFile.getMessage(key, placeholders);
        }

        // The key is returned unchanged, with placeholders not applied.
        return key;
    }

    /**
     * Get the player's locale by detecting their game language.
     * <p>
     * The client-reported locale is used as-is for exact matching;
     * region-specific locales (e.g., en_US, en_GB) are distinct.
     * </p>
     *
     * @param player the player
     * @return the player's locale, or default if detection fails
     */
    private Locale getPlayerLocale(Player player) {
        // For example, "en_us" becomes "en-us", which forLanguageTag reads as language en, region
        // US. Any exception falls back to the default.
        try {
            // Use Adventure API in Paper/Spigot
            String localeString = player.locale().toString();

            // Convert en_us to en-US format
            return Locale.forLanguageTag(localeString.replace('_', '-'));
        } catch (Exception e) {
            // Fallback on error
            return defaultLocale;
        }
    }

    /**
     * Reload all language files.
     */
    public void reload() {
        // Only registered files are re-read; locales that failed at register time are not retried.
        langFiles.values().forEach(LangFile::reload);
        plugin.getLogger().info("Reloaded " + langFiles.size() + " language files");
    }

    /**
     * Get all registered locales.
     *
     * @return set of registered locales
     */
    public Set<Locale> getLocales() {
        // This is the live key set of the map, so it reflects locales registered later.
        return langFiles.keySet();
    }

    /**
     * Get the default locale.
     *
     * @return the default locale
     */
    public Locale getDefaultLocale() {
        return defaultLocale;
    }
}
