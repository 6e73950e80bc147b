// Stand-in host for PlaceholderAPI (a plug-in no registry serves): the expansions registered with the
// "PlaceholderAPI" plug-in of the running server, by lower-cased identifier.
package standin;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class StandinPlaceholders {
    private static final Map<Plugin, Map<String, PlaceholderExpansion>> EXPANSIONS =
        Collections.synchronizedMap(new WeakHashMap<>());

    private StandinPlaceholders() {}

    private static Map<String, PlaceholderExpansion> expansions() {
        Plugin plugin = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return plugin == null || !plugin.isEnabled() ? null
            : EXPANSIONS.computeIfAbsent(plugin, p -> new ConcurrentHashMap<>());
    }

    public static boolean register(PlaceholderExpansion expansion) {
        Map<String, PlaceholderExpansion> expansions = expansions();
        if (expansions == null) {
            return false;
        }
        expansions.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    /** The expansion with this identifier, or null. */
    public static PlaceholderExpansion get(String identifier) {
        Map<String, PlaceholderExpansion> expansions = expansions();
        return expansions == null ? null : expansions.get(identifier.toLowerCase(Locale.ROOT));
    }
}
