/*
 * Tests holograms drawn with armor stands in one world that two joined players share, and reads
 * what each player sees from the stands that player can see. Each test builds a hologram and shows
 * it, then changes its lines, position, viewers or pool and checks the names, heights, equipment
 * and validity of the stands. Ticking the server drives the animated and refreshed lines. start
 * gives every test a fresh server, host plug-in and pair of players.
 */
package dev.garlero.holograms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import dev.garlero.core.LoPlugin;
import dev.garlero.holograms.testplugin.HostPlugin;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinSender;
import standin.StandinServer;
import standin.StandinWorld;

class HologramTest {
    private StandinServer server;
    private LoPlugin plugin;
    private StandinWorld world;
    private StandinPlayer alex;
    private StandinPlayer steve;

    @BeforeEach
    void start() {
        server = StandinServer.start();
        plugin = (LoPlugin) server.startPlugin(HostPlugin.class);
        world = (StandinWorld) server.getWorlds().get(0);
        alex = server.join("Alex");
        steve = server.join("Steve");
    }

    /** The stands the player sees, top line first. */
    private List<ArmorStand> standsOf(Player player) {
        return world.getEntities().stream().filter(player::canSee).map(e -> (ArmorStand) e)
            .sorted(Comparator.comparingDouble((ArmorStand s) -> s.getLocation().getY()).reversed()).toList();
    }

    private static String name(ArmorStand stand) {
        // A stand without a custom name maps to null instead of failing.
        return stand.customName() == null ? null : StandinSender.plain(stand.customName());
    }

    @Test
    void linesAreShownPerPlayerAndFollowUpdatesMovesAndHide() {
        // The line function runs once per viewer and the predicate rejects the second player, so
        // showing to both spawns stands only for the first.
        Hologram hologram = Hologram.builder(plugin).location(new Location(world, 10, 70, 10))
            .line("Welcome").line(p -> "Hi " + p.getName())
            .visibilityPredicate(p -> !p.getName().equals("Steve")).build();
        hologram.show(alex, steve);

        assertTrue(hologram.isVisibleTo(alex));
        assertFalse(hologram.isVisibleTo(steve));
        assertEquals(List.of(), standsOf(steve));
        List<ArmorStand> stands = standsOf(alex);
        assertEquals(2, stands.size());
        assertEquals("Welcome", name(stands.get(0)));
        assertEquals("Hi Alex", name(stands.get(1)));
        // Lines stack down from the top 0.25 blocks apart: with two lines at y 70 the top line
        // sits at 70.25 and the last line at the hologram's own height, 70.
        assertEquals(70.25, stands.get(0).getLocation().getY());
        // Without a click handler the stands are markers; the click test below expects the
        // opposite.
        assertTrue(stands.get(0).isMarker());

        hologram.updateLine(0, "Hello");
        // updateLine renames the existing stand instead of spawning a new one, so the stand
        // fetched earlier shows the new text.
        assertEquals("Hello", name(stands.get(0)));
        hologram.moveTo(new Location(world, 20, 80, 20));
        // Moving to y 80 keeps the same spacing: 80.25 for the top line and 80 for the bottom
        // line.
        assertEquals(new Location(world, 20, 80.25, 20), stands.get(0).getLocation());
        assertEquals(new Location(world, 20, 80, 20), stands.get(1).getLocation());

        hologram.hide(alex);
        assertFalse(hologram.isVisibleTo(alex));
        // Hiding the hologram from its only viewer despawns the stands and leaves the world empty.
        assertFalse(stands.get(0).isValid());
        assertEquals(List.of(), world.getEntities());
    }

    @Test
    void anItemLineUpdatedToTextTakesOffItsItem() {
        Hologram hologram = Hologram.builder(plugin).location(new Location(world, 0, 70, 0))
            .itemLine(new ItemStack(Material.DIAMOND)).line("Shop").build();
        hologram.show(alex);
        ArmorStand top = standsOf(alex).get(0);
        // An item line wears its item as the stand's helmet, and updating the line to text also
        // removes the helmet.
        assertEquals(Material.DIAMOND, top.getEquipment().getHelmet().getType());

        hologram.updateLine(0, "Diamonds");
        assertEquals("Diamonds", name(top));
        assertNull(top.getEquipment().getHelmet());
    }

