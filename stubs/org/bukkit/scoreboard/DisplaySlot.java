// Stand-in for the Bukkit API (no registry serves it): where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR,
    ;
}
