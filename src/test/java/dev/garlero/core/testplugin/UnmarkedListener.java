/*
 * Answers every join with a fixed message, which LoPluginTest would see if this listener were
 * registered.
 */
package dev.garlero.core.testplugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/** Not annotated: auto-registration must leave it alone. */
public class UnmarkedListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.getPlayer().sendMessage("unmarked");
    }
}
