/*
 * Tests PlaceholderManager, which replaces {name} and {name:param} tokens in text using registered
 * player and global providers. Names match regardless of case, a missing parameter arrives as an
 * empty string, and unknown tokens stay as written. Player placeholders are filled only when a
 * player is given.
 */
package dev.garlero.placeholders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Function;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class PlaceholderManagerTest {

    @Test
    void replacesPlayerParameterAndGlobalPlaceholders() {
        StandinPlayer alex = StandinServer.start().join("Alex");
        PlaceholderManager placeholders = new PlaceholderManager();
        placeholders.registerPlayer("Player", (Function<Player, String>) Player::getName);
        placeholders.registerPlayer("stat", (player, param) -> param.isEmpty() ? "all" : param + "=" + player.getName().length());
        placeholders.registerGlobal("server", "Lobby");

        // {stat:kills} passes the parameter "kills", giving "kills=" plus the length of the name,
        // 4.
        assertEquals("Hi Alex on Lobby: all, kills=4, {unknown}",
            placeholders.replace(alex, "Hi {player} on {server}: {stat}, {stat:kills}, {unknown}"));
        // Without a player, {player} is left untouched while the global {server} is still filled.
        assertEquals("{player} on Lobby", placeholders.replace("{player} on {server}"));

        // Unregistering ignores case too: "SERVER" removes the provider registered as "server".
        placeholders.unregister("SERVER");
        assertEquals("{server}", placeholders.replace(alex, "{server}"));
    }

    @Test
    void globalPlaceholdersTakeAParameter() {
        StandinPlayer alex = StandinServer.start().join("Alex");
        PlaceholderManager placeholders = new PlaceholderManager();
        placeholders.registerGlobal("date", param -> param.isEmpty() ? "today" : "format " + param);

        assertEquals("today, format yyyy", placeholders.replace("{date}, {date:yyyy}"));
        assertEquals("today, format yyyy", placeholders.replace(alex, "{date}, {date:yyyy}"));
    }
}
