// Stand-in for the Bukkit API (no registry serves it): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;

public interface Plugin {
    String getName();
    Logger getLogger();
    File getDataFolder();
    Server getServer();
    boolean isEnabled();
    void onLoad();
    void onEnable();
    void onDisable();
    PluginMeta getPluginMeta();
}
