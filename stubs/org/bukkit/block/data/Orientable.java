// Stand-in for the Bukkit API (no registry serves it): block data that lies along an axis (logs, pillars).
package org.bukkit.block.data;

import org.bukkit.Axis;

public interface Orientable extends BlockData {
    Axis getAxis();
    void setAxis(Axis axis);
}
