/*
 * Checks Sidebar and SidebarManager on a StandinServer with FxPlugin started and one joined
 * player, reading back what the player's scoreboard holds. Each test builds a sidebar, shows it,
 * then advances server ticks to drive its refresh task and checks the sidebar lines, the title and
 * the scheduler's pending tasks. An empty pending-task list is the sign throughout that hiding
 * stopped the updates. onMainBoard is the sign that the player was given back the server's main
 * scoreboard.
 */
package dev.garlero.scoreboards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.particles.testplugin.FxPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinScoreboard;
import standin.StandinSender;
import standin.StandinServer;

class SidebarTest {

    private StandinServer server;
    private StandinPlayer alex;

    /**
     * Each test gets a fresh server, so tasks and scoreboards from one test never reach the next.
     */
    @BeforeEach
    void setUp() {
        server = StandinServer.start();
        server.startPlugin(FxPlugin.class);
        alex = server.join("Alex");
    }

    /**
     * Casts to StandinScoreboard, so it only works on boards made by the StandinServer. The list
     * holds the sidebar text from top to bottom, without markup.
     */
    private static List<String> lines(Player player) {
        return ((StandinScoreboard) player.getScoreboard()).getSidebarLines();
    }

    /**
     * Reads the display name of the objective in the SIDEBAR slot with formatting stripped, so
     * "<gold>Stats" reads back as "Stats".
     */
    private static String title(Player player) {
        return StandinSender.plain(player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).displayName());
    }

    /**
     * A reference comparison: it is true only when the player holds the main scoreboard instance
     * itself, not an equal copy.
     */
    private boolean onMainBoard(Player player) {
        return player.getScoreboard() == server.getScoreboardManager().getMainScoreboard();
    }

    @Test
    void showsLinesInOrderRefreshesAndHides() {
        AtomicInteger kills = new AtomicInteger(3);
        // The VIP line is conditional and Alex lacks the permission at first, so the first render
        // has three lines, not four.
        Sidebar sidebar = Sidebar.builder()
            .title("<gold>Stats")
            .line("<gray>Online")
            .line(p -> "<gray>Kills: " + kills.get())
            .lineIf(p -> p.hasPermission("vip"), "VIP")
            .line("<yellow>example.org")
            .updateInterval(20);

        sidebar.show(alex);
        assertEquals("Stats", title(alex));
        assertEquals(List.of("Online", "Kills: 3", "example.org"), lines(alex));

        // Both changes happen between refreshes. With an interval of 20, 19 ticks leave the old
        // text and the 20th tick redraws, picking up the new kill count and the now-passing VIP
        // condition.
        kills.set(4);
        alex.addPermission("vip");
        server.tick(19);
        assertEquals("Kills: 3", lines(alex).get(1), "no refresh before the interval");
        server.tick();
        assertEquals(List.of("Online", "Kills: 4", "VIP", "example.org"), lines(alex));

        sidebar.hide(alex);
        assertTrue(onMainBoard(alex));
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());
    }

    @Test
    void staticSidebarHasNoTask() {
        // An interval of 0 draws the lines once on show and schedules no repeating task.
        Sidebar.builder().line("a").updateInterval(0).show(alex);
        assertEquals(List.of("a"), lines(alex));
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());
    }

    @Test
    void longSidebarShowsNoStrayDigits() {
        // Seventeen lines are added after construction. The expected list holds only the line
        // texts, so any extra score digits or dropped lines fail the comparison.
        Sidebar sidebar = Sidebar.builder().updateInterval(0);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 17; i++) {
            sidebar.line("Line " + i);
            expected.add("Line " + i);
        }
        sidebar.show(alex);
        assertEquals(expected, lines(alex));
    }

    @Test
    void hiddenLineLeavesNoStaleCopy() {
        AtomicBoolean vip = new AtomicBoolean(true);
        AtomicInteger coins = new AtomicInteger(5);
        // With interval 1 every tick redraws. When the VIP line drops out the other lines move up,
        // and the check after the coin change shows that no copy of the old "Coins: 5" stays
        // behind.
        Sidebar sidebar = Sidebar.builder()
            .lineIf(p -> vip.get(), "VIP")
            .line("Rank")
            .line(p -> "Coins: " + coins.get())
            .updateInterval(1);
        sidebar.show(alex);
        assertEquals(List.of("VIP", "Rank", "Coins: 5"), lines(alex));

        vip.set(false);
        server.tick();
        assertEquals(List.of("Rank", "Coins: 5"), lines(alex));
        coins.set(6);
        server.tick();
        assertEquals(List.of("Rank", "Coins: 6"), lines(alex));

        vip.set(true);
        server.tick();
        assertEquals(List.of("VIP", "Rank", "Coins: 6"), lines(alex));
    }

    @Test
    void eachViewerKeepsOwnUpdates() {
        StandinPlayer sam = server.join("Sam");
        AtomicInteger round = new AtomicInteger();
        // The line reads each viewer's own name, so both players share one Sidebar but get
        // separate text and, as the task counts show, separate tasks.
        Sidebar sidebar = Sidebar.builder().line(p -> p.getName() + " " + round.get()).updateInterval(1);
        sidebar.show(alex);
        sidebar.show(sam);

        sidebar.hide(alex);
        round.set(1);
        server.tick();
        assertEquals(List.of("Sam 1"), lines(sam), "hiding one viewer leaves the other's updates");
        sidebar.hide(sam);
        assertTrue(server.getScheduler().getPendingTasks().isEmpty(), "no viewer's task is left running");

        // Showing the same player twice must leave one pending task, not two.
        sidebar.show(sam);
        sidebar.show(sam);
        assertEquals(1, server.getScheduler().getPendingTasks().size(), "showing again replaces the viewer's task");
    }

    @Test
    void updatesRunUnderTheLoPluginWhateverIsListedFirst() {
        AtomicInteger round = new AtomicInteger();
        // Replaces the setUp server so that PlaceholderAPI is loaded before FxPlugin and sits
        // ahead of it in the plugin list. The refresh must still run and show round 1.
        server = StandinServer.start();
        server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class);
        server.startPlugin(FxPlugin.class);
        alex = server.join("Alex");
        Sidebar.builder().line(p -> "Round " + round.get()).updateInterval(1).show(alex);
        round.set(1);
        server.tick();
        assertEquals(List.of("Round 1"), lines(alex));
    }

    @Test
    void managerSwitchesBetweenSidebars() {
        // Index 0 is FxPlugin here, because it is the only plugin setUp starts.
        SidebarManager manager = new SidebarManager(server.getPluginManager().getPlugins()[0]);
        manager.register(alex, "lobby", Sidebar.builder().title("Lobby").line("Welcome"));
        manager.register(alex, "game", Sidebar.builder().title("Game").line(p -> "Alive"));

        manager.show(alex, "lobby");
        assertEquals("Lobby", title(alex));
        manager.switchTo(alex, "game");
        assertEquals("Game", title(alex));
        assertEquals(List.of("Alive"), lines(alex));
        assertEquals("game", manager.getActive(alex));
        assertEquals(1, server.getScheduler().getPendingTasks().size(), "the lobby's updates stopped");

        // Showing a name that was never registered changes nothing, and the game sidebar stays
        // active.
        manager.show(alex, "missing");
        assertEquals("game", manager.getActive(alex));

        manager.hide(alex);
        assertFalse(manager.hasActive(alex));
        assertTrue(onMainBoard(alex));
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());

        // Like hide, cleanup after a show clears the active entry and gives back the main
        // scoreboard.
        manager.show(alex, "lobby");
        manager.cleanup();
        assertNull(manager.getActive(alex));
        assertTrue(onMainBoard(alex));
    }

    @Test
    void animatedTitleCyclesFrames() {
        // Frames may be markup strings or ready components. nextFrame wraps around after the last
        // frame, so three calls give A, B, A, and reset starts again at the first frame. A title
        // with no frames returns the shared empty component.
        AnimatedTitle title = AnimatedTitle.create().addFrame("<red>A").addFrame(Component.text("B")).ticksPerFrame(40);
        List<String> frames = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            frames.add(StandinSender.plain(title.nextFrame()));
        }
        assertEquals(List.of("A", "B", "A"), frames);
        title.reset();
        assertEquals("A", StandinSender.plain(title.nextFrame()));
        assertEquals(40, title.getTicksPerFrame());
        assertSame(Component.empty(), AnimatedTitle.create().nextFrame());
    }
}
