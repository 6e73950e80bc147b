package dev.garlero.integrations.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion for GarleRo.
 */
public class GarleRoExpansion extends PlaceholderExpansion {

    private final Plugin plugin;
    /**
     * Keys are stored lower-cased and requests are lower-cased before lookup, so names match
     * regardless of case. Registering a name that differs only in case replaces the earlier
     * function.
     */
    private final Map<String, BiFunction<OfflinePlayer, String, String>> placeholders = new ConcurrentHashMap<>();

    /**
     * Creates a new GarleRo expansion.
     *
     * @param plugin the plugin
     */
    public GarleRoExpansion(@NotNull Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        // PlaceholderAPI uses this as the prefix, so a plugin named "GarleRo" serves %garlero_<name>%.
        return plugin.getName().toLowerCase();
    }

    @Override
    public @NotNull String getAuthor() {
        return String.join(", ", plugin.getPluginMeta().getAuthors());
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        // Keeps the expansion registered when PlaceholderAPI reloads its expansions.
        return true;
    }

    /**
     * Register a placeholder.
     *
     * @param placeholder placeholder name
     * @param function    the function to handle the placeholder
     */
    public void register(@NotNull String placeholder, @NotNull BiFunction<OfflinePlayer, String, String> function) {
        placeholders.put(placeholder.toLowerCase(), function);
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        BiFunction<OfflinePlayer, String, String> function = placeholders.get(params.toLowerCase());
        // The function gets the params in their original case. Unknown names return null, which
        // PlaceholderAPI treats as unhandled.
        return function != null ? function.apply(player, params) : null;
    }
}
