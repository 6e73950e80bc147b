// Stand-in for the Bukkit API (no registry serves it): stairs, which face a direction.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface Stairs extends Directional {
}
