// Stand-in for the WorldGuard API (a plug-in no registry serves): the players (owners or members) of a region.
package com.sk89q.worldguard.domains;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultDomain {
    private final Set<UUID> players = ConcurrentHashMap.newKeySet();

    public void addPlayer(UUID id) { players.add(id); }
    public boolean contains(UUID id) { return players.contains(id); }
    public Set<UUID> getUniqueIds() { return Set.copyOf(players); }
}
