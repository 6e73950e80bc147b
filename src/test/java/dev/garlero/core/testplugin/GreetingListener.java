/*
 * A listener that LoPlugin finds and constructs by itself, passing in the plugin. On every join it
 * greets the player with the plugin's name.
 */
package dev.garlero.core.testplugin;

import dev.garlero.core.LoPlugin;
import dev.garlero.core.annotation.AutoRegister;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

@AutoRegister
public class GreetingListener implements Listener {

    private final LoPlugin plugin;

    public GreetingListener(LoPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.getPlayer().sendMessage("greeted by " + plugin.getName());
    }
}
