// Stand-in host (no registry serves a Minecraft server): the meta of dyeable leather armour, kept in memory.
package standin;

import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * 167: Only the 36 storage and hotbar slots exist here; Bukkit's player inventory also has armour
 * and off-hand slots, which this one lacks.
 */
public class StandinLeatherArmorMeta extends StandinItemMeta implements LeatherArmorMeta {
    /** The colour of undyed leather. */
    private static final Color UNDYED = Color.fromRGB(0xA06540);

    private Color color;

    @Override public Color getColor() { return color == null ? UNDYED : color; }
    @Override public void setColor(Color color) { this.color = color; }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(color, ((StandinLeatherArmorMeta) o).color);
    }

    @Override
    public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(color); }
}
