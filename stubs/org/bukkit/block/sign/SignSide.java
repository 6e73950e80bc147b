// Stand-in for the Paper API (no registry serves it): the four lines on one side of a sign.
package org.bukkit.block.sign;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface SignSide {
    List<Component> lines();
    void line(int index, Component line);
}
