/*
 * Checks NPCManager's bookkeeping without packets. NPCs get consecutive entity ids, are found
 * again by id, keep their location and hold a set of viewers. show and hide are called after the
 * viewer set has already changed, so they must neither spawn nor despawn a second time. remove
 * drops one NPC and cleanup drops the rest.
 */
package dev.garlero.npcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import dev.garlero.holograms.testplugin.HostPlugin;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

/** The packets need a server's ProtocolLib; this covers what runs without it: ids, state and viewers. */
class NPCManagerTest {

    @Test
    void npcsAreTrackedByIdAndKeepTheirStateAndViewers() {
        StandinServer server = StandinServer.start();
        NPCManager manager = new NPCManager(server.startPlugin(HostPlugin.class));
        StandinPlayer alex = server.join("Alex");
        World world = server.getWorlds().get(0);

        NPC banker = manager.create("Banker", new Location(world, 1, 64, 1));
        NPC guard = manager.create("Guard", new Location(world, 2, 64, 2));
        // Ids are handed out in creation order, one apart.
        assertEquals(banker.getEntityId() + 1, guard.getEntityId());
        assertSame(banker, manager.getNPC(banker.getEntityId()));
        assertFalse(banker.isVisibleTo(alex));

        // With no viewers, a move only changes the NPC.
        manager.teleport(banker, new Location(world, 5, 65, 5));
        assertEquals(new Location(world, 5, 65, 5), banker.getLocation());

        // An existing viewer is not spawned again, and a non-viewer is not despawned.
        banker.addViewer(alex);
        // Alex is already a viewer, so show must leave the set as it is, with no duplicate entry.
        manager.show(banker, alex);
        assertEquals(Set.of(alex.getUniqueId()), banker.getViewers());
        banker.removeViewer(alex);
        manager.hide(banker, alex);
        assertTrue(banker.getViewers().isEmpty());

        manager.remove(guard);
        assertNull(manager.getNPC(guard.getEntityId()));
        // cleanup forgets every NPC still tracked, which here is only the banker.
        manager.cleanup();
        assertNull(manager.getNPC(banker.getEntityId()));
    }
}
