// Stand-in for PlaceholderAPI (a plug-in no registry serves): its main class. A test loads it under the name
// "PlaceholderAPI" (StandinServer.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class)) to have it present.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
