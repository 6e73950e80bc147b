// Stand-in host (no registry serves a Minecraft server): the snapshot of a sign block with the four lines of its
// front; update() writes them back to the block.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

public class StandinSign extends StandinBlockState implements Sign, SignSide {
    private final List<Component> lines;

    StandinSign(StandinBlock block, Material type, List<Component> lines) {
        super(block, type);
        this.lines = new ArrayList<>(lines);
    }

    public StandinBlock getBlock() { return block; }
    /**
     * Every side is this one front, so Side.BACK edits the front; a Bukkit sign keeps separate
     * sides.
     */
    @Override public SignSide getSide(Side side) { return this; }
    @Override public List<Component> lines() { return List.copyOf(lines); }
    @Override public void line(int index, Component line) { lines.set(index, line); }

    @Override
    public boolean update() {
        if (!super.update()) {
            return false;
        }
        block.setSignText(lines);
        return true;
    }
}
