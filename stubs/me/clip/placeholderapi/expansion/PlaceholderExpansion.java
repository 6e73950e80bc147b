// Stand-in for PlaceholderAPI (a plug-in no registry serves): the base of a placeholder expansion, which answers
// the tokens %<identifier>_<params>%.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;
import standin.StandinPlaceholders;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    /** Whether the expansion stays registered when PlaceholderAPI reloads. */
    public boolean persist() { return false; }

    /** The value for the params, or null when this expansion does not know them. */
    public String onRequest(OfflinePlayer player, String params) { return null; }

    /** Registers this expansion, replacing one with the same identifier; false when PlaceholderAPI is not enabled. */
    public boolean register() { return StandinPlaceholders.register(this); }
}
