// Stand-in for the Bukkit/Paper API (no registry serves it): a team; its prefix is shown before each entry's name.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Team {
    /** Adds the entry, taking it from any other team of the same scoreboard. */
    void addEntry(String entry);
    boolean hasEntry(String entry);
    void prefix(Component prefix);
}