    @Test
    void animatedAndScrollingLinesAdvanceWithTicksUntilRemoved() {
        Hologram hologram = Hologram.builder(plugin).location(new Location(world, 0, 70, 0))
            .updateInterval(0).build();
        hologram.show(alex);
        hologram.addAnimatedLine(List.of("A", "B", "C"), 2);
        assertEquals("A", name(standsOf(alex).get(0)), "frame 0 is shown at once");
        hologram.addScrollingLine("abcdef", 4);
        assertEquals("abcd", name(standsOf(alex).get(1)));

        // Frames change every 2 ticks, so after 2 ticks the animated line shows B and at tick 4 it
        // reaches C; the scroll of width 4 moves every 4 ticks, so after 5 ticks in all it has
        // moved once, to bcde.
        server.tick(2);
        List<ArmorStand> stands = standsOf(alex);
        assertEquals("B", name(stands.get(0)));
        server.tick(3);
        assertEquals("C", name(stands.get(0)));
        assertEquals("bcde", name(stands.get(1)));

        hologram.remove();
        assertFalse(stands.get(0).isValid());
        // After remove the stands are gone, and further ticks advance neither line, so each keeps
        // its last content.
        server.tick(20);
        assertEquals("C", hologram.getLines().get(0).getContent(alex));
        assertEquals("bcde", hologram.getLines().get(1).getContent(alex));
    }

    @Test
    void textLinesShowTheirMarkupParsed() {
        Hologram hologram = Hologram.builder(plugin).location(new Location(world, 0, 70, 0)).line("<gold>Shop").build();
        hologram.show(alex);
        ArmorStand stand = standsOf(alex).get(0);
        // Markup is parsed both at build time and on update, so only the plain text shows.
        assertEquals("Shop", name(stand));
        hologram.updateLine(0, "<red>Sale");
        assertEquals("Sale", name(stand));
    }

    @Test
    void aHologramBuiltWithoutTextLinesRefreshesLinesAddedLater() {
        Hologram hologram = Hologram.builder(plugin).location(new Location(world, 0, 70, 0)).build();
        hologram.show(alex);
        List<String> status = new ArrayList<>(List.of("open"));
        // A per-player line added after show, to a hologram built with no text lines, is read
        // again within 20 ticks and picks up the changed value.
        hologram.addLine(p -> status.get(0));
        status.set(0, "closed");
        server.tick(20);
        assertEquals("closed", name(standsOf(alex).get(0)));
    }

    @Test
    void removeAlsoRemovesTheStandsOfViewersWhoLeft() {
        Hologram hologram = Hologram.builder(plugin).location(new Location(world, 0, 70, 0)).line("Bye").build();
        hologram.show(alex, steve);
        // The player who quit still has stands in the world, and remove must despawn those too.
        server.quit(steve);
        hologram.remove();
        assertEquals(List.of(), world.getEntities());
    }

    @Test
    void aClickOnAStandShownToThePlayerCallsTheHandler() {
        List<String> clicks = new ArrayList<>();
        Hologram hologram = Hologram.builder(plugin).location(new Location(world, 0, 70, 0)).line("Click me")
            .onClick((player, clicked) -> clicks.add(player.getName() + "@" + clicked.getLineCount())).build();
        hologram.show(alex, steve);
        ArmorStand alexStand = standsOf(alex).get(0);
        ArmorStand steveStand = standsOf(steve).get(0);
        assertFalse(alexStand.isMarker());

        server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(alex, alexStand, new Vector(0, 1, 0)));
        server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(alex, steveStand, new Vector(0, 1, 0)));
        assertEquals(List.of("Alex@1"), clicks);
    }

    @Test
    void thePoolKeepsOneHologramPerIdAndRemovesTheOneItReplaces() {
        HologramPool pool = new HologramPool(plugin);
        Hologram first = Hologram.builder(plugin).location(new Location(world, 0, 70, 0)).line("One").build();
        Hologram second = Hologram.builder(plugin).location(new Location(world, 5, 70, 0)).line("Two").build();
        pool.register("spawn", first);
        assertTrue(pool.show("spawn", alex));
        // show returns false for an id that was never registered.
        assertFalse(pool.show("unknown", alex));

        // Registering the same hologram again under its id keeps it shown, with one stand and not
        // two.
        pool.register("spawn", first);
        assertTrue(first.isVisibleTo(alex));
        assertEquals(1, standsOf(alex).size());

        // Registering a different hologram under an id already in use removes the old one from its
        // viewers.
        pool.register("spawn", second);
        assertFalse(first.isVisibleTo(alex));
        pool.showAll(alex);
        assertEquals("Two", name(standsOf(alex).get(0)));
        // remove returns true for a known id, despawns the hologram's stands and drops it from the
        // pool.
        assertTrue(pool.remove("spawn"));
        assertEquals(List.of(), standsOf(alex));
        assertEquals(0, pool.size());
    }
}
