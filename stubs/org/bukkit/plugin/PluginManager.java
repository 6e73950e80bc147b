// Stand-in for the Bukkit API (no registry serves it): plug-ins and event dispatch; standin.StandinPluginManager implements it.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event);
    Plugin[] getPlugins();
    Plugin getPlugin(String name);
    boolean isPluginEnabled(String name);
}
