/*
 * Checks the delayed and immediate paths of Teleport, and LocationHistory, on a StandinServer
 * rooted in a temporary folder with WorldsTestPlugin started. The shared builder aims at a fixed
 * home spot, cancels on movement or damage, and logs "success" or "cancel" into calls. Each test
 * can then check both the TeleportResult and which callback ran. Delays are given in time units
 * and become server ticks at 50 milliseconds a tick.
 */
package dev.garlero.teleportation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.worlds.testplugin.WorldsTestPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;
import standin.StandinServer;

class TeleportTest {

    /**
     * JUnit creates and deletes this folder for each test, and the server uses it as its root.
     */
    @TempDir
    File root;
    StandinServer server;
    Plugin plugin;
    StandinPlayer player;
    Location home;
    List<String> calls = new ArrayList<>();

    @BeforeEach
    void start() {
        server = StandinServer.start(root);
        plugin = server.startPlugin(WorldsTestPlugin.class);
        player = server.join("Steve");
        home = new Location(player.getWorld(), 100, 70, 100);
    }

    private Teleport.Builder teleport() {
        return Teleport.builder().plugin(plugin).player(player).destination(home)
                .onMove(CancelBehavior.CANCEL).onDamage(CancelBehavior.CANCEL)
                .onSuccess(p -> calls.add("success")).onCancel(p -> calls.add("cancel"));
    }

    @Test
    void delayedTeleportCompletesAfterTheDelay() {
        // 1500 milliseconds is 30 ticks, so after 29 ticks the future is still open and the 30th
        // tick completes it.
        CompletableFuture<TeleportResult> result = teleport().delay(1500, TimeUnit.MILLISECONDS).build().execute();

        // Moving to the same location, which only turns the head, must not count as a move.
        player.move(player.getLocation()); // looking around only
        server.tick(29);
        assertFalse(result.isDone());
        server.tick();

        assertEquals(TeleportResult.SUCCESS, result.join());
        assertEquals(home, player.getLocation());
        assertEquals(List.of("success"), calls);
    }

    @Test
    void subSecondDelayStillWaitsAndAMoveCancels() {
        Teleport.Builder builder = teleport().delay(500, TimeUnit.MILLISECONDS);
        // 500 milliseconds gives 10 ticks; it is not rounded down to nothing.
        assertEquals(10, builder.build().getDelayTicks());
        CompletableFuture<TeleportResult> result = builder.build().execute();
        Location start = player.getLocation();

        // A shift of 0.2 blocks is enough to cancel. The player stays where they moved, and only
        // the cancel callback runs.
        player.move(player.getLocation().add(0.2, 0, 0));
        server.tick(20);

        assertEquals(TeleportResult.CANCELLED_MOVED, result.join());
        assertEquals(start.add(0.2, 0, 0), player.getLocation());
        assertEquals(List.of("cancel"), calls);
    }

    @Test
    void damageCancelsAndImmediateTeleportsSkipChecks() {
        CompletableFuture<TeleportResult> result = teleport().delay(2, TimeUnit.SECONDS).build().execute();
        server.getPluginManager().callEvent(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL, 2));
        assertEquals(TeleportResult.CANCELLED_DAMAGE, result.join());

        // Without a delay the teleport finishes inside execute, so the result is ready and no tick
        // is needed.
        assertEquals(TeleportResult.SUCCESS, teleport().build().execute().join());
        assertEquals(home, player.getLocation());
        // A destination with no world fails at once with FAILED_INVALID_DESTINATION.
        assertEquals(TeleportResult.FAILED_INVALID_DESTINATION,
                teleport().destination(new Location(null, 0, 0, 0)).build().execute().join());
    }

    @Test
    void historyKeepsTheLastTenLocationsNewestFirst() {
        // LocationHistory is one instance shared by all tests, so a random UUID keeps this test's
        // entries apart from any others.
        LocationHistory history = LocationHistory.getInstance();
        UUID id = UUID.randomUUID();
        Location loc = home.clone();
        for (int i = 0; i < 12; i++) {
            // add moves the same clone one block along X each time, giving x values from 101 to
            // 112. Only the last ten, 103 to 112, are kept, with 112 first and 103 at index 9.
            history.recordLocation(id, loc.add(1, 0, 0));
        }
        // The player overload records under the player's own id, so the UUID history above is
        // untouched.
        history.recordLocation(player);

        assertEquals(10, history.getHistory(id).size());
        assertEquals(112, history.getPreviousLocation(id).orElseThrow().getX());
        assertEquals(103, history.getHistory(id).get(9).getX());
        assertEquals(player.getLocation(), history.getPreviousLocation(player).orElseThrow());
        history.clearHistory(id);
        assertTrue(history.getHistory(id).isEmpty());
    }
}
