// Stand-in for the WorldGuard API (a plug-in no registry serves): the Bukkit plug-in, which wraps Bukkit players as
// WorldGuard's.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;

public final class WorldGuardPlugin {
    private static final WorldGuardPlugin INSTANCE = new WorldGuardPlugin();

    private WorldGuardPlugin() {}

    public static WorldGuardPlugin inst() { return INSTANCE; }

    /**
     * Only the unique id is kept, unlike WorldGuard's wrapper.
     */
    public LocalPlayer wrapPlayer(Player player) { return player::getUniqueId; }
}
