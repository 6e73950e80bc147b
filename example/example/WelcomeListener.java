/*
 * Sends each joining player a green greeting that includes their name. The class has no manual
 * registration; it carries the AutoRegister annotation instead.
 */
package example;

import dev.garlero.core.annotation.AutoRegister;
import dev.garlero.utils.color.Colors;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/** Greets a joining player. */
@AutoRegister
public class WelcomeListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.getPlayer().sendMessage(Colors.parse("<green>Welcome, " + event.getPlayer().getName() + "!"));
    }
}
