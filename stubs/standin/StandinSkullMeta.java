// Stand-in host (no registry serves a Minecraft server): the meta of a player head, kept in memory.
package standin;

import java.util.Objects;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

public class StandinSkullMeta extends StandinItemMeta implements SkullMeta {
    private OfflinePlayer owner;

    @Override public OfflinePlayer getOwningPlayer() { return owner; }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owningId(), ((StandinSkullMeta) o).owningId());
    }

    @Override
    public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(owningId()); }

    private Object owningId() { return owner == null ? null : owner.getUniqueId(); }
}
