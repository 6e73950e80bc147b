/*
 * Checks that a GarleRoExpansion built for a plug-in registers with PlaceholderAPI only once
 * PlaceholderAPI is enabled. After that it answers garlero placeholders with the functions
 * registered on it.
 */
package dev.garlero.integrations.placeholderapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.integrations.placeholderapi.testplugin.PapiPlugin;

import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class GarleRoExpansionTest {

    @Test
    void registeredPlaceholdersAreServedThroughPlaceholderApi() {
        StandinServer server = StandinServer.start();
        JavaPlugin plugin = server.loadPlugin("GarleRo", PapiPlugin.class);
        server.enablePlugin(plugin);
        StandinPlayer steve = server.join("Steve");
        Map<String, Integer> kills = Map.of("Steve", 7);

        GarleRoExpansion expansion = new GarleRoExpansion(plugin);
        // Registered as Kills, this function still answers the lower-case kills in the placeholder
        // below.
        expansion.register("Kills", (player, params) -> String.valueOf(kills.get(player.getName())));
        assertFalse(expansion.register(), "nothing to register with while PlaceholderAPI is absent");

        server.enablePlugin(server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class));
        assertTrue(expansion.register());
        assertEquals("garlero", expansion.getIdentifier());
        assertEquals("3.0.0", expansion.getVersion());
        assertEquals("Lead, Helper", expansion.getAuthor());
        // A name with no function, deaths here, is left in the text as written.
        assertEquals("Kills: 7, %garlero_deaths%",
            PlaceholderAPI.setPlaceholders(steve, "Kills: %garlero_kills%, %garlero_deaths%"));
    }
}
