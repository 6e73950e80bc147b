// Stand-in for the Bukkit API (no registry serves it): stairs, which face a direction, sit in a half and take a shape.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;

public interface Stairs extends Bisected, Directional {
    Shape getShape();
    void setShape(Shape shape);

    enum Shape {
        STRAIGHT,
        INNER_LEFT,
        INNER_RIGHT,
        OUTER_LEFT,
        OUTER_RIGHT
    }
}
