/*
 * Checks that PacketManager keeps at most one listener per player and that handle returns that
 * listener's decision for each packet. Plain strings are passed as packets. A player's listener is
 * dropped through the quit event, which is why the manager is registered for events.
 */
package dev.garlero.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.garlero.holograms.testplugin.HostPlugin;
import dev.garlero.packets.PacketListener.PacketDirection;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

class PacketManagerTest {

    @Test
    void eachPlayersListenerDecidesOnItsPacketsUntilTheConnectionCloses() {
        StandinServer server = StandinServer.start();
        Plugin plugin = server.startPlugin(HostPlugin.class);
        StandinPlayer alex = server.join("Alex");
        StandinPlayer steve = server.join("Steve");
        PacketManager manager = new PacketManager(plugin);
        // enable() registers this listener and the packet adapter; the adapter needs a server's
        // ProtocolLib, so only the listener is registered here.
        server.getPluginManager().registerEvents(manager, plugin);

        List<String> seen = new ArrayList<>();
        manager.addListener(alex, (player, packet, direction) -> {
            seen.add(player.getName() + " " + packet + " " + direction);
            return !packet.equals("block");
        });
        assertTrue(manager.handle(alex, "chat", PacketDirection.SERVERBOUND));
        assertFalse(manager.handle(alex, "block", PacketDirection.CLIENTBOUND));
        // Steve has no listener, so handle returns true and nothing is added to seen.
        assertTrue(manager.handle(steve, "block", PacketDirection.CLIENTBOUND));
        assertEquals(List.of("Alex chat SERVERBOUND", "Alex block CLIENTBOUND"), seen);

        // This replaces Alex's first listener, which seen confirms by staying at two entries.
        manager.addListener(alex, (player, packet, direction) -> false);
        assertFalse(manager.handle(alex, "chat", PacketDirection.SERVERBOUND));
        assertEquals(2, seen.size());
        manager.addListener(steve, (player, packet, direction) -> false);
        manager.removeListener(steve);
        assertTrue(manager.handle(steve, "chat", PacketDirection.SERVERBOUND));

        server.quit(alex);
        // Alex's listener always returns false, so true here shows that quitting removed it.
        assertTrue(manager.handle(alex, "chat", PacketDirection.SERVERBOUND));
    }
}
