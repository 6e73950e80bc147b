// Stand-in host (no registry serves a Minecraft server): a player who is not online, with the last name the server
// knows for the id (null for an id that never joined).
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class StandinOfflinePlayer implements OfflinePlayer {
    private final UUID uniqueId;
    private final String name;

    public StandinOfflinePlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return false; }

    @Override
    public boolean equals(Object o) { return o instanceof StandinOfflinePlayer p && p.uniqueId.equals(uniqueId); }

    @Override
    public int hashCode() { return uniqueId.hashCode(); }
}
