// Stand-in for the Bukkit/Paper API (no registry serves it): an objective of a scoreboard.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Objective {
    Component displayName();
    /** Shows the objective in the slot, taking the slot from the objective that held it. */
    void setDisplaySlot(DisplaySlot slot);
    Score getScore(String entry);
}
