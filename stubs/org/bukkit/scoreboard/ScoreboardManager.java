// Stand-in for the Bukkit API (no registry serves it): hands out scoreboards; standin.StandinScoreboard.Manager implements it.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    /** The server's own scoreboard, which players see by default. */
    Scoreboard getMainScoreboard();
    /** A new, empty scoreboard that the server does not track. */
    Scoreboard getNewScoreboard();
}
