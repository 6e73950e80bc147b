/*
 * Checks BossBarBuilder, BossBarTemplate and BossBarManager on a StandinServer with TextPlugin.
 * The manager keys bars by player and a string id, and some bars carry scheduled work: a delayed
 * hide for temporary bars, a per-tick update for countdowns and a periodic refresh for animated
 * placeholder bars. The tests advance ticks to drive that work and read back the bars the player
 * can see.
 */
package dev.garlero.utils.bossbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.utils.testplugin.TextPlugin;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.kyori.adventure.bossbar.BossBar;
import org.bukkit.OfflinePlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinSender;
import standin.StandinServer;

class BossBarManagerTest {

    private StandinServer server;
    private BossBarManager manager;
    private StandinPlayer steve;

    @BeforeEach
    void setUp() {
        server = StandinServer.start();
        manager = new BossBarManager(server.startPlugin(TextPlugin.class));
        steve = server.join("Steve");
    }

    @Test
    void builderAndTemplatesMakeBars() {
        // Percentage is out of 100 and held within the 0 to 1 progress range, so 150 gives 1.0 and
        // 37 gives 0.37.
        BossBar bar = BossBarBuilder.create().title("<red>Raid").percentage(150).color(BossBar.Color.RED).fog()
            .showTo(steve);
        assertEquals("Raid", StandinSender.plain(bar.name()), "a string title's markup is parsed");
        assertEquals(1.0f, bar.progress());
        assertEquals(Set.of(BossBar.Flag.CREATE_WORLD_FOG), bar.flags());
        assertEquals(Set.of(bar), steve.getBossBars());
        assertEquals(0.37f, BossBarBuilder.create().percentage(37).build().progress(), 1e-6);
        BossBar boss = BossBarTemplate.bossFight("Dragon");
        assertEquals(BossBar.Overlay.NOTCHED_20, boss.overlay());
        assertEquals(Set.of(BossBar.Flag.DARKEN_SCREEN, BossBar.Flag.PLAY_BOSS_MUSIC), boss.flags());
    }

    @Test
    void temporaryBarIsHiddenAfterItsTicksUnlessItsIdIsReused() {
        BossBar first = BossBarTemplate.info("Saving");
        // The bar is hidden after exactly 20 ticks: present at 19, and gone at 20 from both the
        // manager and the player's screen.
        manager.showTemporary(steve, "save", first, 20);
        server.tick(19);
        assertTrue(steve.getBossBars().contains(first));
        server.tick(1);
        assertFalse(manager.has(steve, "save"));
        assertEquals(Set.of(), steve.getBossBars());

        manager.showTemporary(steve, "save", first, 20);
        BossBar second = BossBarTemplate.warning("Saving again");
        // Showing a different bar under the same id replaces the temporary one. After 40 ticks the
        // second bar is still there, so the first bar's scheduled hide no longer applies.
        manager.show(steve, "save", second);
        server.tick(40);
        assertEquals(Set.of(second), steve.getBossBars(), "the old bar's pending hide was cancelled");
    }

    @Test
    void countdownShowsTheSecondsLeftAndEnds() {
        // 100 ticks is 5 seconds, which the first title shows.
        manager.showCountdown(steve, "round", "Ends in {time}s", 100, BossBar.Color.RED);
        BossBar bar = manager.get(steve, "round");
        assertEquals("Ends in 5s", StandinSender.plain(bar.name()), "the first title shows the starting seconds");
        // One tick in, progress is 99 of 100 and the text reads 4, matching 99 / 20 rounded down.
        // After 61 ticks, 39 remain, and 39 / 20 gives 1.
        server.tick(1);
        assertEquals(0.99f, bar.progress(), 1e-6);
        assertEquals("Ends in 4s", StandinSender.plain(bar.name()));
        server.tick(60);
        assertEquals("Ends in 1s", StandinSender.plain(bar.name()));
        // At 100 ticks the countdown ends, removing the bar from both the manager and the player.
        server.tick(39);
        assertFalse(manager.has(steve, "round"));
        assertFalse(steve.getBossBars().contains(bar));
    }

    @Test
    void placeholdersAreAppliedForThePlayerAndRefreshedWhenAnimated() {
        // showWithPlaceholders resolves tokens once, when the bar is shown. PlaceholderAPI is
        // absent here, so the token stays.
        manager.showWithPlaceholders(steve, "plain", "Kills: %fight_kills%", 1f, BossBar.Color.RED);
        assertEquals("Kills: %fight_kills%", StandinSender.plain(manager.get(steve, "plain").name()),
            "without PlaceholderAPI the text stays");

        server.enablePlugin(server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class));
        AtomicInteger kills = new AtomicInteger(3);
        // Answers every fight parameter with the player's name and the current kill count, so the
        // output shows both which player was asked and when.
        new PlaceholderExpansion() {
            @Override public String getIdentifier() { return "fight"; }
            @Override public String getAuthor() { return "test"; }
            @Override public String getVersion() { return "1"; }

            @Override
            public String onRequest(OfflinePlayer player, String params) {
                return player.getName() + ":" + kills.get();
            }
        }.register();

        manager.showWithPlaceholders(steve, "kills", "Kills: %fight_kills%", 1f, BossBar.Color.RED);
        assertEquals("Kills: Steve:3", StandinSender.plain(manager.get(steve, "kills").name()));

        // An animated bar resolves its text again every 20 ticks, so a kill count changed after
        // showing appears after one period. Its markup is parsed too.
        manager.showAnimated(steve, "live", "<gold>Kills: %fight_kills%", 1f, BossBar.Color.RED, 20);
        BossBar live = manager.get(steve, "live");
        kills.set(5);
        server.tick(20);
        assertEquals("Kills: Steve:5", StandinSender.plain(live.name()));
        // hideAll removes every bar the manager showed to Steve, whatever its id.
        manager.hideAll(steve);
        assertEquals(Set.of(), steve.getBossBars());
    }
}
