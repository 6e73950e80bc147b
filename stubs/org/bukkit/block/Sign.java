// Stand-in for the Bukkit/Paper API (no registry serves it): the snapshot of a sign block and its text;
// standin.StandinSign implements it.
package org.bukkit.block;

import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

public interface Sign extends BlockState {
    SignSide getSide(Side side);
}
