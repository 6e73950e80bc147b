// Stand-in host (no registry serves a Minecraft server): a player known only by id, who is not online.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class StandinOfflinePlayer implements OfflinePlayer {
    private final UUID uniqueId;

    public StandinOfflinePlayer(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override public UUID getUniqueId() { return uniqueId; }
    /** Null: this stand-in keeps no record of names of players who are not online. */
    @Override public String getName() { return null; }
    @Override public boolean isOnline() { return false; }

    @Override
    public boolean equals(Object o) { return o instanceof StandinOfflinePlayer p && p.uniqueId.equals(uniqueId); }

    @Override
    public int hashCode() { return uniqueId.hashCode(); }
}
