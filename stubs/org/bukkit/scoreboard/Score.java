// Stand-in for the Bukkit API (no registry serves it): an entry's score on an objective.
package org.bukkit.scoreboard;

public interface Score {
    void setScore(int score);
}
