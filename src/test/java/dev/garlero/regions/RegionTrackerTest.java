/*
 * Tests RegionTracker, which follows players across two overlapping x strips, spawn [0, 10) and
 * arena [5, 20), and fires enter and leave events that the listener records in events. Built with
 * true, the tracker checks on moves that change block. Built without it, the tracker checks on a
 * timer and on the tick after a teleport.
 */
package dev.garlero.regions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.regions.event.PlayerEnterRegionEvent;
import dev.garlero.regions.event.PlayerLeaveRegionEvent;
import dev.garlero.worlds.testplugin.WorldsTestPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;
import standin.StandinServer;

class RegionTrackerTest {

    /** The x range [min, max) in any world: enough of a region for the tracker. */
    record Strip(String getId, double min, double max) implements Region {
        @Override public boolean contains(Location l) { return l.getX() >= min && l.getX() < max; }
        @Override public List<Block> getBlocks() { return List.of(); }
        @Override public Location getCenter() { return null; }
        @Override public int getVolume() { return 0; }
    }

    @TempDir
    File root;
    StandinServer server;
    Plugin plugin;
    RegionManager regions = new RegionManager();
    List<String> events = new ArrayList<>();

    @BeforeEach
    void start() {
        server = StandinServer.start(root);
        plugin = server.startPlugin(WorldsTestPlugin.class);
        regions.register(new Strip("spawn", 0, 10));
        regions.register(new Strip("arena", 5, 20));
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void enter(PlayerEnterRegionEvent e) { events.add("enter " + e.getRegion().getId()); }

            @EventHandler
            public void leave(PlayerLeaveRegionEvent e) { events.add("leave " + e.getRegion().getId()); }
        }, plugin);
    }

    /**
     * Returns the player's location with only x changed, keeping the world, y and z.
     */
    private static Location at(StandinPlayer p, double x) {
        Location l = p.getLocation();
        l.setX(x);
        return l;
    }

    @Test
    void firesEnterAndLeaveOnTheStepThatCrossesTheEdge() {
        RegionTracker tracker = new RegionTracker(plugin, regions, true);
        StandinPlayer player = server.join("Steve");
        player.teleport(at(player, -5));
        server.tick();

        player.move(at(player, 2));
        assertEquals(List.of("enter spawn"), events);

        player.move(at(player, 2.5)); // same block: no check
        player.move(at(player, 12));
        // Going from 2 to 12 enters arena and leaves spawn in one step, and the entry is reported
        // before the departure.
        assertEquals(List.of("enter spawn", "enter arena", "leave spawn"), events);
        assertEquals(Set.of("arena"), tracker.getPlayerRegions(player));

        player.move(at(player, 30));
        // At 30 the player is past arena's upper bound of 20.
        assertEquals("leave arena", events.get(3));
        assertTrue(tracker.getPlayerRegions(player).isEmpty());
    }

    @Test
    void periodicModeChecksOnceASecondAndAfterTeleports() {
        RegionTracker tracker = new RegionTracker(plugin, regions);
        StandinPlayer player = server.join("Alex");
        player.teleport(at(player, 50));
        server.tick(20);

        player.move(at(player, 7));
        // In periodic mode a move alone fires nothing; only the next timed check does.
        assertTrue(events.isEmpty());
        server.tick(20);
        // Both entries come from one check, so the test sorts them rather than rely on their
        // order.
        assertEquals(List.of("enter arena", "enter spawn"), events.stream().sorted().toList());

        player.teleport(at(player, 15));
        server.tick();
        // x 15 is past spawn's bound of 10 but still in arena, and one tick after the teleport is
        // enough to report it.
        assertEquals("leave spawn", events.get(2));
        assertEquals(Set.of("arena"), tracker.getPlayerRegions(player));
    }
}
