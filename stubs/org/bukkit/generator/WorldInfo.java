// Stand-in for the Bukkit API (no registry serves it): what a chunk generator is told of the world it fills.
package org.bukkit.generator;

import java.util.UUID;

public interface WorldInfo {
    String getName();
    UUID getUID();
}
