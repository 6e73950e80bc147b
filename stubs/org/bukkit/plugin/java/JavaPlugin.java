// Stand-in for the Bukkit API (no registry serves it): the base of a plug-in's main class. As on the server,
// the loader (standin.StandinServer) hands the name, logger and data folder in before the constructor body runs.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import standin.StandinPluginMeta;

public abstract class JavaPlugin implements Plugin {
    /** What the loader hands to the plug-in it is constructing: name and data folder. */
    public record Init(String name, File dataFolder) {}

    public static final ThreadLocal<Init> PENDING = new ThreadLocal<>();

    private final String name;
    private final File dataFolder;
    private final Logger logger;
    private boolean enabled;

    protected JavaPlugin() {
        Init init = PENDING.get();
        if (init == null) {
            throw new IllegalStateException("JavaPlugin requires a plugin loader (standin.StandinServer.loadPlugin)");
        }
        this.name = init.name();
        this.dataFolder = init.dataFolder();
        // This is a plain logger named after the plug-in, while Bukkit's plug-in logger also puts
        // the plug-in name before each message.
        this.logger = Logger.getLogger(name);
    }

    @Override public String getName() { return name; }
    @Override public Logger getLogger() { return logger; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Server getServer() { return Bukkit.getServer(); }
    @Override public boolean isEnabled() { return enabled; }
    protected final ClassLoader getClassLoader() { return getClass().getClassLoader(); }

    /** Called by the loader when it enables or disables the plug-in. */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}

    /** The description in the plugin.yml beside the main class. */
    @Override public PluginMeta getPluginMeta() { return StandinPluginMeta.read(getClass()); }
}
