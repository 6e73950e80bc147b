// Stand-in for the Bukkit/Paper API (no registry serves it): objectives, teams and scores; standin.StandinScoreboard implements it.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Scoreboard {
    /** Throws IllegalArgumentException when an objective of that name exists. */
    Objective registerNewObjective(String name, String criteria, Component displayName);
    Objective getObjective(DisplaySlot slot);
    /** Throws IllegalArgumentException when a team of that name exists. */
    Team registerNewTeam(String name);
    Team getTeam(String name);
    /** Removes the entry's score from every objective. */
    void resetScores(String entry);
}
