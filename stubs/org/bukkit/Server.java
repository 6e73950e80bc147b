// Stand-in for the Bukkit API (no registry serves it): the server a plug-in runs in; standin.StandinServer implements it.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import org.bukkit.command.CommandMap;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    GlobalRegionScheduler getGlobalRegionScheduler();
    RegionScheduler getRegionScheduler();
    AsyncScheduler getAsyncScheduler();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    Player getPlayer(String name);
    List<World> getWorlds();
    World getWorld(String name);
    File getWorldContainer();
    boolean isPrimaryThread();
    Logger getLogger();
    CommandMap getCommandMap();
    ConsoleCommandSender getConsoleSender();
    World createWorld(WorldCreator creator);
    boolean unloadWorld(World world, boolean save);
    org.bukkit.block.data.BlockData createBlockData(String data);
    org.bukkit.loot.LootTable getLootTable(NamespacedKey key);
    org.bukkit.structure.StructureManager getStructureManager();
    ScoreboardManager getScoreboardManager();
    /** Paper: the ticks per second over the last 1, 5 and 15 minutes. */
    double[] getTPS();
}
